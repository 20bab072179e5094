/*
 * Plays short particle bursts where mobs die, choosing the effect from each mob's bleed type. load
 * reads the level's mob descriptors and builds a pooled template effect for each bleed type it
 * finds. addMob takes an effect from the matching pool and records the mob's particle name,
 * death-bone position and id in parallel arrays that share one index. update moves and advances
 * each effect and frees the finished ones, while draw and drawOnTop split drawing between two
 * passes by whether the mob id is even or odd. load must run before addMob, because each pool
 * stays null until load meets its bleed type.
 */
package com.peltara.slashem.Renderers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.MobDescriptor;

public class BleedParticleRenderer implements ParticleRendererInterface{

    private Level level;

    private ParticleEffect blood;//particle effects per bleed type: blood, bones, wood etc
    private ParticleEffect bones;
    private ParticleEffect wood;
    private ParticleEffect goo;
    private ParticleEffect smoke;
    private ParticleEffect feathers;

    /**
     * One pool per bleed type, each made with 5 initial and 10 maximum effects; addMob obtains
     * from these and update frees back into them.
     */
    private ParticleEffectPool bloodPool;
    private ParticleEffectPool bonePool;
    private ParticleEffectPool woodPool;
    private ParticleEffectPool gooPool;
    private ParticleEffectPool smokePool;
    private ParticleEffectPool featherPool;


    /**
     * Parallel arrays: entry i of positions, directions and mobIds belongs to entry i of
     * activeEffects, so every add and removeIndex has to touch all four at the same index.
     */
    private Array<Vector2> positions;
    private Array<ParticleEffectPool.PooledEffect> activeEffects;
    private Array<String> directions;
    private Array<Integer> mobIds;

    /**
     * On a new object every field is still null, so each check creates a fresh empty array.
     */
    public BleedParticleRenderer(){

        if(positions == null) positions = new Array<Vector2>();
        else positions.clear();

        if(activeEffects == null) activeEffects = new Array<ParticleEffectPool.PooledEffect>();
        else activeEffects.clear();

        if(directions == null) directions = new Array<String>();
        else directions.clear();

        if(mobIds == null) mobIds = new Array<Integer>();
        else mobIds.clear();
    }

    @Override
    public void load(AssetManager assetManager, Level level) {

        this.level = level;
        // The null checks make only the first descriptor of each type load an effect, so a level
        // with ten blood mobs still builds one blood pool.
        for(MobDescriptor descriptor : level.getMobDescriptors()){

            if(descriptor.getBleedType().equals("Blood") && blood == null){

                blood = assetManager.get("particles/Blood/blood.aleshka", ParticleEffect.class);
                bloodPool = new ParticleEffectPool(blood, 5, 10);
            }

            else if(descriptor.getBleedType().equals("Bones") && bones == null){

                bones = assetManager.get("particles/Bones/bones.aleshka", ParticleEffect.class);
                bonePool =  new ParticleEffectPool(bones, 5, 10);
            }

            else if(descriptor.getBleedType().equals("Smoke") && smoke == null){

                smoke = assetManager.get("particles/Smoke/smoke.aleshka", ParticleEffect.class);
                smokePool =  new ParticleEffectPool(smoke, 5, 10);
            }

            else if(descriptor.getBleedType().equals("Wood") && wood == null){

                wood = assetManager.get("particles/Wood/wood.aleshka", ParticleEffect.class);
                woodPool =  new ParticleEffectPool(wood, 5, 10);

            }

            else if(descriptor.getBleedType().equals("Feathers") && feathers == null){

                feathers = assetManager.get("particles/Feathers/feathers.aleshka", ParticleEffect.class);
                featherPool =  new ParticleEffectPool(feathers, 5, 10);

            }

            else if(descriptor.getBleedType().equals("Goo") && goo == null){

                goo = assetManager.get("particles/Goo/goo.aleshka", ParticleEffect.class);
                gooPool =  new ParticleEffectPool(goo, 5, 10);

            }

            else if(descriptor.getBleedType().equals("Smoke_02")){

                // This branch has no null check and writes the same smoke and smokePool fields, so
                // it replaces any smoke effect set earlier; addMob serves both Smoke and Smoke_02
                // from smokePool.
                smoke = assetManager.get("particles/Smoke_02/smoke_02.aleshka", ParticleEffect.class);
                smokePool =  new ParticleEffectPool(smoke, 5, 10);
            }
        }
    }

    @Override
    public void update(float delta) {

        // The stored position is applied again every frame before the effect advances, so each
        // effect stays where its mob's death bone was when the mob was added.
        for(int i = 0; i < activeEffects.size; i++){
            activeEffects.get(i).setPosition(positions.get(i).x, positions.get(i).y);
            activeEffects.get(i).update(delta);
        }

        for(int i = 0; i < activeEffects.size; i++){

            // A finished effect goes back to its pool, and its entries are removed from all four
            // arrays at the same index so they stay aligned.
            if(activeEffects.get(i).isComplete()){

                activeEffects.get(i).free();
                activeEffects.get(i).reset();
                directions.removeIndex(i);
                mobIds.removeIndex(i);
                positions.removeIndex(i);
                activeEffects.removeIndex(i);

            }
        }
    }

    //effects of mobs with even ids are drawn here, odd ids in drawOnTop
    @Override
    public void draw(float delta, SpriteBatch spriteBatch){

            // Only emitters whose name equals the stored particle name are drawn, so one effect
            // can hold several emitter variants and each mob shows one of them; the name "bones"
            // draws every emitter.
            for(int i = 0; i < activeEffects.size; i++) {
                if (mobIds.get(i)%2 == 0) {
                    for (ParticleEmitter emitter : activeEffects.get(i).getEmitters()) {

                        if (directions.get(i).equals("bones")) emitter.draw(spriteBatch);
                        else{

                            if (emitter.getName().equals(directions.get(i))) emitter.draw(spriteBatch);
                        }


                    }
                }
            }

    }

    @Override
    public void drawOnTop(float delta, SpriteBatch spriteBatch){

        // Uses the same emitter filter as draw, but for odd ids: an id of 7 gives 7 % 2 = 1, and a
        // negative odd id gives -1, so both are drawn here.
        for(int i = 0; i < activeEffects.size; i++) {
            if (mobIds.get(i)%2 != 0) {
                for (ParticleEmitter emitter : activeEffects.get(i).getEmitters()) {

                    if (directions.get(i).equals("bones")) emitter.draw(spriteBatch);
                    else{

                        if (emitter.getName().equals(directions.get(i))) emitter.draw(spriteBatch);
                    }


                }
            }
        }
    }

    @Override
    public void addMob(Mob m){

        directions.add(m.getParticleName());

        // The burst point is the mob's position plus the world offset of its bone named death, so
        // the mob's skeleton must have that bone.
        positions.add(new Vector2(m.getPosition().x +m.getSkeleton().findBone("death").getWorldX(),
                                    m.getPosition().y +m.getSkeleton().findBone("death").getWorldY()));

        mobIds.add(m.id);


        // The bleed type picks the pool, and that pool exists only if load found a descriptor with
        // the same type in this level.
        if(m.getBleedType().equals("Blood")){

            ParticleEffectPool.PooledEffect pe = bloodPool.obtain();

            // On levels 8 and 10 the first transparency scaling value of every emitter in the
            // obtained effect is set to 0.35.
            if(level.getLevelNumber() == 8 || level.getLevelNumber() == 10){
                for(ParticleEmitter emitter: pe.getEmitters()){
                    emitter.getTransparency().getScaling()[0] = 0.35f;
                }
            }

            else if(level.getLevelNumber() == 3){
                // On level 3 every emitter's tint is replaced by one fixed RGB colour, with its
                // components given in 0..1 (23/255 ≈ 0.09, 13/255 ≈ 0.05).
                float[] newBloodColors = new float[]{1, 23f/255, 13f/255};
                for(ParticleEmitter emitter: pe.getEmitters()){
                    emitter.getTint().setColors(newBloodColors);
                }
            }

            activeEffects.add(pe);

        }
        else if(m.getBleedType().equals("Bones")){

            ParticleEffectPool.PooledEffect pe = bonePool.obtain();

            if(level.getLevelNumber() == 10){
                // On level 10 the bone emitters get one fixed RGB tint, with its components scaled
                // from 0..255 to 0..1.
                float [] newBoneColors = new float[] {148f/255, 182f/255, 1};
                for(ParticleEmitter emitter: pe.getEmitters()){
                    emitter.getTint().setColors(newBoneColors);
                }
            }

            activeEffects.add(pe);
        }

        else if(m.getBleedType().equals("Goo")){

            ParticleEffectPool.PooledEffect pe = gooPool.obtain();
            activeEffects.add(pe);
        }
        else if(m.getBleedType().equals("Feathers")){
            ParticleEffectPool.PooledEffect pe = featherPool.obtain();
            activeEffects.add(pe);
        }

        else if(m.getBleedType().equals("Smoke") || m.getBleedType().equals("Smoke_02")){

            // Both smoke types share smokePool, which holds whichever smoke file load fetched
            // last.
            ParticleEffectPool.PooledEffect pe = smokePool.obtain();
            activeEffects.add(pe);

        }
        else if(m.getBleedType().equals("Wood")){

            ParticleEffectPool.PooledEffect pe = woodPool.obtain();
            activeEffects.add(pe);

        }
    }


    /**
     * Does nothing; an effect leaves the arrays only when update sees it complete.
     */
    @Override
    public void removeMob(Mob m){

    }

    @Override
    public void dispose() {

        // Clears the tracking arrays, then disposes each template effect that load created and
        // empties and drops its pool.
        activeEffects.clear();
        directions.clear();
        mobIds.clear();

        if(blood != null) {
            blood.dispose();
            bloodPool.clear();
            bloodPool = null;
        }

        if(bones != null) {
            bones.dispose();
            bonePool.clear();
            bonePool = null;
        }

        if(wood != null) {
            wood.dispose();
            woodPool.clear();
            woodPool = null;
        }

        if(goo != null) {
            goo.dispose();
            gooPool.clear();
            gooPool = null;
        }

        if(smoke != null) {
            smoke.dispose();
            smokePool.clear();
            smokePool = null;
        }

        if(feathers != null) {
            feathers.dispose();
            featherPool.clear();
            featherPool = null;
        }

    }

}
