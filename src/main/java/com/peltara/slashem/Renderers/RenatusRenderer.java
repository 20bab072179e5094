/*
 * Loads, updates and draws the player character's Spine skeleton. load reads the level's atlas and
 * Renatus.json, scales the root bone to the screen, hides the blood slots, starts IDLE and hands
 * the skeleton to the Renatus object; for levels 7 and 8 it also builds particle pools, and it
 * then builds a separate damage-effect skeleton. Each frame, update picks which state to play from
 * damage, death, turn timing and the controller's queue, then advances the animation, mirrors the
 * skeleton for REVERSE clips, positions it and updates particles; draw renders particles and then
 * the skeleton. load must run before setAnimationStateTimeScale, because it creates
 * renatus.animationState and damageScreenState, and setMobSpawner must be called before damage
 * reaches update.
 */
package com.peltara.slashem.Renderers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Controllers.BeatController;
import com.peltara.slashem.Controllers.MobSpawner;
import com.peltara.slashem.Controllers.RenatusController;
import com.peltara.slashem.Controllers.States.Damage;
import com.peltara.slashem.Controllers.States.Death;
import com.peltara.slashem.Controllers.States.StrikeTurn;
import com.peltara.slashem.Controllers.States.Turn;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.MainMenu;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

public class RenatusRenderer implements Renderer{
    /**
     * Damage-effect skeleton and state built by loadDamage; within this class only the time scale
     * of the state is touched (set to 0.7 in setAnimationStateTimeScale).
     */
    protected Skeleton damageScreenSkeleton;
    protected AnimationState damageScreenState;
    public SkeletonRenderer skeletonRenderer;
    private Renatus renatus;
    private SpriteBatch spriteBatch;
    private Skeleton skeleton;
    private BeatController beatController;
    private RenatusController renatusController;
    private Level level;
    OrthographicCamera cam;
    private MobSpawner mobSpawner;
    SkeletonData skeletonData;
    /**
     * Animation time scale computed by setAnimationStateTimeScale and passed to every
     * playAfterBeat call; it stays 0 until that method has run.
     */
    float scale;
    long s;
    /**
     * Slot names whose alpha load sets to zero; every name must exist in the Renatus skeleton,
     * because the findSlot result is used without a null check.
     */
    protected static String[] bloodSlots = {"Shin_0_BLOOD",
            "Forearm_120_BLOOD", "Leg_90_BLOOD", "Shin_90_BLOOD_02", "Leg_90_BLOOD2", "Coat_top_close_120_BLODD", "Hand_Rapier_150_BLOOD", "Forearm_120_BLOOD2"};
    /**
     * Numerator of the beat-based time scale: a beat interval of 366.6 ms gives 0.3666 / 0.3666 =
     * 1, so animations play at authored speed.
     */
    public static float AD_STRIKE = 0.3666f;

    /**
     * Stores the collaborators and creates the SkeletonRenderer; the mob spawner is not a
     * constructor argument and comes later through setMobSpawner.
     */
    public RenatusRenderer(Renatus renatus, SpriteBatch spriteBatch, BeatController beatController, RenatusController renatusController,
                           Level level, OrthographicCamera cam) {
        this.renatus = renatus;
        this.spriteBatch = spriteBatch;
        skeletonRenderer = new SkeletonRenderer();
        this.beatController = beatController;
        this.renatusController = renatusController;
        this.level = level;
        this.cam = cam;
    }
    public void setRenatus(Renatus renatus) { this.renatus = renatus; }
    public void setBc(BeatController beatController) { this.beatController = beatController; }
    public void setRc(RenatusController renatusController) { this.renatusController = renatusController; }

    public void setMobSpawner(MobSpawner mobSpawner) { this.mobSpawner = mobSpawner; }

    /**
     * Builds the damage-effect skeleton from the atlas held by SlashEm.ASSET_MANAGER; it
     * overwrites the skeletonData field, so after load that field holds the damage-effect data
     * rather than the Renatus data.
     */
    private void loadDamage(AssetManager assetManager) {
        TextureAtlas damageAtlas = SlashEm.ASSET_MANAGER.get("images/effects/damage_effect.atlas", TextureAtlas.class);
        SkeletonJson json = new SkeletonJson(damageAtlas);
        skeletonData = json.readSkeletonData(Gdx.files.internal("images/effects/damage_effect.json"));
        skeletonData.findBone("damage_effect");

        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        damageScreenState = new AnimationState(animationStateData);
        damageScreenSkeleton = new Skeleton(skeletonData);
        damageScreenState.setTimeScale(1f);

        // Root-bone scale relative to a 1280x768 reference layout; for example, a 2560x1536 screen
        // gives 2 on both axes.
        float scaleX = MainMenu.WIDTH / 1280;
        float scaleY = MainMenu.HEIGHT / 768;

        damageScreenSkeleton.getRootBone().setScale(scaleX, scaleY);
    }

    @Override
    public void load(AssetManager assetManager) {
        // The atlas path comes from the level, so levels can supply different textures for the
        // same Renatus.json.
        TextureAtlas renatusAtlas = assetManager.get(level.getRenatusAtlasPath(), TextureAtlas.class);
        SkeletonJson json = new SkeletonJson(renatusAtlas);

        skeletonData = json.readSkeletonData(Gdx.files.internal("animations/renatus/Renatus.json"));
        // The scale is set on the root BoneData before the Skeleton is constructed, so the new
        // skeleton's root bone starts with it.
        BoneData bd = skeletonData.findBone("root");

        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        renatus.animationState = new AnimationState(animationStateData);
        renatus.animationState.setTimeScale(1f);

        // For example, a level size scale of 0.5 on a 1280x768 screen gives 640 / 1280 = 0.5 and
        // 384 / 768 = 0.5.
        float scaleX = (MainMenu.WIDTH * level.getrSizeScale()) / 1280f;
        float scaleY = (MainMenu.HEIGHT * level.getrSizeScale()) / 768f;
        bd.setScaleX(scaleX);
        bd.setScaleY(scaleY);


        skeleton = new Skeleton(skeletonData);

        // Blood slots start hidden
        for(String bloodString : bloodSlots) {
            Slot slot = skeleton.findSlot(bloodString);
            slot.getColor().a = 0f;
        }

        // IDLE is set without looping on track 0; once it ends and the track is empty, update's
        // fallback chooses the idle or walk state.
        renatus.animationState.setAnimation(0, "IDLE", false);

        renatus.skeleton = skeleton;
        // Keeps the current x and takes the ground height from the level.
        renatus.setPosition(new Vector2(renatus.getPosition().x, level.getRenYPos()));

        // Only levels 7 and 8 get a particle pool (3 effects up front, at most 10 kept); effects,
        // effectPositions and renatusEmitter are parallel arrays that drawParticles and
        // updateParticles read by the same index.
        if (level.getLevelNumber() == 7 || level.getLevelNumber() == 8) {
            renatus.particleEffect = assetManager.get(level.getrParticlesPath(), ParticleEffect.class);
            renatus.particlePool = new ParticleEffectPool(renatus.particleEffect, 3, 10);
            renatus.effects = new Array<>();
            renatus.effectPositions = new Array<>();
            renatus.renatusEmitter = new Array<>();
        }

        renatus.level = level.getLevelNumber();

        // Runs last because it replaces skeletonData, which load no longer needs once the skeleton
        // is built.
        loadDamage(assetManager);
    }

    /**
     * Applies one beat-derived scale to the animation state, the controller's queue and the
     * Renatus object, while the damage screen gets a fixed 0.7 and the walk speed a fixed value.
     */
    public void setAnimationStateTimeScale() {
        // Example: getTimeBetweenBeats() returning 500 gives 0.3666 / (500 * 0.001) = 0.3666 / 0.5
        // ≈ 0.733, and a larger getTimeBetweenBeats() slows playback. A zero getTimeBetweenBeats()
        // gives float Infinity rather than an exception.
        scale = AD_STRIKE / (BeatController.getTimeBetweenBeats() * .001f);
        renatus.animationState.setTimeScale(scale);
        renatusController.getQueue().setTimeScale(scale);
        renatus.scale = scale;
        renatus.speed = 348.21426f;
        damageScreenState.setTimeScale(.7f);
    }

    public void loadTraining() {

    }


    @Override
    public void draw(float delta) {
        // Particles are drawn first, so the skeleton appears over them.
        if (level.getLevelNumber() == 7 || level.getLevelNumber() == 8) drawParticles();
        skeletonRenderer.draw(spriteBatch, renatus.skeleton);
    }

    /**
     * Chooses which state plays this frame and then advances, mirrors, positions and shades the
     * skeleton. A recursive call replaces the rest of the frame when the head queue entry has to
     * become a StrikeTurn.
     */
    public void update(float delta) {
        // While damaged, unless afterDamage is set, the Damage state plays after the beat,
        // spawning stops and the newest mob is dropped.
        if(renatus.isDamaged() && !renatus.afterDamage) {
            if (renatus.renatusState instanceof Damage) {
                renatus.renatusState.playAfterBeat(scale, beatController.getTime(), renatusController.getQueue());
                mobSpawner.spawn = false;
                // remove the most recently added mob when more than one is active
                if (mobSpawner.getRenderer().getActiveMobs().size > 1) {
                    // The Box2D body is removed first, because it is looked up through the same
                    // last renderer entry that the next line removes; the three lists each lose
                    // their last element, so they have to stay in matching order.
                    mobSpawner.getRenderer().removeMobBox2d(mobSpawner.getRenderer().getActiveMobs().get(mobSpawner.getRenderer().getActiveMobs().size - 1), 0);
                    mobSpawner.getRenderer().getActiveMobs().removeIndex(mobSpawner.getRenderer().getActiveMobs().size - 1);

                    mobSpawner.getMobController().getMobs().removeIndex(mobSpawner.getMobController().getMobs().size - 1);
                    mobSpawner.getActiveMobs().removeIndex(mobSpawner.getActiveMobs().size - 1);
                }
            }
        } else {
            // Any non-Turn state plays its before-beat step only inside the beat controller's
            // input window.
            if (!(renatus.renatusState instanceof Turn)) {
                if (beatController.isInputAllowed()) {
                    renatus.renatusState.playBeforeBeat(renatusController.getQueue());
                }
            } else {
                // With an empty queue, a Turn plays only once the current clip is no longer a TRN
                // clip; turnBeat then decides between a before-beat step gated by the input window
                // and an after-beat step run at once.
                if (renatusController.getQueue().size() == 0) {
                    if (renatus.animationState.getCurrent(0) != null) {
                        if (!renatus.animationState.getCurrent(0).getAnimation().getName().contains("TRN")) {
                            if (renatus.turnBeat.equals(Renatus.TurnBeat.BEFORE_BEAT)) {
                                if (beatController.isInputAllowed()) {
                                    renatus.renatusState.playBeforeBeat(renatusController.getQueue());
                                }
                            } else if (renatus.turnBeat.equals(Renatus.TurnBeat.AFTER_BEAT)) {
                                renatus.renatusState.playAfterBeat(scale, beatController.getTime(), renatusController.getQueue());
                            }
                        }
                    }
                } else {
                    if (renatusController.getQueue().size() > 0) {
                        // The head entry's direction is copied to queueFacingLeft before its state
                        // plays, so the state sees the queued facing.
                        if (renatusController.getQueue().getFirstEntry().renatusState instanceof StrikeTurn) {
                            renatus.queueFacingLeft = renatusController.getQueue().getFirstEntry().facingLeft;
                            if (renatusController.getQueue().getFirstEntry().beat.equals(BeatController.Beat.BEFORE_BEAT)) {
                                if (beatController.isInputAllowed()) {
                                    renatusController.getQueue().getFirstEntry().renatusState.playBeforeBeat(renatusController.getQueue());
                                }
                            } else {
                                renatusController.getQueue().getFirstEntry().renatusState.playAfterBeat(scale, beatController.getTime(), renatusController.getQueue());
                            }
                        } else {
                            // The recursive call runs all of update, including
                            // animationState.update and updateParticles, so this frame's pass
                            // ends when it returns and those steps run once.
                            renatusController.getQueue().getFirstEntry().renatusState = renatusController.strikeTurn;
                            // run update again to process the StrikeTurn
                            update(delta);
                            return;
                        }
                    }
                }
            }


            // A forward strike-turn attack state runs its before-beat step every frame, without
            // waiting for the input window.
            if (renatus.renatusAttackState instanceof StrikeTurn) {
                if (((StrikeTurn) renatus.renatusAttackState).isFWD) {
                    renatus.renatusAttackState.playBeforeBeat(renatusController.getQueue());
                }
            }

            // The queue head is played again here: before-beat entries wait for the input window,
            // after-beat entries run with the current scale and beat time.
            if (renatusController.getQueue().size() > 0) {
                renatus.queueFacingLeft = renatusController.getQueue().getFirstEntry().facingLeft;
                if (renatusController.getQueue().getFirstEntry().beat.equals(BeatController.Beat.BEFORE_BEAT)) {
                    if (beatController.isInputAllowed()) {
                        renatusController.getQueue().getFirstEntry().renatusState.playBeforeBeat(renatusController.getQueue());
                    }
                } else {
                    renatusController.getQueue().getFirstEntry().renatusState.playAfterBeat(scale, beatController.getTime(), renatusController.getQueue());
                }
            }

            // A set afterDamage routes one frame through this branch even while damaged; clearing
            // it here lets the damage branch run again on a later frame.
            if (renatus.afterDamage) renatus.afterDamage = false;
        }

        // When dead, a Death state is driven directly; any other state leaves the work to the
        // controller's update.
        if (renatus.isDead) {
            if(renatus.renatusState instanceof Death) {
                renatus.renatusState.playBeforeBeat(renatusController.getQueue());
            } else {
                renatusController.update(delta);
            }
        }

        // Remember the running animation; idle animations stop horizontal movement.
        if(renatus.animationState.getCurrent(0) != null) {
            renatus.setRunningAnimationName(renatus.animationState.getCurrent(0).getAnimation().getName());
            if (renatus.animationState.getCurrent(0).getAnimation().getName().contains("IDLE")) renatus.getVelocity().x = 0;
        }
        // Fall back to idle or walk when no animation is set and not dead.
        if(renatus.animationState.getCurrent(0) == null && !renatus.isDead) {
            renatus.getVelocity().x = 0;
            if (renatus.isIdleFlag) renatus.renatusState = renatusController.idle;
            else renatus.renatusState = renatusController.walk;
            // The fallback state is updated with this frame's delta before it picks its clip
            // through playBeforeBeat.
            renatus.renatusState.update(delta);
            renatus.renatusState.playBeforeBeat(renatusController.getQueue());
        }
        // Animations are advanced and applied before the flip and world transform, so both see
        // this frame's pose.
        // Spine 3.5 keeps a finished one-shot clip on its track; ending it at its duration clears the track as the code expects.
        if (renatus.animationState.getCurrent(0) != null) renatus.animationState.getCurrent(0).setTrackEnd(renatus.animationState.getCurrent(0).getAnimation().getDuration());
        renatus.animationState.update(delta);
        renatus.animationState.apply(skeleton);

        // Mirror the skeleton for reversed animations.
            if(renatus.animationState.getCurrent(0) != null) {
                String currentAnimationName = renatus.animationState.getCurrent(0).getAnimation().getName();
                if (currentAnimationName.contains("REVERSE_IDLE")
                        || (currentAnimationName.contains("REVERSE") && currentAnimationName.contains("TRN")
                        && !currentAnimationName.contains("FWD"))
                        || (currentAnimationName.contains("REVERSE") && !currentAnimationName.contains("TRN")
                        && currentAnimationName.contains("FWD"))
                        || currentAnimationName.contains("REVERSE_DAMAGE")
                        || currentAnimationName.contains("REVERSE_DEATH")
                        || currentAnimationName.contains("REVERSE_WALK")
                        || (currentAnimationName.contains("REVERSE") && currentAnimationName.contains("TRN") && currentAnimationName.contains("FWD"))
                        || currentAnimationName.contains("REVERSE_START")
                        || currentAnimationName.contains("REVERSE_TURN")) {
                    // The flip follows apply, so the clip's pose is mirrored as a whole before the
                    // world transform is computed.
                    renatus.skeleton.setFlipX(true);
                } else {
                    renatus.skeleton.setFlipX(false);
                }
            } else {
                // No current animation: use the last running animation name.
                if (renatus.getRunningAnimationName().contains("REVERSE_IDLE")
                        || (renatus.getRunningAnimationName().contains("REVERSE") && renatus.getRunningAnimationName().contains("TRN")
                        && !renatus.getRunningAnimationName().contains("FWD"))
                        || (renatus.getRunningAnimationName().contains("REVERSE") && !renatus.getRunningAnimationName().contains("TRN")
                        && renatus.getRunningAnimationName().contains("FWD"))
                        || renatus.getRunningAnimationName().contains("REVERSE_DAMAGE")
                        || renatus.getRunningAnimationName().contains("REVERSE_DEATH")
                        || renatus.getRunningAnimationName().contains("REVERSE_WALK")
                        || (renatus.getRunningAnimationName().contains("REVERSE") && renatus.getRunningAnimationName().contains("TRN") && renatus.getRunningAnimationName().contains("FWD"))
                        || renatus.getRunningAnimationName().contains("REVERSE_START")
                        || renatus.getRunningAnimationName().contains("REVERSE_TURN")) {
                    renatus.skeleton.setFlipX(true);
                } else {
                    renatus.skeleton.setFlipX(false);
                }
            }

        // World transforms are computed from the pose that was just applied and flipped; the
        // skeleton's x and y are then copied from the Renatus position.
        skeleton.updateWorldTransform();
        skeleton.setX(renatus.getPosition().x);
        skeleton.setY(renatus.getPosition().y);

            // The Shining slot must exist; its alpha is zeroed after apply, so apart from the
            // SHINING state the animation cannot make it visible this frame.
            if (!renatus.getShiningState().equals(Renatus.ShiningState.SHINING)) {
                Slot slot = skeleton.findSlot("Shining");
                slot.getColor().a = 0f;
            }
            // Particles are updated last so they follow the position set above.
            updateParticles(delta);
        }

    @Override
    public void dispose() {

    }

    /**
     * On level 8, during an IDLE clip every emitter except those named with "splashes" is drawn;
     * during other clips each effect draws only the emitter whose name sits at the effect's own
     * index in renatusEmitter, and with no current clip nothing is drawn. Other levels draw whole
     * effects.
     */
    private void drawParticles() {
        for (ParticleEffectPool.PooledEffect e : renatus.effects) {

            if (level.getLevelNumber() == 8) {
                // check animation for particle changes
                if (renatus.animationState.getCurrent(0) != null) {
                    if (renatus.animationState.getCurrent(0).getAnimation().getName().contains("IDLE")) {
                        // draw idle particles
                        for (ParticleEmitter ee : e.getEmitters()) {
                            if (!ee.getName().contains("splashes")) {
                                ee.draw(spriteBatch);
                            }
                        }
                    } else {
                        // draw only the emitter assigned to this effect
                        for (ParticleEmitter ee : e.getEmitters()) {
                            // indexOf with identity false compares by equals to find this effect's
                            // position, which is then used as the index into the parallel
                            // emitter-name array.
                            if (ee.getName().equals(renatus.renatusEmitter.get(renatus.effects.indexOf(e, false)))) {
                                ee.draw(spriteBatch);
                            }
                        }
                    }
                }
            } else {
                e.draw(spriteBatch);
            }
        }
    }

    /**
     * Each effect is placed at the Renatus position plus its offset at the same index in
     * effectPositions; on level 8 the "s" and "w" emitters are re-aimed every frame, and finished
     * effects are returned to the pool and removed.
     */
    private void updateParticles(float delta) {
        if (renatus.particleEffect != null) {
            for (int i = 0; i < renatus.effects.size; ++i) {
                ParticleEffectPool.PooledEffect effect = renatus.effects.get(i);
                effect.setPosition(renatus.getPosition().x + renatus.effectPositions.get(i).x, renatus.getPosition().y
                        + renatus.effectPositions.get(i).y);

                if (level.getLevelNumber() == 8) {
                    // Point the "s" and "w" emitters in the facing direction
                    if (renatus.isFacingLeft()) {
                        for(ParticleEmitter e : renatus.effects.get(i).getEmitters()) {
                            if (e.getName().equals("s")) {
                                e.getVelocity().setLow(100f, 100f);
                                e.getVelocity().setHigh(-800f, -400f);
                                e.getAngle().setHighMax(-90f);
                                e.getAngle().setLow(90f, 90f);
                                e.getRotation().setHigh(-180, -360);
                            } else if (e.getName().equals("w")) {
                                e.getVelocity().setLow(100f, 100f);
                                e.getVelocity().setHigh(-800f, -400f);
                                e.getAngle().setHighMax(-90f);
                                e.getAngle().setLow(90f, 90f);
                                e.getRotation().setHigh(-180, -360);
                                e.getWind().setHigh(-500f, -500f);
                            }
                        }
                    } else {
                        for(ParticleEmitter e : renatus.effects.get(i).getEmitters()) {
                            if (e.getName().equals("s")) {
                                e.getVelocity().setLow(-100f, -100f);
                                e.getVelocity().setHigh(800f, 400f);
                                e.getAngle().setHighMax(90f);
                                e.getAngle().setLow(-90f, -90f);
                                e.getRotation().setHigh(180, 360);
                            } else if (e.getName().equals("w")) {
                                e.getVelocity().setLow(-100f, -100f);
                                e.getVelocity().setHigh(800f, 400f);
                                e.getAngle().setHighMax(90f);
                                e.getAngle().setLow(-90f, -90f);
                                e.getRotation().setHigh(180, 360);
                                e.getWind().setHigh(500f, 500f);
                            }
                        }
                    }
                }

                if (level.getLevelNumber() == 7 || level.getLevelNumber() == 8) renatus.effects.get(i).update(delta);

                if (renatus.effects.get(i).isComplete()) {
                    // The effect goes back to the pool and is reset, then the same index is
                    // removed from every parallel array so the offsets and emitter names stay
                    // aligned.
                    renatus.effects.get(i).free();
                    renatus.effects.get(i).reset();
                    renatus.effects.removeIndex(i);
                    renatus.effectPositions.removeIndex(i);
                    // renatusEmitter is trimmed only when it is non-empty, since it can remain
                    // empty while effects and effectPositions grow together.
                    if (renatus.renatusEmitter.size > 0) {
                        renatus.renatusEmitter.removeIndex(i);
                    }
                    // Stepping i back means the element that shifted into slot i is still visited:
                    // with three effects, removing index 1 sets i to 0, the loop raises it to 1,
                    // and the former index 2 is processed.
                    i--;
                }
            }
        }
    }
}
