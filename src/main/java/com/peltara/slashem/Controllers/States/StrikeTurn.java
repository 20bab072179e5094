/*
 * Drives Renatus's turn-around strike. It builds a Spine animation name of the form
 * [REVERSE_]<attack>_TRN_<1|2> from the attack state, the running animation and the facing, then
 * plays it on track 0. update only recomputes the name. playBeforeBeat and playAfterBeat also
 * start the animation, and playAfterBeat skips ahead by the time since the beat. The listener asl
 * reacts to the turn's start, events, completion and end: it toggles damage, spawns particles,
 * pops the turn from the shared Queue and hands control back to Walk. The started flag blocks both
 * play methods from restarting a turn already running.
 */
package com.peltara.slashem.Controllers.States;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Controllers.MobController;
import com.peltara.slashem.Sounds.SoundLoader;
import com.peltara.slashem.Utils.Queue;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.GameScreen;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class StrikeTurn implements RenatusState {
    /**
     * State that Renatus is handed back to when the turn starts, completes or ends.
     */
    Walk walk;
    public Renatus r;
    public String animationString;
    Array<Mob> deadMobs;
    MobController mobController;
    /**
     * Scratch values for the bone named by the latest particle event and that bone's world
     * position.
     */
    String foot;
    float x, y;

    /**
     * Set by the listener's start callback and cleared by complete or end; while true, both play
     * methods do nothing.
     */
    public boolean started = false;
    /**
     * When true, complete and end leave the queue entry alone and end does not flip facing;
     * complete and end reset it to false.
     */
    public boolean isFWD = false;

    public boolean wasFWD = false;
    /**
     * Queue captured by the first play call of a turn, so the listener can pop the turn's entry
     * when it finishes; set back to null once released.
     */
    Queue queue;




    public StrikeTurn(final Renatus renatus, Walk walk) {
        this.r = renatus;
        this.walk = walk;

    }

    @Override
    public void update(float v) {
        // Only recomputes animationString without playing it; the play methods repeat the same
        // derivation before starting the animation.
        animationString = "";

        // The running animation is already a forward turn, so its number and REVERSE prefix are
        // kept and only the _FWD part of the attack name is dropped, e.g. attack A_FWD while
        // running REVERSE_A_FWD_TRN_2 gives REVERSE_A_TRN_2.
        if (r.getRunningAnimationName().contains("FWD") && r.getRunningAnimationName().contains("TRN")) {

            animationString = r.getAttackState().name();
            animationString = animationString.replace("_FWD", "");
            animationString += "_TRN_";
            if (r.getRunningAnimationName().contains("1")) {
                animationString += "1";
            } else if (r.getRunningAnimationName().contains("2")) {
                animationString += "2";
            }
            if (r.getRunningAnimationName().contains("REVERSE")) {
                animationString = "REVERSE_" + animationString;
            }


        } else {


            // Base name is the attack state's name without _FWD plus _TRN_, so A_FWD and A both
            // give A_TRN_.
            animationString = r.getAttackState().name();
            animationString = animationString.replace("_FWD", "");
            animationString += "_TRN_";

            // Facing right picks the REVERSE_ variant, which makes Renatus face left once played;
            // the number alternates with the running one, so attack A with a running name
            // containing 1 gives REVERSE_A_TRN_2.
            if (!r.isFacingLeft()) {
                // The 1/IDLE test runs first, so a name holding both 1 and 2, or REVERSE_IDLE,
                // gets suffix 2; a name matching neither test leaves the base with no number.
                if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("IDLE")) {
                    animationString = "REVERSE_" + animationString + "2";
                } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("REVERSE_IDLE")
                        || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE")) {

                    animationString = "REVERSE_" + animationString + "1";

                }


            } else if (r.isFacingLeft()) {
                if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("IDLE")) {
                    animationString += "2";
                } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("REVERSE_IDLE")
                        || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE")) {

                    animationString += "1";
                }
            }


            // While a TURN animation runs, its own REVERSE prefix decides the variant instead of
            // the facing: the base is rebuilt and the opposite prefix is chosen, so TURN_1 yields
            // REVERSE_A_TRN_2 and REVERSE_TURN_1 yields A_TRN_2.
            if (r.getRunningAnimationName().contains("TURN")) {
                animationString = r.getAttackState().name();
                animationString = animationString.replace("_FWD", "");
                animationString += "_TRN_";
            }

            if (r.getRunningAnimationName().contains("TURN") && !r.getRunningAnimationName().contains("REVERSE")) {

                if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("IDLE")) {
                    animationString = "REVERSE_" + animationString + "2";
                } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("REVERSE_IDLE")
                        || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE")) {

                    animationString = "REVERSE_" + animationString + "1";

                }
            } else if (r.getRunningAnimationName().contains("TURN") && r.getRunningAnimationName().contains("REVERSE")) {
                if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("IDLE")) {
                    animationString += "2";
                } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("REVERSE_IDLE")
                        || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE")) {

                    animationString += "1";
                }
            }
        }
    }

    @Override
    public void playBeforeBeat(Queue queue) {
        // Skipped once the turn has started, so a later beat call cannot restart it midway.
        if (!started) {


            if (r.getRunningAnimationName().contains("FWD") && r.getRunningAnimationName().contains("TRN")) {

                animationString = r.getAttackState().name();
                animationString = animationString.replace("_FWD", "");
                animationString += "_TRN_";
                if (r.getRunningAnimationName().contains("1")) {
                    animationString += "1";
                } else if (r.getRunningAnimationName().contains("2")) {
                    animationString += "2";
                }
                if (r.getRunningAnimationName().contains("REVERSE")) {
                    animationString = "REVERSE_" + animationString;
                }


            } else {


                animationString = r.getAttackState().name();
                animationString = animationString.replace("_FWD", "");
                animationString += "_TRN_";

                if (!r.isFacingLeft()) {
                    if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("IDLE")) {
                        animationString = "REVERSE_" + animationString + "2";
                    } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("REVERSE_IDLE")
                            || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE")) {

                        animationString = "REVERSE_" + animationString + "1";

                    }


                } else if (r.isFacingLeft()) {
                    if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("IDLE")) {
                        animationString += "2";
                    } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("REVERSE_IDLE")
                            || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE")) {

                        animationString += "1";
                    }
                }


                if (r.getRunningAnimationName().contains("TURN") && !r.getRunningAnimationName().contains("REVERSE")) {
                    animationString = r.getAttackState().name();
                    animationString = animationString.replace("_FWD", "");
                    animationString += "_TRN_";

                    if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("IDLE")) {
                        animationString = "REVERSE_" + animationString + "2";
                    } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("REVERSE_IDLE")
                            || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE")) {

                        animationString = "REVERSE_" + animationString + "1";

                    }
                } else if (r.getRunningAnimationName().contains("TURN") && r.getRunningAnimationName().contains("REVERSE")) {
                    animationString = r.getAttackState().name();
                    animationString = animationString.replace("_FWD", "");
                    animationString += "_TRN_";

                    if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("IDLE")) {
                        animationString += "2";
                    } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("REVERSE_IDLE")
                            || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE")) {

                        animationString += "1";
                    }
                }
            }

            // Attack states whose name contains NONE produce no animation; otherwise the tracks
            // are cleared and the turn is set on track 0 without looping.
            if (!animationString.contains("NONE")) {
                r.animationState.clearTracks();
                r.animationState.setAnimation(0, animationString, false);
                // Only the first play call of a turn stores the queue; later calls keep the held
                // reference until the listener releases it.
                if (this.queue == null) {
                    this.queue = queue;
                }
                // Facing follows the chosen animation immediately: REVERSE variants face left, all
                // others face right.
                if (r.animationState.getCurrent(0).getAnimation().getName().contains("REVERSE")) {
                    r.setFacingLeft(true);
                } else {
                    r.setFacingLeft(false);
                }
            }
        }

    }


    @Override
    public void playAfterBeat(float scale, long time, Queue queue) {
        if (!started) {
            if (r.getRunningAnimationName().contains("FWD") && r.getRunningAnimationName().contains("TRN")) {

                animationString = r.getAttackState().name();
                animationString = animationString.replace("_FWD", "");
                animationString += "_TRN_";
                if (r.getRunningAnimationName().contains("1")) {
                    animationString += "1";
                } else if (r.getRunningAnimationName().contains("2")) {
                    animationString += "2";
                }
                if (r.getRunningAnimationName().contains("REVERSE")) {
                    animationString = "REVERSE_" + animationString;
                }


            } else {


                animationString = r.getAttackState().name();
                animationString = animationString.replace("_FWD", "");
                animationString += "_TRN_";

                if (!r.isFacingLeft()) {
                    if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("IDLE")) {
                        animationString = "REVERSE_" + animationString + "2";
                    } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("REVERSE_IDLE")
                            || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE")) {

                        animationString = "REVERSE_" + animationString + "1";

                    }


                } else if (r.isFacingLeft()) {
                    if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("IDLE")) {
                        animationString += "2";
                    } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("REVERSE_IDLE")
                            || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE")) {

                        animationString += "1";
                    }
                }


                if (r.getRunningAnimationName().contains("TURN") && !r.getRunningAnimationName().contains("REVERSE")) {
                    animationString = r.getAttackState().name();
                    animationString = animationString.replace("_FWD", "");
                    animationString += "_TRN_";

                    if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("IDLE")) {
                        animationString = "REVERSE_" + animationString + "2";
                    } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("REVERSE_IDLE")
                            || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE")) {

                        animationString = "REVERSE_" + animationString + "1";

                    }
                } else if (r.getRunningAnimationName().contains("TURN") && r.getRunningAnimationName().contains("REVERSE")) {
                    animationString = r.getAttackState().name();
                    animationString = animationString.replace("_FWD", "");
                    animationString += "_TRN_";

                    if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().contains("IDLE")) {
                        animationString += "2";
                    } else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().contains("REVERSE_IDLE")
                            || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE")) {

                        animationString += "1";
                    }
                }
            }


            if (!animationString.contains("NONE")) {
                // Starts the animation partway in to make up for lateness: the milliseconds
                // elapsed since time are converted to seconds and multiplied by scale, so 200 ms
                // late with scale 1.5 sets track time 0.3 s.
                long actualTime = System.currentTimeMillis();
                float offsetInSeconds = (actualTime - time) * 0.001f;
                r.animationState.clearTracks();
                r.animationState.setAnimation(0, animationString, false);
                r.animationState.getCurrent(0).setTrackTime(offsetInSeconds * scale);

                if (this.queue == null) {
                    this.queue = queue;
                }
                if (r.animationState.getCurrent(0).getAnimation().getName().contains("REVERSE")) {
                    r.setFacingLeft(true);
                } else {
                    r.setFacingLeft(false);
                }
            }
        }

    }

    @Override
    public void drawParticles(float v, SpriteBatch batch) {

    }

    @Override
    public void reset() {
        // Detaches the turn listener; its callbacks stop until it is added to the animation state
        // again through getAsl.
        r.animationState.removeListener(asl);
    }

    @Override
    public void setMobController(MobController mobController) {
        this.mobController = mobController;
    }

    // Animation StateListener //
    public AnimationState.AnimationStateListener asl = new AnimationState.AnimationStateAdapter() {
        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            // Reacts only while track 0 plays a turn animation without _FWD, so events from other
            // animations reaching this listener are ignored.
            if (!r.animationState.getCurrent(0).getAnimation().getName().contains("_FWD")) {
                if (r.animationState.getCurrent(0).getAnimation().getName().contains("TRN")) {

                    // hit_on opens the damage window again; complete closes it.
                    if (event.toString().equals("hit_on")) {
                        r.canDamage = true;
                    }

                    if (!r.particlesOff) {
                        // The event's string value names a bone, and the effect is placed at that
                        // bone's world position; leaves fire only at level 8, which also tags the
                        // emitter list, and splash fires only at level 7.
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
        }

        @Override
        public void complete(AnimationState.TrackEntry entry) {
            if (!r.animationState.getCurrent(0).getAnimation().getName().contains("_FWD")) {
                if (r.animationState.getCurrent(0).getAnimation().getName().contains("TRN")) {
                    // A forward turn leaves the queue entry in place. Otherwise the head is popped
                    // only if it is a StrikeTurn, so an unrelated entry is not consumed. The
                    // reference is then dropped so the next turn captures a fresh queue.
                    if (!isFWD) {

                        if (queue != null && queue.size() > 0) {
                            if (queue.getFirstEntry().renatusState instanceof StrikeTurn) {
                                queue.popFirst();
                            }
                        }
                        queue = null;
                    }
                    // Restores walking: the attack is cleared, spawning is re-enabled, damage is
                    // closed and started is cleared so the next turn can be played.
                    r.startWalk = false;
                    r.renatusAttackState = null;
                    r.renatusState = walk;
                    started = false;
                    isFWD = false;
                    r.turnBeat = Renatus.TurnBeat.NONE;
                    r.switchLeg();
                    r.allowSpawn = true;
                    r.canDamage = false;
                    if (r.animationState.getCurrent(0).getAnimation().getName().contains("REVERSE")) {
                        r.setFacingLeft(true);
                    } else {
                        r.setFacingLeft(false);
                    }
                }
            }
        }

        @Override
        public void start(AnimationState.TrackEntry entry) {
            if (!r.animationState.getCurrent(0).getAnimation().getName().contains("_FWD")) {
                if (r.animationState.getCurrent(0).getAnimation().getName().contains("TRN")) {

                    // A turn begun from a forward turn also sets playBig and clears the shining
                    // state.
                    if (r.getRunningAnimationName().contains("FWD") && r.getRunningAnimationName().contains("TRN")) {
                        r.playBig = true;
                        r.setShiningState(Renatus.ShiningState.NONE);
                    }

                    // Control moves to Walk as soon as the turn starts, while started blocks
                    // replays; spawning stays off until complete turns it back on.
                    r.canKill = true;
                    r.renatusAttackState = null;
                    r.switchLeg();
                    started = true;
                    r.canDamage = true;
                    r.renatusState = walk;
                    r.turnBeat = Renatus.TurnBeat.NONE;
                    r.allowSpawn = false;
                    if (r.animationState.getCurrent(0).getAnimation().getName().contains("REVERSE")) {
                        r.setFacingLeft(true);
                    } else {
                        r.setFacingLeft(false);
                    }

                    // The turn sound matches the animation's number: names containing 1 play
                    // TURN_01, all others TURN_02.
                    if (r.animationState.getCurrent(0).getAnimation().getName().contains("1")) {
                        GameScreen.player.playRenatus(SoundLoader.TURN_01);
                    } else {
                        GameScreen.player.playRenatus(SoundLoader.TURN_02);
                    }
                }
            }


        }

        @Override
        public void end(AnimationState.TrackEntry entry) {
            // Reads the name from the ending entry rather than track 0, which may already hold
            // another animation or be empty when end fires.
            if (!entry.getAnimation().getName().contains("_FWD")) {
                if (entry.getAnimation().getName().contains("TRN")) {

                    // Clearing started here too lets the next turn be played even when the turn
                    // was cut off and complete never fired.
                    started = false;
                    if (!isFWD) {
                        if (queue != null && queue.size() > 0) {
                            if (queue.getFirstEntry().renatusState instanceof StrikeTurn) {
                                queue.popFirst();
                            }
                        }
                        queue = null;

                        r.setFacingLeft(!r.isFacingLeft());
                    }
                    isFWD = false;
                    r.renatusState = walk;
                    r.turnBeat = Renatus.TurnBeat.NONE;
                    // The final facing comes from the ending animation's name, REVERSE meaning
                    // left.
                    if (entry.getAnimation().getName().contains("REVERSE")) {
                        r.setFacingLeft(true);
                    } else {
                        r.setFacingLeft(false);
                    }
                }
            }
        }
    };

    /**
     * Exposes the listener so it can be added to Renatus's animation state; reset removes it
     * again.
     */
    public AnimationState.AnimationStateListener getAsl() {
        return asl;
    }

    @Override
    public void setDeadMobs(Array<Mob> deadMobs) {
        this.deadMobs = deadMobs;
    }
}
