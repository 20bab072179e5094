package com.peltara.slashem.characters;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.peltara.slashem.Controllers.BeatController;
import com.peltara.slashem.Controllers.RenatusController;
import com.peltara.slashem.Controllers.States.StrikeTurn;
import com.peltara.slashem.Utils.ForceScheme;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.screens.MainMenu;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

import java.util.HashMap;

/**
 * When an instance is reused from a pool, reset changes nothing, so init is what restores
 * position, alive and fresh body collections; fields init does not touch keep their values from
 * the previous use.
 */
public class Mob implements Pool.Poolable {

    public static final int UP = 0;
    public static final int DOWN = 1;
    public static final int HORIZONTAL = 2;
    public static final String SPIDER = "SPIDER";
    public static final String HUMANOID = "HUMANOID";
    public static final String FLYING = "FLYING";
    public static final String CANINE = "CANINE";
    public int mobType;
    /**
     * Rebuilt by update, which writes only x, so y keeps whatever value it last had (zero unless a
     * caller changes it through getVelocity's live reference).
     */
    private Vector2 velocity = new Vector2();
    private State state = State.IDLE;
    private boolean facingLeft = false;
    /**
     * Held by reference: the constructor and setPosition store the caller's vector, and update
     * adds to it in place, so anyone holding it sees each move.
     */
    private Vector2 position;
    private Skeleton skeleton;
    private String skin;
    private String mobTypeString;
    private boolean alive;
    private boolean animationSet = false;
    public AnimationState animationState;
    private Array<Body> bodies;
    private String weapon;
    private String weaponName;
    private boolean weaponB = false;
    private String animationName = "";
    private String runningAnimationName = "";
    private Array<String> bodyNames = new Array<>();
    private boolean forceApplied = false;
    private int killedFrom;
    private boolean animationFinished = false;
    private boolean attackAnimationFinished = false;
    private boolean animationPlaying = false;
    private boolean bloodOn = false;
    private boolean blockPossibility = false;
    private WeaponType weaponType = WeaponType.UNARMED;
    private boolean foreArmBugDone = false;
    private ForceScheme appliedForceScheme;
    private HashMap<String, Integer> forceBodies;

    /**
     * Holds the last BeatController.getTimeBetweenBeats() value seen by update.
     */
    public long tbb;
    public int forceMultiplier = 1;
    public float scale = 1.0f;
    public boolean hasDeathAnimation = false;
    public Vector2 finalPosition = new Vector2(0, 0);
    public boolean particlesOff;
    public boolean emittedParticles = false;
    public boolean debug = false;
    public String killedWith="";
    private Array<Body> weaponBodiesToDraw;
    private String bleedType="";
    public boolean canDamage=false;
    public int id=0;
    /**
     * Allocated only by setSkeleton for skeletons whose data name contains "skeleton"; otherwise
     * null until setJointsToDestroy.
     */
    private Array<Joint> jointsToDestroy;

    public Mob() {
    }

    public Mob(Vector2 position) {
        this.position = position;
    }

    /**
     * Creates a new position and new collections rather than clearing the old ones, so arrays
     * handed out earlier by getBodies, getForceBodies or getWeaponBodiesToDraw no longer belong to
     * this mob.
     */
    public void init(float x, float y, String mobTypeString) {
        position = new Vector2(x, y);
        alive = true;
        this.mobTypeString = mobTypeString;
        bodies = new Array<>();
        forceBodies = new HashMap<>();
        weaponBodiesToDraw = new Array<Body>();
    }

    @Override
    public void reset() {

    }

    /**
     * Set by update to 0.82 of the average speed needed to cover dist in travelTime; negative once
     * the target spot lies behind the mob's facing, and left unchanged on frames where
     * animationState is null.
     */
    public float speed = 0f;
    public float offset = 0f;

    public String particleName = "";


    public void update(float delta, Renatus renatus,BeatController beatController,RenatusController renatusController) {
        if (tbb != BeatController.getTimeBetweenBeats()) {
            tbb = BeatController.getTimeBetweenBeats();
        }
        float avg = 0;
        // Defaults to the longer frame count, which is kept when track 0 is empty, so max then
        // becomes 36.
        float frame = 15.3f;
        if (animationState != null) {
            if (animationState.getCurrent(0) != null) {
                // Names containing jd, rd or ru in any letter case, or Attack_1 with exact case,
                // use 15.3 of 36; every other animation uses 4.5 of 24.
                if (animationState.getCurrent(0).getAnimation().getName().toLowerCase().contains("jd") || animationState.getCurrent(0).getAnimation().getName().toLowerCase().contains("rd") || animationState.getCurrent(0).getAnimation().getName().toLowerCase().contains("ru") || animationState.getCurrent(0).getAnimation().getName().contains("Attack_1")) {
                    frame = 15.30f;
                } else {
                    frame = 4.5f;
                }
            }

            float max;
            if (frame == 15.30f) {
                max = 36f;
            } else {
                max = 24f;
            }
            if (animationState.getCurrent(0) != null) {
                // The 0.03333 and time-scale factors cancel, leaving getTimeBetweenBeats() * 0.001 *
                // frame / max. With getTimeBetweenBeats() = 1000, 15.3/36 gives 0.425 and 4.5/24 gives
                // 0.1875. With no current track, travelTime keeps its last value.
                travelTime = (BeatController.getTimeBetweenBeats() * (0.03333f * frame * animationState.getTimeScale()) * 0.001f) / (0.03333f * max * animationState.getTimeScale());
            }
            // distance to the spot in front of Renatus, covered within the travel time
            if (facingLeft) {
                // The target lies 80 scaled units to Renatus's left when he faces left and to his
                // right otherwise; dist is measured along the mob's own facing, so it goes
                // negative once the mob has passed the target.
                if (renatus.isFacingLeft()) {
                    dist = position.x - (renatus.getPosition().x - scaleToScreenWidth(80));
                } else {
                    dist = position.x - (renatus.getPosition().x + scaleToScreenWidth(80));
                }
            } else {
                if (renatus.isFacingLeft()) {
                    dist = (renatus.getPosition().x - scaleToScreenWidth(80)) - position.x;
                } else {
                    dist = (renatus.getPosition().x + scaleToScreenWidth(80)) - position.x;
                }
            }
            // Guards the division: with travelTime at 0, avg stays 0 and the mob stops. Example:
            // dist 100 over 0.425 gives avg about 235, so speed is about 193.
            if (travelTime > 0) {
                avg = (dist / travelTime);
            }
            speed = 0.82f * avg;
        }
        // Direction comes from facing and magnitude from speed: facing left always yields a
        // non-positive x and facing right a non-negative one, whatever the sign of speed.
        if (facingLeft) {
            if (speed < 0){
                velocity.x = speed ;}
            else {
                velocity.x = -speed ;}
        } else {
            if(speed<0){
                velocity.x = -speed;}
            else{velocity.x = speed;}
        }
        // The multipliers below stack. Same facing as Renatus, a pending turn and a StrikeTurn
        // together give 0.85 × 0.75 × 0.75 ≈ 0.478 of the base velocity.
        if (facingLeft == renatus.isFacingLeft()) {
            velocity.x *= 0.85f;
        }
        // Slows by 0.75 when Renatus has a turn beat and is turning left while the mob faces
        // right, or right while it faces left. When the controller queue is non-empty, that test
        // is ignored. The slowdown then applies only if the first entry's facing (or Renatus's
        // current facing, when the entry has none) differs from the mob's.
        if ((!renatus.turnBeat.equals(Renatus.TurnBeat.NONE) && ((renatus.turningState.equals(Renatus.TurningState.TURNING_LEFT) && !facingLeft) || (renatus.turningState.equals(Renatus.TurningState.TURNING_RIGHT) && facingLeft))) || renatusController.getQueue().size()>0) {
            if (renatusController.getQueue().size()>0) {
                if(renatusController.getQueue().getFirstEntry().facingLeft!=null){
                    if(renatusController.getQueue().getFirstEntry().facingLeft!=facingLeft){
                        velocity.x *= 0.75f;
                    }
                }else{
                    if(renatus.isFacingLeft()!=facingLeft){
                        velocity.x *= 0.75f;
                    }
                }
            }else {
                velocity.x *= 0.75f;
            }
        }
        if (renatus.renatusAttackState != null) {
            if (renatus.renatusAttackState instanceof StrikeTurn) {
                velocity.x *= 0.75f;
            }
        }
        // Damage overrides every multiplier above by recomputing from speed × 0.4. Facing right
        // keeps the sign of speed here, while facing left forces a non-positive value.
        if (renatus.isDamaged() && !mobTypeString.equals(FLYING)) {
            if (facingLeft) {
                if(speed<0){
                velocity.x = speed * 0.4f;}
                else{
                    velocity.x = -speed * 0.4f;
                }
            } else {
                velocity.x = speed * 0.4f;
            }
        } else if (renatus.isDamaged() && (mobTypeString.equals(FLYING)||mobTypeString.equals(CANINE)||mobTypeString.equals(SPIDER))) {
            if (facingLeft) {
                velocity.x = -speed * 0.4f;
            } else {
                velocity.x = speed * 0.4f;
            }
        }


        if (animationState != null) {
            if (!facingLeft) {
                if (!renatus.isFacingLeft()) {
                    canStep = position.x + velocity.cpy().scl(Math.min(delta, 0.02f)).x <= renatus.getPosition().x + scaleToScreenWidth(60);
                } else {
                    canStep = position.x + velocity.cpy().scl(Math.min(delta, 0.02f)).x <= renatus.getPosition().x - scaleToScreenWidth(60);
                }
            } else {
                if (!renatus.isFacingLeft()) {
                    canStep = position.x + velocity.cpy().scl(Math.min(delta, 0.02f)).x >= renatus.getPosition().x + scaleToScreenWidth(60);
                } else {
                    canStep = position.x + velocity.cpy().scl(Math.min(delta, 0.02f)).x >= renatus.getPosition().x - scaleToScreenWidth(60);
                }
            }
        }

        // Moves only with an animation state present and Renatus alive, using the same capped
        // delta as the check so the step cannot overshoot the stop line.
        if (canStep && !renatus.isDead) {
            if(animationState!=null){
                position.add(velocity.cpy().scl(Math.min(delta, 0.02f)).x, velocity.cpy().scl(Math.min(delta, 0.02f)).y);
            }
        }

    }

    /**
     * Maps a length given for a 2048-wide layout to the current MainMenu.WIDTH; if WIDTH were
     * 1024, 80 would become 40.
     */
    private float scaleToScreenWidth(float x){
        return (MainMenu.WIDTH *x)/2048f;
    }

    public void setFacingLeft(boolean facingLeft) {
        this.facingLeft = facingLeft;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Must run before setWeapon and setKilledFrom, both of which dereference the skeleton.
     */
    public void setSkeleton(Skeleton skeleton) {
        this.skeleton = skeleton;
        if(this.skeleton.getData().getName().toLowerCase().contains("skeleton")){
            this.jointsToDestroy = new Array<Joint>(5);
        }
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public void setAnimationSet(boolean animationSet) {
        this.animationSet = animationSet;
    }

    public void setBodies(Array<Body> bodies) {
        this.bodies = bodies;
    }

    public void setMobTypeString(String mobType) {
        this.mobTypeString = mobType;
    }

    /**
     * Tests run in order and the first match wins, while weaponName keeps the raw string. Example:
     * "Spear_pf" gives pf and PITCHFORK, and "x_2h" gives 2h and TWO_HANDED. A name matching none
     * leaves weapon empty and weaponType at its previous value, yet hasWeapon still becomes true.
     */
    public void setWeapon(String weapon) {
        this.weaponName = weapon;
        this.weapon = "";
        if (weapon.contains("pf")&&(weapon.contains("Pitchfork")||weapon.contains("Spear")||weapon.contains("Staff"))) {
            this.weapon = "pf";
            this.weaponType = WeaponType.PITCHFORK;
        } else if (weapon.contains("2h")&&!weapon.contains("Pitchfork")) {
            this.weaponType = WeaponType.TWO_HANDED;
            this.weapon = "2h";
        } else if (weapon.contains("1h")||weapon.contains("Butcher_knife")||weapon.equals("base_mace")) {
            this.weaponType = WeaponType.ONE_HANDED;
            this.weapon = "1h";
        }else if(weapon.contains("Unarmed") || weapon.contains("Weapon_head")) {
            this.weapon = "ua";
            this.weaponType = WeaponType.UNARMED;
            // A soul_weaponhead skeleton is treated as one-handed even when the weapon name is
            // Unarmed or Weapon_head.
            if(skeleton.getData().getName().equals("soul_weaponhead")){
                this.weaponType=WeaponType.ONE_HANDED;
                this.weapon = "1h";
            }
        }
        weaponB = true;

        // Battlecry records which animations exist for the weapon code. Both _Bu and _Bd give
        // BOTH, and just one of them gives BU or BD. Failing those, a plain _B gives B, and
        // otherwise the result is NONE. Example: weapon 1h with only 1h_Bd present gives BD.
        if(skeleton.getData().findAnimation(this.weapon+"_Bu")!=null){
            battlecry = Battlecry.BU;
            if(skeleton.getData().findAnimation(this.weapon+"_Bd")!=null){
                battlecry= Battlecry.BOTH;
            }
        }else{
            if(skeleton.getData().findAnimation(this.weapon+"_Bd")!=null){
                battlecry= Battlecry.BD;
                if(skeleton.getData().findAnimation(this.weapon+"_Bu")!=null){
                    battlecry= Battlecry.BOTH;
                }
            }else{
                if(skeleton.getData().findAnimation(this.weapon+"_B")!=null){
                    battlecry= Battlecry.B;
                }else{
                    battlecry= Battlecry.NONE;
                }
            }
        }
    }

    public void setAnimationName(String animationName) {
        this.animationName = animationName;
    }

    public void setRunningAnimationName(String runningAnimationName) {
        this.runningAnimationName = runningAnimationName;
    }

    public void setBodyNames(Array<String> bodyNames) {
        this.bodyNames = bodyNames;
    }

    public void setForceApplied(boolean forceApplied) {
        this.forceApplied = forceApplied;
    }

    /**
     * Picks the death particle only when the skeleton has a bone named death. Without it, or for
     * an unlisted bleedType or direction, particleName keeps its previous value. Blood, Smoke and
     * Goo choose by direction, Bones and Wood use bones, and Feathers always uses blood_up.
     */
    public void setKilledFrom(int killedFrom) {
        this.killedFrom = killedFrom;
        Bone deathBone = skeleton.findBone("death");
        if(deathBone!=null){
            if (bleedType.equals("Blood")) {
                if (killedFrom == DOWN) {
                    particleName = "blood_down";
                } else if (killedFrom == UP) {
                    particleName = "blood_up";
                } else if (killedFrom == HORIZONTAL) {
                    particleName = "blood_horizontal";
                }
            } else if (bleedType.equals("Bones")) {
                particleName = "bones";
            } else if (bleedType.equals("Smoke")) {
                if (killedFrom == DOWN) {
                    particleName = "blood_down";
                } else if (killedFrom == UP) {
                    particleName = "blood_up";
                } else if (killedFrom == HORIZONTAL) {
                    particleName = "blood_horizontal";
                }
            }else if(bleedType.equals("Wood")){
                particleName = "bones";
            }else if(bleedType.equals("Feathers")){
                particleName = "blood_up";
            }else if(bleedType.equals("Goo")){
                if (killedFrom == DOWN) {
                    particleName = "blood_down";
                } else if (killedFrom == UP) {
                    particleName = "blood_up";
                } else if (killedFrom == HORIZONTAL) {
                    particleName = "blood_horizontal";
                }
            }
        }
    }

    public String getParticleName() {
        return particleName;
    }

    public void setAnimationFinished(boolean animationFinished) {
        this.animationFinished = animationFinished;
    }

    public void setAttackAnimationFinished(boolean attackAnimationFinished) {
        this.attackAnimationFinished = attackAnimationFinished;
    }

    public void setAnimationPlaying(boolean animationPlaying) {
        this.animationPlaying = animationPlaying;
    }

    public void setBloodOn(boolean bloodOn) {
        this.bloodOn = bloodOn;
    }

    public void setBlockPossibility(boolean blockPossibility) {
        this.blockPossibility = blockPossibility;
    }

    public void setWeaponType(WeaponType weaponType) {
        this.weaponType = weaponType;
    }

    public void setForearmBugDone(boolean foreArmBugDone) {
        this.foreArmBugDone = foreArmBugDone;
    }

    public boolean isFacingLeft() {
        return facingLeft;
    }

    public void setAnimationState(AnimationState animationState) {
        this.animationState = animationState;
    }

    public State getState() {
        return state;
    }

    public float getSpeed() {
        return speed;
    }

    public Vector2 getPosition() {
        return position;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public String getSkin() {
        return skin;
    }

    public boolean isAlive() {
        return alive;
    }

    /**
     * Copies the current coordinates into finalPosition, because position may keep being shared
     * and changed, and clears willDie.
     */
    public void kill() {
        alive = false;
        finalPosition.x = position.x;
        finalPosition.y = position.y;
        willDie = false;
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    public AnimationState getAnimationState() {
        return animationState;
    }

    public boolean isAnimationSet() {
        return animationSet;
    }

    public Array<Body> getBodies() {
        return bodies;
    }

    public String getMobTypeString() {
        return mobTypeString;
    }

    public boolean hasWeapon() {
        return weaponB;
    }

    public void removeWeapon() {
        this.weaponB = false;
    }

    public String getAnimationName() {
        return animationName;
    }

    public String getRunningAnimationName() {
        return runningAnimationName;
    }

    public Array<String> getBodyNames() {
        return bodyNames;
    }

    public boolean isForceApplied() {
        return forceApplied;
    }

    public int getKilledFrom() {
        return killedFrom;
    }

    public boolean isAnimationFinished() {
        return animationFinished;
    }


    public boolean isAttackAnimationFinished() {
        return attackAnimationFinished;
    }

    public boolean isAnimationPlaying() {
        return animationPlaying;
    }

    public boolean isBloodOn() {
        return bloodOn;
    }

    public boolean isBlockPossibility() {
        return blockPossibility;
    }

    public WeaponType getWeaponType() {
        return weaponType;
    }

    public String getWeaponName(){
        return weaponName;
    }

    public boolean isForearmBugDone() {
        return foreArmBugDone;
    }

    public String getBleedType() {
        return bleedType;
    }

    public void setBleedType(String bleedType) {
        this.bleedType = bleedType;
    }

    /**
     * Results of the last update; travelTime keeps its old value on frames where track 0 is empty.
     */
    float travelTime;
    float dist;

    public boolean willDie = false;
    public Battlecry battlecry = Battlecry.NONE;

    public boolean hasParticles = false;
    public String particlePath = "";

    public void setMaxAndMin(Vector2 maxAndMin) {

    }

    public void setPosition(Vector2 position) {
        this.position = position;
    }

    boolean boosted = false;

    public void boostFlyingMob() {
        boosted = true;

    }

    public HashMap<String, Integer> getForceBodies() {
        return forceBodies;
    }

    public ForceScheme getAppliedForceScheme() {
        return appliedForceScheme;
    }

    public void setAppliedForceScheme(ForceScheme appliedForceScheme) {
        this.appliedForceScheme = appliedForceScheme;
    }

    public String getWeapon() {
        return weapon;
    }

    public Array<Body> getWeaponBodiesToDraw() {
        return weaponBodiesToDraw;
    }

    float speedCorrection = 0;

    /**
     * Result of the last step test in update; it starts false, so the mob does not move until a
     * frame with an animation state allows it.
     */
    boolean canStep = false;

    private float toPixelWidth(float x) {
        return Proportionizor.calculatePixelValWidth(x);
    }

    /**
     * Null unless setSkeleton saw a data name containing "skeleton" or setJointsToDestroy supplied
     * an array.
     */
    public Array<Joint> getJointToDestroy() {
        return this.jointsToDestroy;
    }

    public void setJointsToDestroy(Array<Joint> jointsToDestroy){
        this.jointsToDestroy = jointsToDestroy;
    }

    public enum State {
        IDLE, RUN, ATTACK, ATTACK_UP, ATTACK_DOWN, RUN_UP, RUN_DOWN, BATTLECRY, JUMP_DOWN, BATTLECRY_UP, BATTLECRY_DOWN
    }


    public enum WeaponType {
        TWO_HANDED, PITCHFORK, ONE_HANDED,UNARMED
    }

    public enum Battlecry {
        BU, BD, BOTH, B, NONE
    }
}
