/*
 * Runs a forward strike (animation names containing "_FWD" but not "TRN") on track 0 of the
 * character's Spine animation state. update picks the animation name, then playBeforeBeat or
 * playAfterBeat starts it, so update must run before either play method. The listener asl receives
 * Spine's start, event, complete and end callbacks once registered on r.animationState. Through
 * those callbacks it raises and clears the started flag and the character's damage and spawn
 * flags. It also pops the queue's head when the strike finishes.
 */
package com.peltara.slashem.Controllers.States;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Controllers.MobController;
import com.peltara.slashem.Utils.Queue;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.Renatus;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class NormalStrike implements RenatusState {

    public Renatus r;
    private String animationString;

    /**
     * Set by the listener's start callback and cleared on complete or end; while true, both play
     * methods do nothing, so a running strike is not restarted.
     */
    public boolean started = false;

    /**
     * Taken from the first play call only and cleared once the strike finishes, so the head is
     * popped from the queue this strike was started with.
     */
    Queue queue;
    Array<Mob> deadMobs;

    //PARTICLES
    float x;
    float y;
    String foot;

    MobController mc;
    private boolean afterBeat = false;

    public NormalStrike(Renatus r) {
        this.r = r;
    }

    @Override
    public void update(float delta) {
        // Picks the opposite variant of whatever is running, so back-to-back strikes alternate.
        // Idle, start and damage animations lead into _1, but REVERSE_IDLE is tested first and
        // leads into _2. If nothing matches, the previous animationString is kept, or a first
        // strike leads into _1.
        if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("REVERSE_IDLE")) {
            animationString = r.getAttackState().name() + "_2";
        } else if (animationString == null || r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("START")
                || r.getRunningAnimationName().contains("IDLE") || r.getRunningAnimationName().contains("DAMAGE")) {
            animationString = r.getAttackState().name() + "_1";
        }

        // The prefix is added at most once, because a name kept from an earlier call may already
        // carry it; a kept "REVERSE_X_1" stays as it is rather than becoming
        // "REVERSE_REVERSE_X_1".
        if (r.isFacingLeft() && !animationString.contains("REVERSE_")) {
            animationString = "REVERSE_" + animationString;
        }
    }

    @Override
    public void playBeforeBeat(Queue queue) {
        if (!started) {
            if (!r.getRunningAnimationName().equals(r.getRunningAnimationName())) {
                if (r.getRunningAnimationName().contains("1")) {
                    animationString = animationString.replace("1", "2");
                } else if (r.getRunningAnimationName().contains("2")) {
                    animationString = animationString.replace("2", "1");
                }
            }
            // Starts the strike on track 0 at track time zero, replacing whatever was playing.
            r.animationState.setAnimation(0, animationString, false);
            if (this.queue == null) {
                this.queue = queue;
            }
        }
    }

    @Override
    public void playAfterBeat(float scale, long bcTime, Queue queue) {
        if (!started) {
            if (r.animationState.getCurrent(0) != null) {
                // Walk, turn and strike animations are already on the beat, so the strike takes
                // over their track time and stays in phase with the motion it replaces.
                if (r.animationState.getCurrent(0).getAnimation().getName().contains("WALK") ||
                        r.animationState.getCurrent(0).getAnimation().getName().contains("TURN") ||
                        r.animationState.getCurrent(0).getAnimation().getName().contains("STRIKE")) {

                    float time = r.animationState.getCurrent(0).getTrackTime();
                    r.animationState.setAnimation(0, animationString, false);
                    r.animationState.getCurrent(0).setTrackTime(time);
                } else {
                    // Otherwise the strike is started partway in, at the seconds elapsed since the
                    // beat times scale; for example, a beat 1000 ms ago with scale 0.5 gives a
                    // track time of 1.0 × 0.5 = 0.5 s.
                    long time = System.currentTimeMillis();
                    float timeSinceBeat = (time - bcTime) * 0.001f;
                    r.animationState.setAnimation(0, animationString, false);
                    r.animationState.getCurrent(0).setTrackTime(timeSinceBeat * scale);
                }
            } else {
                // With nothing on the track there is no time to inherit, so the beat-relative
                // start is used.
                long time = System.currentTimeMillis();
                float timeSinceBeat = (time - bcTime) * 0.001f;
                r.animationState.setAnimation(0, animationString, false);
                r.animationState.getCurrent(0).setTrackTime(timeSinceBeat * scale);
            }
            if (this.queue == null) {
                this.queue = queue;
            }
        }
    }

    @Override
    public void drawParticles(float delta, SpriteBatch sB) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setMobController(MobController mc) {
        this.mc = mc;
    }

    public AnimationState.AnimationStateListener asl =
            new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    // Turn strikes also contain "_FWD", and excluding "TRN" keeps this listener
                    // from reacting to their animations.
                    if (r.animationState.getCurrent(0).getAnimation().getName().contains("_FWD") &&
                            !r.animationState.getCurrent(0).getAnimation().getName().contains("TRN")) {
                        if (event.toString().equals("hit_on")) {
                            r.canDamage = true;
                        }
                        if (event.toString().equals("hit_off")) {
                        }

                        //PARTICLES
                        if (event.toString().contains("blood")) {
                        }

                        //LEAVES
                        if (!r.particlesOff) {
                            // On level 8, a leaves event places a particle at the world position
                            // of the bone named by the event's string and adds an entry to
                            // renatusEmitter. Effects and positions are appended together so that
                            // equal indexes pair each effect with its spot.
                            if (event.toString().equals("leaves") && r.level == 8) {
                                foot = event.getString();
                                x = r.skeleton.findBone(foot).getWorldX();
                                y = r.skeleton.findBone(foot).getWorldY();
                                r.effects.add(r.particlePool.obtain());
                                r.effectPositions.add(new Vector2(x, y));
                                r.renatusEmitter.add("s");
                            } else if (event.toString().equals("splash") && r.level == 7) {
                                foot = event.getString();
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
                            !r.animationState.getCurrent(0).getAnimation().getName().contains("TRN")) {

                        if (afterBeat) {
                            afterBeat = false;
                        }
                        // The head is popped only if it is a NormalStrike, so a different state
                        // queued in front is never removed by mistake.
                        r.renatusAttackState = null;
                        if (queue != null) {
                            if (queue.size() > 0) {
                                if (queue.getFirstEntry().renatusState instanceof NormalStrike) {
                                    queue.popFirst();
                                }
                            }
                        }
                        // Clearing queue here also means a later end callback for the same strike
                        // finds it null and does not pop a second entry.
                        queue = null;
                        started = false;
                        r.canDamage = false;
                        r.allowSpawn = true;
                    }
                }

                @Override
                public void start(AnimationState.TrackEntry entry) {
                    // The facing is taken from the animation name, so a REVERSE_ strike always
                    // leaves the character facing left. Spawning stays blocked until complete.
                    if (r.animationState.getCurrent(0).getAnimation().getName().contains("_FWD") &&
                            !r.animationState.getCurrent(0).getAnimation().getName().contains("TRN")) {
                        started = true;
                        r.canDamage = true;
                        r.canKill = true;
                        if (r.animationState.getCurrent(0).getAnimation().getName().contains("REVERSE")) {
                            r.setFacingLeft(true);
                        } else {
                            r.setFacingLeft(false);
                        }
                        r.allowSpawn = false;
                    }
                }

                @Override
                public void end(AnimationState.TrackEntry entry) {
                    // This tests the ending entry rather than the track's current animation, which
                    // may already be the one that replaced it.
                    if (entry.getAnimation().getName().contains("_FWD") &&
                            !entry.getAnimation().getName().contains("TRN")) {
                        started = false;
                        if (queue != null) {
                            if (queue.size() > 0) {
                                if (queue.getFirstEntry().renatusState instanceof NormalStrike) {
                                    queue.popFirst();
                                }
                            }
                        }
                        queue = null;
                        if (r.skeleton.getFlipX()) {
                        }
                    }
                }
            };


    public AnimationState.AnimationStateListener getAsl() {
        return asl;
    }

    @Override
    public void setDeadMobs(Array<Mob> deadMobs) {
        this.deadMobs = deadMobs;
    }
}
