/*
 * Animates and draws a level's mobs with Spine skeletons, and turns each killed mob into a Box2D
 * ragdoll whose bodies then steer its bones. load builds one SkeletonData and one
 * AnimationStateData per mob type from the level's descriptors. giveSkeleton and spawnRightSide
 * then give a mob its skeleton and animation state and append it to activeMobs. update animates
 * only the front mob, which the shared listener asl also acts on. killFrontMob moves that mob to
 * deadMobs, builds its bodies and joints, and chooses a force scheme; later update calls push the
 * bodies back onto the bones. draw and drawOnTop split mobs into two layers by even or odd id.
 */
package com.peltara.slashem.Renderers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.Utils.Box2dAttachment;
import com.peltara.slashem.Utils.Box2dUserData;
import com.peltara.slashem.Utils.ForceScheme;
import com.peltara.slashem.Utils.ScoreCounter;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.MobDescriptor;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.GameScreen;
import com.peltara.slashem.screens.MainMenu;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Kept by its owner across frames: load runs once before any spawning, update advances state, and
 * draw and drawOnTop only paint what update prepared.
 */
public class MobRenderer implements Renderer {

    /**
     * Killed mobs, oldest first. Each keeps animating or ragdolling and keeps being drawn until it
     * fades out or is trimmed once the list grows past SlashEm.MOB_COUNT.
     */
    private Array<Mob> deadMobs = new Array<Mob>();
    /**
     * Indexed by mob type, in the same order as level.getMobDescriptors(). load fills it, and
     * giveSkeleton reads from it.
     */
    private SkeletonData[] skeletonDatas;
    private AnimationStateData[] animationStateDatum;
    /**
     * Null until setWorldBox2D runs. Every body and joint of a dead mob is created in and
     * destroyed through this world.
     */
    private World worldBox2D;
    private TextureAtlas[] mobAtlases;
    /**
     * Scratch matrix reused for each ragdoll body in update. It holds the inverted world transform
     * of the bone's parent.
     */
    private Matrix3 transformMatrix = new Matrix3();
    public static Array<RevoluteJoint> foreArmJoints = new Array<RevoluteJoint>();
    /**
     * Counts corpses trimmed from the front of deadMobs. One more than this value is passed to
     * removeMobBox2d.
     */
    private int removedDeadCount = 0;
    int spareIndex = 0;
    int spareCount = 0;
    boolean applied = false;
    /**
     * Extra shrink factor folded into both screen scales below.
     */
    private float scale = 0.7f;
    float timeScale = 1f;
    /**
     * Maps the 1280 by 768 layout to the current screen, times scale. For example, a WIDTH of 1280
     * gives 1280 * 0.7 / 1280 = 0.7. scale must stay declared above this line, because a forward
     * reference by simple name in a field initializer does not compile.
     */
    final float screenScaleX = MainMenu.WIDTH * scale / 1280;
    final float screenScaleY = MainMenu.HEIGHT * scale / 768;
    /**
     * Created in load only when some descriptor has particles, otherwise it stays null. That is
     * why every use is null-checked.
     */
    private MobParticleRenderer mobParticles;
    private BleedParticleRenderer bleedRender;

    //particles for level
    private ParticleEffect levelEffects;
    /**
     * Built in load only on levels 7 and 8 and null elsewhere, so every use sits behind the same
     * level check.
     */
    private ParticleEffectPool levelPool;
    private Array<ParticleEffectPool.PooledEffect> levelPooledEffects;
    /**
     * Parallel to levelPooledEffects: entry i is the position of effect i. The two lists are
     * always added to and removed from together.
     */
    private Array<Vector2> lvlParticlePositions;

    /**
     * Shared by every spawned mob's AnimationState. The callbacks ignore the entry and act on
     * activeMobs.first(). This holds because update advances only the front mob's active state,
     * and killFrontMob clears the listeners of a mob as it dies.
     */
    public AnimationState.AnimationStateListener asl = new AnimationState.AnimationStateAdapter() {
        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            // Events are matched by their toString text. hit_on lets the front mob deal damage
            // only while renatus.canSlow is false, and hit_off clears the flag unconditionally.
            if (event.toString().equals("hit_on")) {
                if (activeMobs.size != 0) {
                    if (!renatus.canSlow) {
                        activeMobs.first().canDamage = true;
                    }
                }
            }
            if (event.toString().equals("hit_off")) {
                if (activeMobs.size != 0) {
                    activeMobs.first().canDamage = false;
                }
            }

            // On level 7, a splash event names a bone through its string value. For each active
            // mob with particlesOff set that has that bone, one pooled effect is taken and its
            // position recorded as the mob position plus the bone's world offset. For example, a
            // mob at x 400 with the bone at worldX 30 gives x 430. Mobs that lack the bone are
            // skipped.
            if (event.toString().equals("splash") && level.getLevelNumber() == 7) {
                for (Mob m : activeMobs) {
                    if (m.particlesOff) {
                        Bone b = m.getSkeleton().findBone(event.getString());
                        if (b != null) {
                            lvlParticlePositions.add(new Vector2(m.getPosition().x + b.getWorldX(),
                                    m.getPosition().y + b.getWorldY()));
                            levelPooledEffects.add(levelPool.obtain());
                        }
                    }
                }

            }

            // Same as the splash case above, but for leaves events on level 8.
            if (event.toString().equals("leaves") && level.getLevelNumber() == 8) {
                for (Mob m : activeMobs) {
                    if (m.particlesOff) {
                        Bone b = m.getSkeleton().findBone(event.getString());
                        if (b != null) {
                            lvlParticlePositions.add(new Vector2(m.getPosition().x + b.getWorldX(),
                                    m.getPosition().y + b.getWorldY()));
                            levelPooledEffects.add(levelPool.obtain());
                        }
                    }

                }

            }

        }

        // The front mob stops (speed 0) whenever an animation completes. If it is in any of the
        // three battlecry states, GameScreen.state is set to 4.
        @Override
        public void complete(AnimationState.TrackEntry entry) {
            if (activeMobs.size > 0) {
                activeMobs.first().speed = 0;
                if (activeMobs.first().getState().equals(Mob.State.BATTLECRY) || activeMobs.first().getState().equals(Mob.State.BATTLECRY_UP) ||
                        activeMobs.first().getState().equals(Mob.State.BATTLECRY_DOWN)) {
                    GameScreen.state = 4;
                }
            }
        }

        // When an animation starts, speed is restored from tbb and velocity.x gets its sign from
        // the facing. For example, tbb 5 while facing left gives a velocity of -5.
        @Override
        public void start(AnimationState.TrackEntry entry) {
            if (activeMobs.size > 0) {

                activeMobs.first().speed = activeMobs.first().tbb;
                if (activeMobs.first().isFacingLeft()) {
                    activeMobs.first().getVelocity().x = -activeMobs.first().speed;
                } else {
                    activeMobs.first().getVelocity().x = activeMobs.first().speed;
                }

            }

        }

        @Override
        public void end(AnimationState.TrackEntry entry) {

        }
    };

    private SpriteBatch spriteBatch;
    private SkeletonRenderer skeletonRenderer;
    /**
     * Ordered queue of living mobs. Index 0 is the front mob: the only one animated in update, the
     * one killFrontMob removes, and the one asl targets.
     */
    private Array<Mob> activeMobs = new Array<Mob>();
    private Renatus renatus;
    public static final float SHORT_ATTACK_ANIMATION = 0.7666f;
    public static final float FLYING_ATTACK_ANIMATION = 1.4666f;
    public static final float SHORT_BLOCK_ANIMATION = 0.3666f;
    public static final float LONG_ATTACK_ANIMATION = 1.1666f;
    public static final float LONG_BLOCK_ANIMATION = 0.7666f;
    private Level level;
    ForceScheme forceScheme;
    /**
     * Created together with the world in setWorldBox2D. It joins a dead mob's bodies according to
     * its descriptor's scheme.
     */
    private Box2DSkeletonFactory factory;

    OrthographicCamera cam;


    /**
     * Loads no assets. load must run before mobs are spawned, and setWorldBox2D before any mob is
     * killed.
     */
    public MobRenderer(SpriteBatch spriteBatch, Renatus renatus, Level level, OrthographicCamera cam) {
        this.cam = cam;
        this.spriteBatch = spriteBatch;
        skeletonRenderer = new SkeletonRenderer();
        this.renatus = renatus;
        this.level = level;

        forceScheme = new ForceScheme();
        bleedRender = new BleedParticleRenderer();

    }


    /**
     * Replaces the player used for the skeleton y placement, blood slots, hit sounds and the level
     * particle template.
     */
    public void setRenatus(Renatus renatus) {
        this.renatus = renatus;
    }

    /**
     * Every per-type array is sized by getMobTypeQuantity. The descriptor list must have at least
     * that many entries, and each atlas must already be loaded in assetManager, because get does
     * not load.
     */
    @Override
    public void load(AssetManager assetManager) {
        AtlasAttachmentLoader[] attachmentLoaders = new AtlasAttachmentLoader[level.getMobTypeQuantity()];
        mobAtlases = new TextureAtlas[level.getMobTypeQuantity()];
        SkeletonJson[] skeletonJsons = new SkeletonJson[level.getMobTypeQuantity()];
        skeletonDatas = new SkeletonData[level.getMobTypeQuantity()];
        BoneData[] boneDatas = new BoneData[level.getMobTypeQuantity()];
        animationStateDatum = new AnimationStateData[level.getMobTypeQuantity()];


        for (int i = 0; i < mobAtlases.length; i++) {

            mobAtlases[i] = assetManager.get(level.getMobDescriptors().get(i).getMobAtlasPath(), TextureAtlas.class);

            // Copied into a final local so the anonymous loader below can capture this loop's
            // index.
            final int finalI = i;
            // Attachments whose name contains Shadow stay plain RegionAttachments. All others
            // become Box2dAttachment, which is what loadBodyBox2d and killFrontMob look for when
            // building and placing bodies. The region is looked up by attachment name, and a
            // missing region fails during load rather than in play.
            attachmentLoaders[i] = new AtlasAttachmentLoader(mobAtlases[finalI]) {
                @Override
                public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {

                    RegionAttachment attachment;
                    if (name.contains("Shadow")) {
                        attachment = new RegionAttachment(name);
                    } else {
                        attachment = new Box2dAttachment(name);
                    }

                    TextureAtlas.AtlasRegion region = mobAtlases[finalI].findRegion(attachment.getName());

                    if (region == null)
                        throw new RuntimeException("Region not found in atlas: " + attachment);
                    attachment.setRegion(region);
                    return attachment;
                }

            };

            skeletonJsons[i] = new SkeletonJson(attachmentLoaders[i]);
            skeletonDatas[i] = skeletonJsons[i].readSkeletonData(Gdx.files.internal(level.getMobDescriptors().get(i).getSkeletonPath()));
            // Scaling the root bone data resizes every skeleton later built from this data.
            // loadBodyBox2d multiplies body sizes by the same factors so the physics matches the
            // drawn size.
            boneDatas[i] = skeletonDatas[i].findBone("root");
            animationStateDatum[i] = new AnimationStateData(skeletonDatas[i]);
            boneDatas[i].setScaleX(screenScaleX);
            boneDatas[i].setScaleY(screenScaleY);

        }

        // The bleed renderer loads from SlashEm.ASSET_MANAGER, not from the manager passed in.
        bleedRender.load(SlashEm.ASSET_MANAGER, level);

        // A single particle renderer serves every mob type. It is created on the first descriptor
        // that has particles, and break stops any further creation.
        for (MobDescriptor d : level.getMobDescriptors()) {
            if (d.isHasParticles()) {
                mobParticles = new MobParticleRenderer();
                mobParticles.load(SlashEm.ASSET_MANAGER, level);
                break;
            }
        }

        // The template effect comes from renatus, so renatus must be set before load. The pool
        // starts with room for 5 effects and keeps at most 10 freed ones.
        if (level.getLevelNumber() == 7 || level.getLevelNumber() == 8) {
            levelEffects = renatus.particleEffect;
            levelPool = new ParticleEffectPool(levelEffects, 5, 10);
            levelPooledEffects = new Array<ParticleEffectPool.PooledEffect>();
            lvlParticlePositions = new Array<Vector2>();
        }

    }


    float angle;

    /**
     * Runs once per frame in three phases: animate the front active mob, advance each dead mob's
     * fade or ragdoll, then update particles and trim the oldest corpse.
     */
    public void update(float delta) {

        for (int i = 0; i < activeMobs.size; i++) {

            // Only index 0 is processed. Other active mobs keep their pose until they reach the
            // front.
            if (i < 1) {


                // Starts the mob's chosen animation once on track 0. Its time scale is halved, so
                // a default of 1 becomes 0.5. The track end is set to the animation duration, so
                // the entry ends after one play and track 0 reads null afterwards.
                if (!activeMobs.get(i).isAnimationPlaying()) {

                    activeMobs.get(i).getAnimationState().clearTracks();
                    activeMobs.get(i).getAnimationState().setAnimation(0, activeMobs.get(i).getAnimationName(), false);
                    activeMobs.get(i).getAnimationState().getCurrent(0).setTimeScale(activeMobs.get(i).getAnimationState().getCurrent(0).getTimeScale() * 0.5f);
                    activeMobs.get(i).getAnimationState().getCurrent(0).setTrackEnd(activeMobs.get(i).getAnimationState().getCurrent(0).getAnimation().getDuration());

                    // The running name is what the end-of-track branch below checks.
                    activeMobs.get(i).setRunningAnimationName(activeMobs.get(i).getAnimationName());
                    activeMobs.get(i).setAnimationPlaying(true);

                }

                // A null track 0 means the one-shot animation has ended. Clearing animationPlaying
                // makes the block above restart on the next frame. For CANINE and FLYING, Attack_1
                // marks the animation finished, and Attack_2 is stored back as the animation name
                // so it plays again. HUMANOID and SPIDER mark it finished and resume walking at
                // the current speed.
                if (activeMobs.get(i).getAnimationState().getCurrent(0) == null) {


                    if (activeMobs.get(i).getMobTypeString().equals("CANINE") || activeMobs.get(i).getMobTypeString().equals("FLYING")) {
                        activeMobs.get(i).setAnimationPlaying(false);
                        if (activeMobs.get(i).getRunningAnimationName().equals("Attack_1")) {
                            activeMobs.get(i).setAnimationFinished(true);
                        } else if (activeMobs.get(i).getRunningAnimationName().equals("Attack_2")) {
                            activeMobs.get(i).setAnimationName(activeMobs.get(i).getRunningAnimationName());
                        }
                    } else if (activeMobs.get(i).getMobTypeString().equals("HUMANOID")) {
                        activeMobs.get(i).setAnimationPlaying(false);
                        activeMobs.get(i).setAnimationFinished(true);
                        activeMobs.get(i).getVelocity().x = activeMobs.get(i).speed;
                    } else if (activeMobs.get(i).getMobTypeString().equals("SPIDER")) {
                        activeMobs.get(i).setAnimationPlaying(false);
                        activeMobs.get(i).setAnimationFinished(true);
                        activeMobs.get(i).getVelocity().x = activeMobs.get(i).speed;
                    }

                }


                // The pose is updated, applied and resolved before the origin is moved. Bone world
                // values are relative to the skeleton origin, as noted further down. x follows the
                // mob, while y is taken from renatus's position.
                if (activeMobs.get(i).getSkeleton() != null) {

                    activeMobs.get(i).getAnimationState().update(delta);
                    activeMobs.get(i).getAnimationState().apply(activeMobs.get(i).getSkeleton());

                    activeMobs.get(i).getSkeleton().updateWorldTransform();

                    activeMobs.get(i).getSkeleton().setX(activeMobs.get(i).getPosition().x);
                    activeMobs.get(i).getSkeleton().setY(renatus.getPosition().y);

                }

                // addMob is called on every frame the mob spends at the front.
                if (activeMobs.get(i).hasParticles) {
                    if (mobParticles != null) {
                        mobParticles.addMob(activeMobs.get(i));
                    }
                }

            }
        }

        // d is decremented after each removal so the element that shifts into slot d is not
        // skipped.
        for (int d = 0; d < deadMobs.size; d++) {
            Mob mob = deadMobs.get(d);

            // A corpse must not keep a damage window opened by hit_on before it died.
            if (mob.canDamage) {
                mob.canDamage = false;

            }


            /**Wizzard shit*/
            if (mob.getSkeleton().getSkin().getName().toLowerCase().contains("witch")) {

                // Witch skins whose name contains 01 or 02 hide their effect slots by zeroing
                // alpha. Each named slot must exist in that skin.
                if (mob.getSkeleton().getSkin().getName().toLowerCase().contains("01")) {
                    mob.getSkeleton().findSlot("lightning_far").getColor().a = 0;
                    mob.getSkeleton().findSlot("gradient_far").getColor().a = 0;
                    mob.getSkeleton().findSlot("lightning_close").getColor().a = 0;
                    mob.getSkeleton().findSlot("gradient_close").getColor().a = 0;
                } else if (mob.getSkeleton().getSkin().getName().toLowerCase().contains("02")) {
                    mob.getSkeleton().findSlot("L_01").getColor().a = 0;
                    mob.getSkeleton().findSlot("gradient").getColor().a = 0;
                }
            }
            /**Wizzard shit end*/

            /**Kill shadows*/
            Slot slot = mob.getSkeleton().findSlot("Shadow");
            // The shadow loses 0.05 alpha per frame and is clamped at 0, so it goes from 1 to gone
            // in 20 updates.
            if (slot != null) {
                if (slot.getColor().a > 0) {
                    slot.getColor().a -= 0.05f;
                    if (slot.getColor().a <= 0) {
                        slot.getColor().a = 0;
                    }
                }
            }
            /**Kill shadows end*/


            if (mob.hasDeathAnimation) {
                // This branch is for mobs without a ragdoll scheme. Their current animation name
                // is played once if track 0 is empty, the pose is placed at the mob, and the whole
                // skeleton then fades.
                if (mob.getAnimationState().getCurrent(0) == null) {
                    mob.getAnimationState().setAnimation(0, mob.getAnimationName(), false);
                    mob.getAnimationState().getCurrent(0).setTrackEnd(mob.getAnimationState().getCurrent(0).getAnimation().getDuration());
                }

                mob.getSkeleton().setX(mob.getPosition().x);
                mob.getSkeleton().setY(renatus.getPosition().y);
                mob.getAnimationState().update(delta);
                mob.getAnimationState().apply(mob.getSkeleton());
                mob.getSkeleton().updateWorldTransform();
                // At 0.05 alpha per frame, a fully opaque corpse is removed after 20 updates. On
                // level 16 its particles are released at the same moment.
                mob.getSkeleton().getColor().a -= 0.05f;
                if (mob.getSkeleton().getColor().a <= 0) {
                    mob.getSkeleton().getColor().a = 0;
                    if (mobParticles != null && level.getLevelNumber() == 16) mobParticles.removeMob(mob);
                    deadMobs.removeIndex(d--);
                }

            } else {
                // loadBodyBox2d sets blood slots to alpha 0. Here they fade in by 0.05 per frame,
                // and once alpha reaches 1 the bloodOn flag stops further work.
                if (!mob.isBloodOn() && mob.getSkeleton().findSlot("Blood") != null) {
                    mob.getSkeleton().findSlot("Blood").getColor().a += 0.05f;
                    if (mob.getSkeleton().findSlot("Blood").getColor().a >= 1) {
                        mob.getSkeleton().findSlot("Blood").getColor().a = 1;
                        mob.setBloodOn(true);
                    }
                }

                // Only bodies whose user data is a plain String drive bones. Box2dUserData bodies
                // are weapons painted by drawWeapons. The slot name is the user data with any
                // _done_ marker removed.
                for (int j = 0; j < getBodies(mob).size; j++) {


                    if (!(getBodies(mob).get(j).getUserData() instanceof Box2dUserData)) {

                        String boneName;
                        if (getBodies(mob).get(j).getUserData().toString().contains("_done_")) {
                            boneName = getBodies(mob).get(j).getUserData().toString().replace("_done_", "");
                        } else {
                            boneName = getBodies(mob).get(j).getUserData().toString();
                        }
                        Bone bone = mob.getSkeleton().findSlot(boneName).getBone();


                        // The first ragdoll frame applies the death impulses. checkDeathForces
                        // sets the flag, so later bodies and frames skip it.
                        if (!mob.isForceApplied()) {
                            checkDeathForces(mob);
                        }



                        // Inverting the parent's world transform maps a skeleton-space point into
                        // the parent's local space, which is what Bone.setPosition takes.
                        bone.getParent().getWorldTransform(transformMatrix);
                        transformMatrix.inv();

                        Vector2 val = null;
                        // Convert from meters to pixels, then subtract the skeleton origin. Bone
                        // world coordinates here are relative to the skeleton's X/Y; elsewhere the
                        // code adds getX() to getWorldX() for the same reason.
                        float x = getBodies(mob).get(j).getPosition().x * WorldRenderer.METERS_TO_PIXELS - mob.getSkeleton().getX();
                        val = mul(transformMatrix, x, getBodies(mob).get(j).getPosition().y * WorldRenderer.METERS_TO_PIXELS - mob.getSkeleton().getY(), boneName, mob);

                        bone.setPosition(val.x, val.y);

                        // A right-facing skeleton is flipped, so the body angle is mirrored. For
                        // example, a body at 30 degrees gives 150. calculateAngle then turns the
                        // world angle into a local one.
                        if (!mob.isFacingLeft()) {
                            boneRotation = 180f - getBodies(mob).get(j).getTransform().getRotation() * MathUtils.radiansToDegrees;
                        } else {
                            boneRotation = getBodies(mob).get(j).getTransform().getRotation() * MathUtils.radiansToDegrees;
                        }
                        bone.setRotation(calculateAngle(boneRotation, bone));

                        // Damping is applied on every frame, which settles the ragdoll quickly.
                        getBodies(mob).get(j).setAngularDamping(0.9f);
                        getBodies(mob).get(j).setLinearDamping(0.8f);
                        bone.updateWorldTransform();

                    }
                }
                // The origin is set from the mob position. Raven and harpy also keep advancing the
                // Death animation that loadBodyBox2d started on them, over the physics pose.
                mob.getSkeleton().setX(mob.getPosition().x);
                mob.getSkeleton().setY(mob.getPosition().y);
                //killing birbs shit
                if (mob.getSkeleton().getData().getName().equals("raven") || mob.getSkeleton().getData().getName().equals("harpy")) {
                    if (mob.animationState.getCurrent(0) != null) {
                        mob.animationState.update(delta);
                        mob.animationState.apply(mob.getSkeleton());
                    }
                }
                mob.getSkeleton().updateWorldTransform();
                mob.setForearmBugDone(true);
            }
        }

        if (mobParticles != null) {
            // Mob particles run on renatus's time scale, so a scale of 0.5 advances them at half
            // speed.
            mobParticles.update(renatus.scale * delta);
        }
        bleedRender.update(delta);


        // At most one corpse is trimmed per frame: the oldest, once there are more than MOB_COUNT.
        // On level 16, particles are kept through the death (see opacityShit in killFrontMob) and
        // released here, or once a mob with a death animation has faded out.
        if (deadMobs.size > SlashEm.MOB_COUNT) {
            if (mobParticles != null && level.getLevelNumber() == 16) {
                mobParticles.removeMob(deadMobs.get(0));
            }
            deadMobs.get(0).getWeaponBodiesToDraw().clear();
            // removeMobBox2d destroys every body in the mob's list. The mob itself is then dropped
            // from deadMobs.
            removeMobBox2d(deadMobs.get(0), removedDeadCount + 1);
            deadMobs.removeIndex(0);
            removedDeadCount++;
        }
    }

    private float boneRotation;

    /**
     * Mobs with even ids are painted here, and drawOnTop paints the odd ones, so each mob appears
     * in exactly one pass. A dead mob's weapon is drawn first, so the skeleton covers it.
     */
    @Override
    public void draw(float delta) {

        for (int i = 0; i < activeMobs.size; i++) {
            if (activeMobs.get(i).id % 2 == 0) {
                skeletonRenderer.draw(spriteBatch, activeMobs.get(i).getSkeleton());
            }
        }

        for (int ii = 0; ii < deadMobs.size; ii++) {

            if (deadMobs.get(ii).id % 2 == 0) {
                // Weapons are drawn when the type is not UNARMED or the mob reports that it holds
                // a weapon.
                if (!deadMobs.get(ii).getWeaponType().equals(Mob.WeaponType.UNARMED) || deadMobs.get(ii).hasWeapon()) {
                    drawWeapons(deadMobs.get(ii));
                }
                skeletonRenderer.draw(spriteBatch, deadMobs.get(ii).getSkeleton());
            }

        }
        if (mobParticles != null) {
            mobParticles.draw(delta, spriteBatch);
        }
        bleedRender.draw(delta, spriteBatch);
    }

    /**
     * A mace or head weapon paints each body in getWeaponBodiesToDraw. Any other weapon paints
     * only the first body carrying Box2dUserData, turned a further 180 degrees. Each sprite is
     * centred on its body: a 40 by 20 sprite is placed 20 and 10 pixels left of and below the
     * body's pixel position.
     */
    private void drawWeapons(Mob mob) {
        if (mob.getWeaponName().equals("base_mace") || mob.getWeaponName().equals("Weapon_head")) {
            for (Body b : mob.getWeaponBodiesToDraw()) {
                // This cast assumes every listed weapon body carries Box2dUserData.
                Sprite s = ((Box2dUserData) b.getUserData()).getSprite();
                float r = b.getTransform().getRotation() * MathUtils.radiansToDegrees;
                s.setPosition(b.getPosition().x * WorldRenderer.METERS_TO_PIXELS - s.getWidth() * 0.5f,
                        b.getPosition().y * WorldRenderer.METERS_TO_PIXELS - s.getHeight() * 0.5f);
                s.setRotation(r);
                s.draw(spriteBatch);
            }
        } else {
            for (Body bb : mob.getBodies()) {
                if (bb.getUserData() instanceof Box2dUserData) {
                    Sprite s = ((Box2dUserData) bb.getUserData()).getSprite();
                    float r = 180 + bb.getAngle() * MathUtils.radiansToDegrees;
                    s.setPosition(bb.getPosition().x * WorldRenderer.METERS_TO_PIXELS - s.getWidth() * 0.5f,
                            bb.getPosition().y * WorldRenderer.METERS_TO_PIXELS - s.getHeight() * 0.5f);
                    s.setRotation(r);
                    s.draw(spriteBatch);
                    break;
                }
            }
        }

    }


    /**
     * Same pass as draw but for odd ids. It also paints the level 7 and 8 effects and the top
     * layers of the mob and bleed particles.
     */
    public void drawOnTop(float delta) {
        for (int i = 0; i < activeMobs.size; i++) {
            if (activeMobs.get(i).id % 2 != 0) {
                skeletonRenderer.draw(spriteBatch, activeMobs.get(i).getSkeleton());
            }
        }
        for (int ii = 0; ii < deadMobs.size; ii++) {

            if (deadMobs.get(ii).id % 2 != 0) {
                if (!deadMobs.get(ii).getWeaponType().equals(Mob.WeaponType.UNARMED) || deadMobs.get(ii).hasWeapon()) {
                    drawWeapons(deadMobs.get(ii));
                }
                skeletonRenderer.draw(spriteBatch, deadMobs.get(ii).getSkeleton());
            }
        }


        if (level.getLevelNumber() == 7 || level.getLevelNumber() == 8) {
            renderLevelParticles(delta);
        }

        if (mobParticles != null) {
            mobParticles.drawOnTop(delta, spriteBatch);
        }
        bleedRender.drawOnTop(delta, spriteBatch);
    }

    /**
     * Transform the physics body world position to bone space
     *
     * @param matrix3         The inverted world transform matrix of the bone's parent
     * @param physicsBodyWorldX The physics body world position
     * @return The world position in bone space
     */
    private Vector2 mul(Matrix3 matrix3, float physicsBodyWorldX, float physicsBodyWorldY, String s, Mob m) {
        Vector2 vector2 = new Vector2();
        // The point is treated as (x, y, 1), so M02 and M12 carry the translation. For example,
        // with no rotation and a translation of (-100, -50), the point (130, 60) maps to (30, 10).
        final float x = matrix3.val[Matrix3.M00] * physicsBodyWorldX
                + matrix3.val[Matrix3.M01] * physicsBodyWorldY
                + matrix3.val[Matrix3.M02];
        final float y = matrix3.val[Matrix3.M10] * physicsBodyWorldX
                + matrix3.val[Matrix3.M11] * physicsBodyWorldY
                + matrix3.val[Matrix3.M12];
        vector2.set(x, y);
        return vector2;
    }

    /**
     * Converts a world angle into a bone-local one by subtracting the parent's world rotation. For
     * example, 150 with a parent at 40 gives 110. Bones whose transform mode ignores the parent's
     * rotation, and bones named with Weapon, take the angle unchanged.
     */
    private float calculateAngle(float angleIn, Bone bone) {
        float angle;
        if (bone.getData().getTransformMode() != BoneData.TransformMode.onlyTranslation && bone.getData().getTransformMode() != BoneData.TransformMode.noRotationOrReflection && !bone.getData().getName().contains("Weapon")) {
            angle = angleIn - bone.getParent().getWorldRotationX();
        } else {
            angle = angleIn;
        }
        return angle;
    }


    /**
     * Returns the mob's own list, which update reads many times per body.
     */
    private Array<Body> getBodies(Mob m) {
        return m.getBodies();
    }

    /**
     * Only empties the two mob lists.
     */
    @Override
    public void dispose() {
        activeMobs.clear();
        deadMobs.clear();
    }

    private void renderLevelParticles(float delta) {
        // Effects are updated, freed and drawn only on levels 7 and 8. On any other level this
        // returns early.
        if (level.getLevelNumber() == 7 || level.getLevelNumber() == 8) {
            // Completed effects go back to the pool and are removed from both parallel lists. i is
            // decremented so the next effect is not skipped.
            for (int i = 0; i < levelPooledEffects.size; i++) {
                levelPooledEffects.get(i).setPosition(lvlParticlePositions.get(i).x, lvlParticlePositions.get(i).y);
                levelPooledEffects.get(i).update(delta);
                if (levelPooledEffects.get(i).isComplete()) {
                    levelPooledEffects.get(i).free();
                    levelPooledEffects.get(i).reset();
                    levelPooledEffects.removeIndex(i);
                    lvlParticlePositions.removeIndex(i);
                    i--;
                }

            }
        } else {
            return;
        }
        for (ParticleEffectPool.PooledEffect e : levelPooledEffects) {
            e.draw(spriteBatch);
        }
    }


    /**
     * x holds the push direction: +1 when facing left, -1 otherwise. Each scheme body the mob has
     * an index for gets the scheme impulse at its centre, with only the x part scaled. For
     * example, a scheme entry of (20, 10), a forceMultiplier of 1.5 and a right-facing mob give
     * (-30, 10). Spiders instead push their Body_1 bodies by a random 15 to 75 in x and 0 to 30 in
     * y.
     */
    private void checkDeathForces(Mob mob) {

        float x = 1;
        if (!(mob.isFacingLeft())) {
            x = -1;
        }


        if (!mob.getMobTypeString().equals("SPIDER")) {
            Body b;
            for (String s : mob.getAppliedForceScheme().getBodyNames().keySet()) {
                if (mob.getForceBodies().get(s) != null) {
                    b = mob.getBodies().get(mob.getForceBodies().get(s));
                    b.applyLinearImpulse(mob.getAppliedForceScheme().getBodyNames().get(s).x * mob.forceMultiplier * x
                            , mob.getAppliedForceScheme().getBodyNames().get(s).y,
                            b.getWorldCenter().x, b.getWorldCenter().y, true);
                }
            }
        } else {
            Body b;
            for (Body body : mob.getBodies()) {
                if (body.getUserData().toString().contains("spider_01/Body_1")) {
                    b = body;
                    b.applyLinearImpulse(MathUtils.random(15, 75) * mob.forceMultiplier * x, MathUtils.random(0, 30),
                            b.getWorldCenter().x, b.getWorldCenter().y, true);
                }

            }
        }

        mob.setForceApplied(true);
    }

    /**
     * Each call builds a fresh Skeleton from the per-type data, so load must have run. mobType
     * indexes the same order as the descriptors.
     */
    public void giveSkeleton(int mobType, Mob mob) {
        mob.setSkeleton(new Skeleton(skeletonDatas[mobType]));
    }

    /**
     * Does nothing when no mob is active. The order matters: the front mob moves to deadMobs, a
     * force scheme is chosen, listeners are cleared, and bodies are built before being placed on
     * the bones.
     */
    public void killFrontMob() {
        if (activeMobs.size != 0) {
            int index = 0;
            ScoreCounter.killMob();
            activeMobs.get(index).kill();
            deadMobs.add(activeMobs.get(index));
            activeMobs.removeIndex(index);
            ForceScheme f;
            // killedFrom 1 draws from the down schemes and anything else from the up schemes. The
            // random index runs from 0 to size - 1 inclusive.
            if (deadMobs.get(deadMobs.size - 1).getKilledFrom() == 1) {
                f = Level.forceSchemesDown.get(MathUtils.random(Level.forceSchemesDown.size - 1));
            } else {
                f = Level.forceSchemesUp.get(MathUtils.random(Level.forceSchemesUp.size - 1));
            }
            deadMobs.get(deadMobs.size - 1).setAppliedForceScheme(f);

            // Clearing the listeners stops the corpse's animation events from reaching asl, which
            // would act on the new front mob.
            deadMobs.get(deadMobs.size - 1).getAnimationState().clearListeners();

            loadBodyBox2d(deadMobs.get(deadMobs.size - 1), deadMobs.get(deadMobs.size - 1).mobType, f);

            // Each body created at a bone position gets that bone's world rotation. The rotation
            // is stepped by 180 into [-360, 360] and mirrored for right-facing mobs. For example,
            // 400 becomes 220, and when facing right it becomes -40.
            for (Slot slot : deadMobs.get(deadMobs.size - 1).getSkeleton().getSlots()) {
                if (slot.getAttachment() instanceof Box2dAttachment) {
                    Box2dAttachment attachment = (Box2dAttachment) slot.getAttachment();
                    if (attachment.body != null) {

                        float x = (deadMobs.get(deadMobs.size - 1).getSkeleton().getX() + slot.getBone().getWorldX()) * WorldRenderer.PIXELS_TO_METERS;
                        float y = (deadMobs.get(deadMobs.size - 1).getSkeleton().getY() + slot.getBone().getWorldY()) * WorldRenderer.PIXELS_TO_METERS;
                        float r = slot.getBone().getWorldRotationX();
                        while (r < -360) {
                            r += 180f;
                        }
                        while (r > 360) {
                            r -= 180f;
                        }
                        if (!deadMobs.get(deadMobs.size - 1).isFacingLeft()) {
                            r = 180f - r;
                        }


                        attachment.body.setTransform(x, y, r * MathUtils.degreesToRadians);
                    }

                }

            }


            // A random blood slot on renatus is recorded only while its alpha is 0. The record
            // list is cleared once it holds more entries than there are slot names.
            if (deadMobs.get(deadMobs.size - 1).getBleedType().equals("Blood")) {
                Slot s = renatus.skeleton.findSlot(RenatusRenderer.bloodSlots[MathUtils.random(RenatusRenderer.bloodSlots.length - 1)]);

                if (s.getColor().a == 0) {
                    renatus.bloodSlots.add(s);
                    if (renatus.bloodSlots.size > RenatusRenderer.bloodSlots.length) {
                        renatus.bloodSlots.clear();
                    }
                }
            }

            bleedRender.addMob(deadMobs.get(deadMobs.size - 1));


            // Skeleton mobs lose the listed joints right after their bodies and joints are built.
            if (deadMobs.get(deadMobs.size - 1).getSkeleton().getData().getName().toLowerCase().contains("skeleton") && deadMobs.get(deadMobs.size - 1).getJointToDestroy() != null) {

                for (Joint j : deadMobs.get(deadMobs.size - 1).getJointToDestroy()) {
                    worldBox2D.destroyJoint(j);
                }
            }

            // Armed humanoids that do not bleed smoke hide their weapon slots by zeroing their
            // colour, since drawWeapons paints the weapon from its body instead. Mace and head
            // weapons hide all of their parts.
            if (deadMobs.get(deadMobs.size - 1).hasWeapon() && !deadMobs.get(deadMobs.size - 1).getWeaponType().equals(Mob.WeaponType.UNARMED)
                    && !deadMobs.get(deadMobs.size - 1).getBleedType().equals("Smoke")) {
                if (deadMobs.get(deadMobs.size - 1).getMobTypeString().equals("HUMANOID")) {
                    for (String s : level.getMobDescriptors().get(deadMobs.get(deadMobs.size - 1).mobType).getWeapons()) {
                        if (deadMobs.get(deadMobs.size - 1).getWeaponName().equals("base_mace")) {
                            deadMobs.get(deadMobs.size - 1).getSkeleton().findSlot("ball_mace").getColor().set(0, 0, 0, 0);
                            deadMobs.get(deadMobs.size - 1).getSkeleton().findSlot("base_mace").getColor().set(0, 0, 0, 0);
                            deadMobs.get(deadMobs.size - 1).getSkeleton().findSlot("chain_mace").getColor().set(0, 0, 0, 0);
                        } else if (deadMobs.get(deadMobs.size - 1).getWeaponName().equals("Weapon_head")) {
                            for (int i = 1; i < 6; i++) {
                                deadMobs.get(deadMobs.size - 1).getSkeleton().findSlot("head_0" + i).getColor().set(0, 0, 0, 0);
                            }

                        } else {
                            deadMobs.get(deadMobs.size - 1).getSkeleton().findSlot(s).getColor().set(0, 0, 0, 0);
                        }

                    }
                }
            }
            // Outside level 16, particles stop at death. On level 16 they are kept and faded, then
            // released in update.
            if (mobParticles != null && level.getLevelNumber() != 16) {
                mobParticles.removeMob(deadMobs.get(deadMobs.size - 1));

            } else if (mobParticles != null && level.getLevelNumber() == 16) {
                mobParticles.opacityShit(deadMobs.get(deadMobs.size - 1));
            }
            // The bleed type picks the sound category. A type not listed leaves the empty string.
            String type = "";
            if (deadMobs.get(deadMobs.size - 1).getBleedType().equals("Blood") || deadMobs.get(deadMobs.size - 1).getBleedType().equals("Goo")
                    || deadMobs.get(deadMobs.size - 1).getBleedType().equals("Feathers")) {
                type = "flesh";
            } else if (deadMobs.get(deadMobs.size - 1).getBleedType().equals("Smoke") || deadMobs.get(deadMobs.size - 1).getBleedType().equals("Smoke_02")) {
                type = "ghost";
            } else if (deadMobs.get(deadMobs.size - 1).getBleedType().equals("Bones")) {
                type = "bones";
            } else if (deadMobs.get(deadMobs.size - 1).getBleedType().equals("Wood")) {
                type = "wood";
            }

            // playBig is a one-shot flag: it is cleared after the big sound plays.
            if (!renatus.playBig) {
                GameScreen.player.play(type);
            } else {
                GameScreen.player.playBig(type);
                renatus.playBig = false;
            }

        }

    }

    /**
     * giveSkeleton must already have run for this mob. The mob gets its own animation state over
     * shared per-type data, with asl as its only listener, and is flipped when facing right. It
     * joins the end of the queue, so it reaches the front after the mobs spawned before it die.
     */
    public void spawnRightSide(int mobType, Mob mob) {

        mob.setAnimationState(new AnimationState(animationStateDatum[mobType]));
        if (!mob.isFacingLeft()) {
            mob.getSkeleton().setFlipX(true);
        }
        mob.animationState.clearListeners();
        mob.animationState.addListener(asl);

        // The last skin in the data's list is always chosen, and the setup pose is reapplied after
        // the skin change.
        mob.getSkeleton().setSkin(mob.getSkeleton().getData().getSkins().get(mob.getSkeleton().getData().getSkins().size - 1));

        mob.getSkeleton().setToSetupPose();


        if (mob.getMobTypeString().equals("HUMANOID")) {
            // Every descriptor weapon other than the mob's own is hidden. When the mob does not
            // carry base_mace, the chain and ball parts are hidden along with it.
            for (String s : level.getMobDescriptors().get(mobType).getWeapons()) {
                if (!s.equals(mob.getWeaponName())) {
                    
                    mob.getSkeleton().findSlot(s).getColor().set(0, 0, 0, 0);
                    
                }

                if (!mob.getWeaponName().equals("base_mace") && s.equals("base_mace")) {
                    mob.getSkeleton().findSlot("base_mace").getColor().set(0, 0, 0, 0);
                    mob.getSkeleton().findSlot("chain_mace").getColor().set(0, 0, 0, 0);
                    mob.getSkeleton().findSlot("ball_mace").getColor().set(0, 0, 0, 0);
                } 

            }
        }

        activeMobs.add(mob);
    }

    /**
     * Bodies are built only when the descriptor's scheme has slot names. Each Box2dAttachment slot
     * except shadow gets one dynamic body with a box sized from the attachment and the screen
     * scales. The factory then joins the bodies by the scheme, inverted for right-facing mobs, and
     * hasDeathAnimation is cleared. Without a scheme, no bodies are made and the mob fades with a
     * death animation instead.
     */
    private void loadBodyBox2d(Mob mob, int mobType, ForceScheme f) {

        if (level.getMobDescriptors().get(mobType).getScheme().getSlotNamesA().size != 0) {
            for (Slot slot : mob.getSkeleton().getSlots()) {
                if (slot.getAttachment() instanceof Box2dAttachment) {
                    if (!slot.toString().equals("shadow")) {
                        if(slot.toString().toLowerCase().contains("blood")){
                            slot.getColor().a = 0; 
                        }
                        Box2dAttachment attachment = (Box2dAttachment) slot.getAttachment();
                        float r;
                        // Right-facing mobs mirror the attachment rotation. For example, 30
                        // degrees becomes 150.
                        if (mob.isFacingLeft()) {
                            r = attachment.getRotation() * MathUtils.degreesToRadians;
                        } else {
                            r = (180 - attachment.getRotation()) * MathUtils.degreesToRadians;
                        }
                        PolygonShape boxPoly = new PolygonShape();
                        int signX = 1;
                        int signY = 1;
                        // The sign factors make each size positive: scale * sign is the absolute
                        // scale. For example, scaleX -0.5 gives signX -1, so the width uses 0.5.
                        if (attachment.getScaleX() < 0) {
                            signX = -1;
                        }
                        if (attachment.getScaleY() < 0) {
                            signY = -1;
                        }
                        float width = attachment.getWidth() * attachment.getScaleX() * signX * WorldRenderer.PIXELS_TO_METERS * screenScaleX;
                        float height = attachment.getHeight() * attachment.getScaleY() * signY * WorldRenderer.PIXELS_TO_METERS * screenScaleY;
                        float centerX = attachment.getX() * WorldRenderer.PIXELS_TO_METERS * attachment.getScaleX() * signX * screenScaleX;
                        float centerY = attachment.getY() * WorldRenderer.PIXELS_TO_METERS * attachment.getScaleY() * signY * screenScaleY;
                        // Weapon-like slots get special boxes. The two-handed scythe is narrowed
                        // to a tenth of its width at its offset. Other weapons get a half-size box
                        // at the body origin: a 2 by 0.4 metre attachment gives half extents of
                        // 0.5 and 0.1.
                        if(slot.toString().contains("Weapon") || slot.toString().contains("_mace") || slot.toString().equals("head_01")){
                            if(slot.toString().equals("Weapon_Scythe_2h")){
                                boxPoly.setAsBox(0.5f * width * 0.1f, 0.5f * height,
                                        new Vector2(centerX, centerY), r);
                            }else{
                                boxPoly.setAsBox(0.5f * width * 0.5f, 0.5f * height * 0.5f,
                                        new Vector2(0, 0), r);
                            }

                        }else if((mob.getSkeleton().getData().getName().equals("Witch_01") && slot.getAttachment().getName().equals("Dress_01")) ||
                                    (mob.getSkeleton().getData().getName().equals("soldier_02") && slot.getData().getName().toLowerCase().contains("shin")) ||
                                    (mob.getSkeleton().getData().getName().equals("Horned_demon") && slot.getData().getName().toLowerCase().contains("shin"))
                                ) {
                            // These slots use a quarter of the width. For example, a width of 0.8
                            // gives a half extent of 0.1.
                            float f1 = 0.5f * width * 0.25f;
                            float f2 = 0.5f * height;
                            boxPoly.setAsBox(f1, f2,
                                    new Vector2(centerX, centerY), r);
                        }else{
                            float f1 = 0.5f * width;
                            float f2 = 0.5f * height;
                            boxPoly.setAsBox(f1, f2,
                                    new Vector2(centerX, centerY), r);
                        }
                        // This starts Death on ravens and harpies. update keeps advancing it on
                        // top of the ragdoll.
                        if (mob.getSkeleton().getData().getName().equals("raven") || mob.getSkeleton().getData().getName().equals("harpy")) {
                            mob.animationState.setAnimation(0, "Death", false);
                        }

                        BodyDef boxBodyDef = new BodyDef();
                        // The body starts at the skeleton origin plus the bone's world position,
                        // converted to metres. Its rotation is set afterwards in killFrontMob.
                        boxBodyDef.position.x = (mob.getSkeleton().getX() + slot.getBone().getWorldX()) * WorldRenderer.PIXELS_TO_METERS;
                        boxBodyDef.position.y = (mob.getSkeleton().getY() + slot.getBone().getWorldY()) * WorldRenderer.PIXELS_TO_METERS;
                        boxBodyDef.type = BodyDef.BodyType.DynamicBody;
                        attachment.body = worldBox2D.createBody(boxBodyDef);

                        FixtureDef fixtureDef = new FixtureDef();
                        // The listed heavy mobs use density 21 and all others 7. Weapon parts then
                        // override this with density 3 and a bouncier restitution of 0.5.
                        if (mob.getSkeleton().getSkin().getName().toLowerCase().contains("skeleton")
                                || mob.getSkeleton().getData().getName().equals("Witch_01")
                                || mob.getSkeleton().getData().getName().equals("soldier_02")
                                || mob.getSkeleton().getData().getName().equals("gollum")
                                || mob.getSkeleton().getData().getName().equals("soul_half_decap")) {
                            fixtureDef.density = 21;
                        } else {
                            fixtureDef.density = 7;
                        }

                        if (slot.toString().contains("Weapon") || slot.toString().contains("_mace") || slot.toString().contains("head_0")) {
                            fixtureDef.restitution = 0.5f;
                            fixtureDef.density = 3;
                        } else {
                            fixtureDef.restitution = 0.1f;
                        }


                        // Robe and bottom pieces become near-massless sensors. The name checks
                        // below make further parts sensors while keeping their density, so none of
                        // them collide.
                        if ((attachment.getName().contains("BR_")) || (attachment.getName().contains("RB_")) ||
                                attachment.getName().toLowerCase().contains("robe_bottom_")) {
                            fixtureDef.isSensor = true;
                            fixtureDef.density = 0.1f;
                            
                        } else {
                            fixtureDef.isSensor = false;
                        }

                        if (attachment.getName().toLowerCase().contains("thigh")) {
                            fixtureDef.isSensor = true;
                        } else if (slot.getData().getName().toLowerCase().contains("wing")) {
                            
                            fixtureDef.isSensor = true;
                        } else if (slot.getData().getName().contains("w1 copy")) {
                            fixtureDef.isSensor = true;
                        } else if (slot.getData().getName().contains("Hair")) {
                            fixtureDef.isSensor = true;
                        }

                        fixtureDef.shape = boxPoly;
                        // A shared negative group index means this mob's bodies never collide with
                        // one another.
                        fixtureDef.filter.groupIndex = -1;

                        attachment.body.createFixture(fixtureDef);
                        // Only the bodies of the mob's own weapon carry Box2dUserData with a
                        // sprite sized like the attachment. That includes every mace part for
                        // base_mace and every head_0 piece for Weapon_head. Other weapon bodies
                        // keep a plain name, so update drives their bones instead.
                        if (slot.toString().contains("Weapon") || slot.toString().contains("_mace") || slot.toString().contains("head_0")) {
                            if (!slot.toString().equals(mob.getWeaponName()) &&
                                    !((mob.getWeaponName().equals("base_mace")) && slot.toString().contains("_mace")) &&
                                    !((mob.getWeaponName().equals("Weapon_head")) && slot.toString().contains("head_0"))) {
                                attachment.body.setUserData(slot.toString());
                            } else {
                                Sprite s = new Sprite(((Box2dAttachment) slot.getAttachment()).getRegion());
                                s.setSize(s.getRegionWidth() * attachment.getScaleX() * signX * screenScaleX, s.getRegionHeight() * attachment.getScaleY() * signY * screenScaleY);
                                s.setOrigin(s.getWidth() * 0.5f, s.getHeight() * 0.5f);
                                attachment.body.setUserData(new Box2dUserData(slot.toString(), s));
                            }
                        } else {
                            attachment.body.setUserData(slot.toString());
                        }
                        // forceBodies maps a slot name to its index in getBodies, which is where
                        // checkDeathForces looks it up.
                        mob.getBodies().add(attachment.body);
                        if(f.getBodyNames().containsKey(slot.toString())) {
                            mob.getForceBodies().put(slot.toString(), mob.getBodies().size - 1);
                        }

                        // createFixture has already copied the shape, so it can be disposed here.
                        boxPoly.dispose();
                    }
                }
            }
            mob.setBodyNames(level.getMobDescriptors().get(mobType).getScheme().getSlotNames());
            if (level.getMobDescriptors().get(mobType).getScheme().getSlotNamesA().size != 0) {
                mob.hasDeathAnimation = false;
                if (mob.isFacingLeft()) {
                    factory.buildSkeleton(mob, level.getMobDescriptors().get(mobType).getScheme());
                } else {
                    factory.buildSkeleton(mob, level.getMobDescriptors().get(mobType).getInvertedScheme());
                }

            }else{
                mob.hasDeathAnimation = true;

            }
        } else {
            mob.hasDeathAnimation = true;
        }
    }

    /**
     * Destroys every body in the mob's list. Box2D also destroys the joints attached to them.
     */
    public void removeMobBox2d(Mob mob, int id) {
        for (Body body : mob.getBodies()) {
            worldBox2D.destroyBody(body);
        }
    }

    /**
     * Returns the live list itself.
     */
    public Array<Mob> getActiveMobs() {
        return activeMobs;
    }


    /**
     * This must be called before killFrontMob, which creates and destroys bodies and joints through
     * this world and factory.
     */
    public void setWorldBox2D(World worldBox2D) {
        this.worldBox2D = worldBox2D;
        // A new factory is made for each world so joints are built in the world now in use.
        factory = new Box2DSkeletonFactory(this.worldBox2D);
    }

}
