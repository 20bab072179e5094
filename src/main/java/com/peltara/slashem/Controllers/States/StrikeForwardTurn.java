/*
 * Runs a forward strike that turns (names containing both "_FWD" and "TRN") on track 0 of the
 * character's Spine state. Its play and listener flow matches the plain forward strike, with two
 * additions: the start callback switches the leg and plays a turn sound. The complete callback may
 * then hand control to rc.strikeTurn through setTurn. setRenatusController must be called before
 * any strike completes, since complete reads rc. update must run before either play method so that
 * animationString is set.
 */
package com.peltara.slashem.Controllers.States;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Controllers.MobController;
import com.peltara.slashem.Controllers.RenatusController;
import com.peltara.slashem.Sounds.SoundLoader;
import com.peltara.slashem.Utils.Queue;
import com.peltara.slashem.Utils.ScoreCounter;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.GameScreen;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class StrikeForwardTurn implements RenatusState {

    public Renatus r;
    private String animationString;

    public boolean started = false;

    Queue queue;
    Array<Mob> deadMobs;

    //PARTICLES
    float x;
    float y;
    String foot;


    MobController mc;
    RenatusController rc;

    public StrikeForwardTurn(Renatus r) {
        this.r = r;
    }

    public void setRenatusController(RenatusController rc) {
        this.rc = rc;
    }

    @Override
    public void update(float delta) {
        // The name is rebuilt on every call. For example, with "X_1" running it becomes "<attack
        // state>_TRN_2", and with IDLE running it becomes "..._TRN_1". If nothing matches, it has
        // no variant suffix, and REVERSE_ is added whenever the character faces left.
        animationString = r.getAttackState().name() + "_TRN";
        if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("REVERSE_IDLE")) {
            animationString = animationString + "_2";
        } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("START")
                || r.getRunningAnimationName().contains("IDLE") || r.getRunningAnimationName().contains("DAMAGE")) {
            animationString = animationString + "_1";
        }

        if (r.isFacingLeft()) {
            animationString = "REVERSE_" + animationString;
        }
    }

    @Override
    public void playBeforeBeat(Queue queue) {
        if (!started) {
            r.animationState.setAnimation(0, animationString, false);
            if (this.queue == null)
                this.queue = queue;
        }
    }

    @Override
    public void playAfterBeat(float scale, long bcTime, Queue queue) {
        // Same timing rule as the plain strike: walk, turn and strike animations pass on their
        // track time, and anything else starts at elapsed seconds since bcTime times scale.
        if (!started) {
            if (r.animationState.getCurrent(0) != null) {
                if (r.animationState.getCurrent(0).getAnimation().getName().contains("WALK") ||
                        r.animationState.getCurrent(0).getAnimation().getName().contains("TURN") ||
                        r.animationState.getCurrent(0).getAnimation().getName().contains("STRIKE")) {

                    float time = r.animationState.getCurrent(0).getTrackTime();
                    r.animationState.setAnimation(0, animationString, false);
                    r.animationState.getCurrent(0).setTrackTime(time);
                } else {
                    long time = System.currentTimeMillis();
                    float timeSinceBeat = (time - bcTime) * 0.001f;
                    r.animationState.setAnimation(0, animationString, false);
                    r.animationState.getCurrent(0).setTrackTime(timeSinceBeat * scale);
                }
            } else {
                long time = System.currentTimeMillis();
                float timeSinceBeat = (time - bcTime) * 0.001f;
                r.animationState.setAnimation(0, animationString, false);
                r.animationState.getCurrent(0).setTrackTime(timeSinceBeat * scale);
            }
            if (this.queue == null)
                this.queue = queue;
        }
    }

    @Override
    public void drawParticles(float delta, SpriteBatch sB) {

    }

    @Override
    public void reset() {
        // Detaches the listener so that later animations on this character no longer trigger its
        // callbacks.
        r.animationState.removeListener(asl);
    }

    @Override
    public void setMobController(MobController mc) {
        this.mc = mc;
    }

    public AnimationState.AnimationStateListener asl =
            new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    // Only turn strikes pass this test, which is the opposite of the plain
                    // strike's filter, so the two listeners never handle the same animation.
                    if (r.animationState.getCurrent(0).getAnimation().getName().contains("_FWD") &&
                            r.animationState.getCurrent(0).getAnimation().getName().contains("TRN")) {
                        if (event.toString().equals("hit_on")) {
                            r.canDamage = true;

                        }
                        if (event.toString().equals("hit_off")) {

                        }

                        //PARTICLES
                        if (!r.particlesOff) {
                            if (event.toString().equals("leaves") && r.level == 8) {
                                foot = event.getString();
                                x = r.skeleton.findBone(foot).getWorldX();
                                y = r.skeleton.findBone(foot).getWorldY();
                                r.effects.add(r.particlePool.obtain());
                                r.effectPositions.add(new Vector2(x, y));
                                r.renatusEmitter.add("s");
                            } else if (event.toString().equals("splash") && r.level == 7) {
                                // the event may carry a misspelt bone name
                                if (event.getString().contains("Foor")) {
                                    event.setString(event.getString().replace("Foor", "Foot"));
                                }
                                foot = event.getString();
                                System.out.println(foot);
                                x = r.skeleton.findBone(foot).getWorldX();
                                y = r.skeleton.findBone(foot).getWorldY();
                                r.effects.add(r.particlePool.obtain());
                                r.effectPositions.add(new Vector2(x, y));
                            }
                        }
                    }
                }

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (r.animationState.getCurrent(0).getAnimation().getName().contains("_FWD") &&
                            r.animationState.getCurrent(0).getAnimation().getName().contains("TRN")) {
                        r.renatusAttackState = null;
                        started = false;
                        // Pops the head only when it is this kind of state, then follows with a
                        // turn unless rc's queue already has a StrikeTurn at its head.
                        if (queue != null) {
                            if (queue.size() > 0) {
                                if (queue.getFirstEntry().renatusState instanceof StrikeForwardTurn)
                                    queue.popFirst();
                            }
                        }
                        queue = null;
                        r.canDamage = false;
                        if (rc.getQueue().size() > 0) {
                            if (!(rc.getQueue().getFirstEntry().renatusState instanceof StrikeTurn)) {
                                setTurn();
                            }
                        } else if (rc.getQueue().size() == 0) {
                            setTurn();
                        }
                        r.allowSpawn = true;
                    }
                }

                @Override
                public void start(AnimationState.TrackEntry entry) {
                    if (r.animationState.getCurrent(0).getAnimation().getName().contains("_FWD") &&
                            r.animationState.getCurrent(0).getAnimation().getName().contains("TRN")) {
                        // Damage, killing and the leg switch start with the animation. Animation
                        // names containing "1" play TURN_01 and all others play TURN_02.
                        r.switchLeg();
                        started = true;

                        r.canDamage = true;
                        r.allowSpawn = false;
                        ScoreCounter.killCombo();
                        r.canKill = true;

                        //AUDIO
                        if (r.animationState.getCurrent(0).getAnimation().getName().contains("1"))
                            GameScreen.player.playRenatus(SoundLoader.TURN_01);
                        else
                            GameScreen.player.playRenatus(SoundLoader.TURN_02);

                    }
                }

                @Override
                public void end(AnimationState.TrackEntry entry) {
                    // Unlike complete, end only clears started and leaves the queue and flags
                    // alone.
                    if (entry.getAnimation().getName().contains("_FWD") &&
                            entry.getAnimation().getName().contains("TRN")) {
                        started = false;
                    }
                }
            };


    public AnimationState.AnimationStateListener getAsl() {
        return asl;
    }

    /**
     * Maps the running variant onto the horizontal turn and keeps its number. For example,
     * "REVERSE_X_TRN_2" gives "REVERSE_STRIKE_HORIZONTAL_TRN_2". If the name contains neither "1"
     * nor "2", the running name itself is reused and isFWD is left unchanged.
     */
    private void setTurn() {
        String animation = r.getRunningAnimationName();
        if (animation.contains("1")) {
            rc.strikeTurn.isFWD = true;
            System.out.println("FWD set to true");
            animation = "STRIKE_HORIZONTAL_TRN_1";
        } else if (animation.contains("2")) {
            rc.strikeTurn.isFWD = true;
            System.out.println("FWD set to true");
            animation = "STRIKE_HORIZONTAL_TRN_2";
        }


        // The REVERSE_ prefix carries the current facing over to the turn. Both branches then make
        // rc.strikeTurn the character's attack state.
        if (r.getRunningAnimationName().contains("REVERSE")) {
            animation = "REVERSE_" + animation;
            rc.strikeTurn.animationString = animation;
            r.renatusAttackState = rc.strikeTurn;
        } else {
            rc.strikeTurn.animationString = animation;
            r.renatusAttackState = rc.strikeTurn;
        }
    }


    @Override
    public void setDeadMobs(Array<Mob> deadMobs) {
        this.deadMobs = deadMobs;
    }
}
