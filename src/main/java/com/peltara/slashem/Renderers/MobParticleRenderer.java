/*
 * Attaches pooled particle effects to mobs, one effect per skeleton bone named particle_01,
 * particle_02 and so on, and keeps each effect on its bone. The arrays positions, activeEffects
 * and mobIds are parallel and share one index, and opacityIndex holds indices into them. Load must
 * run before addMob, because it builds the pool from the first mob descriptor that has particles.
 * Each update moves the effects onto their bones, advances them and frees the ones that are
 * complete; removeMob only lets effects finish. Effects of mobs with even ids are drawn behind,
 * those with odd ids in front.
 */
package com.peltara.slashem.Renderers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.MobDescriptor;

public class MobParticleRenderer implements ParticleRendererInterface {

    private Array<Vector2> positions;
    private Array<ParticleEffectPool.PooledEffect> activeEffects;
    private Array<Integer> mobIds;
    private Array<Mob> mobs;
    private ParticleEffect mobEffect;
    private ParticleEffectPool mobParticlesPool;
    private int levelNumber;
    private Array<Integer> opacityIndex;

    public MobParticleRenderer() {

        if (positions == null) {

            positions = new Array<Vector2>();

        } else {

            positions.clear();

        }

        if (activeEffects == null) {

            activeEffects = new Array<ParticleEffectPool.PooledEffect>();

        } else {

            activeEffects.clear();

        }

        if (mobIds == null) {

            mobIds = new Array<Integer>();

        } else {

            mobIds.clear();

        }

        if (mobs == null) {

            mobs = new Array<Mob>();

        } else {

            mobs.clear();

        }

        if (opacityIndex == null) {

            opacityIndex = new Array<Integer>();

        } else {

            opacityIndex.clear();

        }

    }

    @Override
    public void load(AssetManager assetManager, Level l) {

        // The level number is kept so that update can apply the level-16 opacity fade.
        levelNumber = l.getLevelNumber();

        // All mobs share the effect from the first descriptor that has particles. If no descriptor
        // has particles, the pool stays null.
        for (MobDescriptor d : l.getMobDescriptors()) {

            if (d.isHasParticles()) {

                mobEffect = assetManager.get(d.getParticlePath(), ParticleEffect.class);
                break;

            }

        }

        if (mobEffect != null) mobParticlesPool = new ParticleEffectPool(mobEffect, 5, 10);

    }

    @Override
    public void update(float delta) {

        // A mob's entries are visited in index order and get bones particle_01, particle_02 and so
        // on in turn, the same order addMob added them in. For example, a mob whose entries sit at
        // indices 3 and 4 gets particle_01 at 3 and particle_02 at 4.
        for (Mob m: mobs) {

            int f = 1;

            for (int i = 0; i < activeEffects.size; i++) {

                if (mobIds.get(i) == m.id) {

                    if (m.getSkeleton().findBone("particle_0" + f) != null) {

                        positions.get(i).set(m.getPosition().x + m.getSkeleton().findBone("particle_0" + f).getWorldX(), m.getPosition().y + m.getSkeleton().findBone("particle_0" + f).getWorldY());
                        f++;

                    }

                }

            }

        }

        for (int i = 0; i < activeEffects.size; i++) {

            activeEffects.get(i).setPosition(positions.get(i).x, positions.get(i).y);
            activeEffects.get(i).update(delta);

        }

        // A complete effect goes back to the pool and its entry leaves all three parallel arrays.
        // Its opacity mark is dropped, and i is decremented so the entry that slid into slot i is
        // checked next.
        for (int i = 0; i < activeEffects.size; i++) {

            if (activeEffects.get(i).isComplete()) {

                activeEffects.get(i).free();
                activeEffects.get(i).reset();
                positions.removeIndex(i);
                mobIds.removeIndex(i);
                activeEffects.removeIndex(i);
                for (int j = 0; j < opacityIndex.size; j++) {

                    if (opacityIndex.get(j) == i) {

                        opacityIndex.removeIndex(j);
                        break;

                    }

                }
                // Marks past the removed effect follow it down one index.
                for (int j = 0; j < opacityIndex.size; j++) {
                    if (opacityIndex.get(j) > i) opacityIndex.set(j, opacityIndex.get(j) - 1);
                }
                i--;

            }

        }

        // At most one mob, the first in the list, is dropped per update, and only once no effects
        // are left.
        if (activeEffects.size == 0 && mobs.size != 0) mobs.removeIndex(0);

        // The fade steps once per update, not by delta. Each marked effect's second transparency
        // point drops by 0.00298245 while it is above 0.19298245, and once it is at or below that
        // value it is pinned to 0.19298245.
        if (levelNumber == 16) {

            for (int i = 0; i < opacityIndex.size; i ++) {

                if (activeEffects.get(opacityIndex.get(i)).getEmitters().get(0).getTransparency().getScaling()[1] > 0.19298245f) {

                    activeEffects.get(opacityIndex.get(i)).getEmitters().get(0).getTransparency().getScaling()[1] -= 0.00298245f;

                } else {

                    activeEffects.get(opacityIndex.get(i)).getEmitters().get(0).getTransparency().getScaling()[1] = 0.19298245f;

                }

            }

        }

    }

    public void update(float delta, Mob m) {

    }

    @Override
    public void draw(float delta, SpriteBatch batch) {

        for (int i = 0; i < activeEffects.size; i++) {

            // Even mob ids are drawn here, behind; odd ids are drawn in drawOnTop.
            if (mobIds.get(i)%2 == 0) {

                activeEffects.get(i).draw(batch);

            }

        }

    }

    @Override
    public void drawOnTop(float delta, SpriteBatch batch) {

        for (int i = 0; i < activeEffects.size; i++) {

            if (mobIds.get(i)%2 != 0) {

                activeEffects.get(i).draw(batch);

            }

        }

    }

    @Override
    public void addMob(Mob m) {

        // A mob is added only once per id. Bones are read consecutively from particle_01, so a gap
        // in the numbering stops the loop.
        if(!mobIds.contains(m.id, false)) {

            int i = 1;
            mobs.add(m);

            while (m.getSkeleton().findBone("particle_0" + i) != null) {

                ParticleEffectPool.PooledEffect e = mobParticlesPool.obtain();
                if (m.getSkeleton().getData().getName().equals("Soul_burnt_bert")) {
                    e.getEmitters().get(0).getTransparency().getScaling()[1] = 0.4385965f;
                    e.getEmitters().get(0).getTransparency().getTimeline()[1] = 0.2260274f;
                }
                Vector2 pos = new Vector2(m.getPosition().x + m.getSkeleton().findBone("particle_0" + i).getWorldX(), m.getPosition().y + m.getSkeleton().findBone("particle_0" + i).getWorldY());
                positions.add(pos);
                mobIds.add(m.id);
                e.setPosition(pos.x, pos.y);
                activeEffects.add(e);
                i++;

            }

        }

    }

    /**
     * Marks every entry of this mob for the level-16 fade. Calling this twice adds the same
     * indices again, so those effects fade twice per update.
     */
    public void opacityShit(Mob m) {

        for (int i = 0; i < mobIds.size; i++) {

            if (m.id == mobIds.get(i)) {

                opacityIndex.add(i);

            }

        }

    }

    /**
     * The effects keep running until they complete, and update then frees them; the mob stays in
     * mobs until no effects remain.
     */
    @Override
    public void removeMob(Mob m) {

        for (int i = 0; i < mobIds.size; i++) {

            if (m.id == mobIds.get(i)) {

                activeEffects.get(i).allowCompletion();

            }

        }

    }

    @Override
    public void dispose() {

        activeEffects.clear();
        mobParticlesPool.clear();
        mobEffect.dispose();
        positions.clear();
        mobs.clear();
        mobIds.clear();

    }
}
