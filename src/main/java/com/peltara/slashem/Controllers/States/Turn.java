/*
 * Drives Renatus through a turn-around. update picks a TURN clip on the opposite leg from the
 * running clip, adding a REVERSE_ prefix when facing left, and the beat callbacks start that clip
 * on track 0. The listener asl reacts to that clip: start marks the turn as begun, plays the turn
 * sound and blocks spawning and damage, while complete and end set facing and skeleton flip and
 * hand Renatus back to the Walk state. The started flag is shared between the listener and the
 * play methods, so a turn already under way is not restarted on later beats. A turn asked for
 * during a STRIKE clip clears the queue and queues StrikeTurn instead.
 */
package com.peltara.slashem.Controllers.States;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Controllers.BeatController;
import com.peltara.slashem.Controllers.MobController;
import com.peltara.slashem.Controllers.RenatusController;
import com.peltara.slashem.Sounds.SoundLoader;
import com.peltara.slashem.Utils.Queue;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.GameScreen;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class Turn implements RenatusState{

    public Renatus r;

    /**
     * walk is the state restored when a turn finishes; strikeTurn is queued instead of a plain
     * turn when a strike is running.
     */
    Walk walk;
    RenatusController renatusController;
    StrikeTurn strikeTurn;

    public Turn(Renatus renatus, Walk walk, RenatusController renatusController, StrikeTurn strikeTurn){

        this.r = renatus;
        this.walk = walk;
        this.renatusController = renatusController;
        this.strikeTurn = strikeTurn;
    }
    private String animationString;
    String foot;
    float x, y;
    /**
     * Set by the start callback and cleared by complete and end; while true, both play methods
     * leave the running turn clip alone.
     */
    public boolean started = false;
    boolean turnSet = false;

    /**
     * Each callback first checks for a TURN clip, so callbacks for other clips on the same
     * animation state are ignored.
     */
    public AnimationState.AnimationStateListener asl = new AnimationState.AnimationStateAdapter() {
        @Override
        public void event(AnimationState.TrackEntry entry, Event event){

            if(r.animationState.getCurrent(0).getAnimation().getName().contains("TURN")) {
                if (!r.particlesOff) {
                    // The event's string value names a foot bone, and that bone's world position
                    // is where the pooled particle effect is placed; leaves fire only on level 8
                    // and also push "w" to renatusEmitter, splashes only on level 7.
                    if (event.toString().equals("leaves") && r.level == 8) {
                        foot = event.getString();
                        x = r.skeleton.findBone(foot).getWorldX();
                        y = r.skeleton.findBone(foot).getWorldY();

                        r.effects.add(r.particlePool.obtain());
                        r.effectPositions.add(new Vector2(x, y));

                        r.renatusEmitter.add("w");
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
        public void complete(AnimationState.TrackEntry entry){

            if(r.animationState.getCurrent(0).getAnimation().getName().contains("TURN")) {
                // A REVERSE turn ends facing right and a plain turn ends facing left, so facing
                // changes only once the clip has fully played.
                if (r.animationState.getCurrent(0).getAnimation().getName().contains("REVERSE"))
                    r.setFacingLeft(false);
                else
                    r.setFacingLeft(true);

                if (!r.isFacingLeft())
                    r.turningState = Renatus.TurningState.TURNING_LEFT;
                else
                    r.turningState = Renatus.TurningState.TURNING_RIGHT;

                // Returns control to Walk with zero velocity and clears started so a later turn
                // request can start a fresh clip.
                r.renatusState = walk;
                r.startWalk = false;
                r.getVelocity().x = 0f;
                r.turnBeat = Renatus.TurnBeat.NONE;
                started = false;
                r.allowSpawn = true;
            }
        }

        @Override
        public void start(AnimationState.TrackEntry entry){
            if(r.animationState.getCurrent(0).getAnimation().getName().contains("TURN")) {
                r.getVelocity().x = 0f;

                if (!r.isFacingLeft())
                    r.turningState = Renatus.TurningState.TURNING_LEFT;
                else
                    r.turningState = Renatus.TurningState.TURNING_RIGHT;
                // Once set, playBeforeBeat and playAfterBeat stop re-setting the clip on later
                // beats.
                started = true;
                r.canDamage = false;
                r.allowSpawn = false;

                // SOUND
                if (r.animationState.getCurrent(0).getAnimation().getName().contains("2"))
                    GameScreen.player.playRenatus(SoundLoader.TURN_02);
                else
                    GameScreen.player.playRenatus(SoundLoader.TURN_01);
            }
        }

        @Override
        public void end(AnimationState.TrackEntry entry){

            // Reads the ending entry's own clip rather than track 0, which may already hold a
            // different clip; the flip follows the same REVERSE rule complete uses for facing.
            if(entry.getAnimation().getName().contains("TURN")) {
                r.renatusState = walk;
                r.turnBeat = Renatus.TurnBeat.NONE;
                r.startWalk = false;
                started = false;
                if (entry.getAnimation().getName().contains("REVERSE"))
                    r.skeleton.setFlipX(false);
                else
                    r.skeleton.setFlipX(true);

            }
        }
    };

    @Override
    public void update(float delta) {


        // Picks the opposite leg: WALK_1 or REVERSE_IDLE gives TURN_2, while WALK_2, IDLE,
        // WALK_START or a DAMAGE clip gives TURN_1; the "1" test runs first, and any other clip
        // keeps the previous choice.
        if (r.getRunningAnimationName().contains("1") || r.getRunningAnimationName().equals("REVERSE_IDLE"))
            animationString = "TURN_2";

        else if (r.getRunningAnimationName().contains("2") || r.getRunningAnimationName().equals("IDLE") || r.getRunningAnimationName().contains("START") || r.getRunningAnimationName().contains("DAMAGE"))
            animationString = "TURN_1";

        // The contains check stops a second prefix, e.g. TURN_2 becomes REVERSE_TURN_2 only once.
        if (r.isFacingLeft())
            if(!animationString.contains("REVERSE_"))
                animationString = "REVERSE_" + animationString;

        r.getVelocity().x = 0f;
    }

    @Override
    public void playBeforeBeat(Queue queue) {
        if(!started)
            r.animationState.setAnimation(0, animationString, false);
    }

    @Override
    public void playAfterBeat(float scale, long bcTime, Queue queue) {

            // The else further down belongs to the null check, so with no clip on track 0 the turn
            // starts at the beat's elapsed time; once started is set this method does nothing.
            if(!started)
                if(r.animationState.getCurrent(0) != null){
                    // Swapping from a walk or turn clip keeps the current track time, so the turn
                    // continues at the same point in the step.
                    if(r.animationState.getCurrent(0).getAnimation().getName().contains("WALK") || r.animationState.getCurrent(0).getAnimation().getName().contains("TURN")){
                        float time = r.animationState.getCurrent(0).getTrackTime();
                        r.animationState.setAnimation(0, animationString, false);
                        r.animationState.getCurrent(0).setTrackTime(time);
                    }
                else if(r.animationState.getCurrent(0).getAnimation().getName().contains("STRIKE")) {

                        // Drops up to two queued entries and reopens the queue so the strike turn
                        // becomes the only pending action.
                        if(queue.size() == 2){
                            queue.popSecond();
                            queue.popFirst();
                        }else if(queue.size() == 1){
                            queue.popFirst();
                        }
                        queue.allowQueuePopulation();

                        // update(0) lets StrikeTurn compute its own clip name, whose leg digit is
                        // then forced to match this turn's, e.g. TURN_1 swaps a 2 in that name for
                        // 1.
                        strikeTurn.update(0);

                        if(animationString.contains("1")){
                                if(strikeTurn.animationString.contains("2"))
                                    strikeTurn.animationString = strikeTurn.animationString.replace("2","1");
                          }else if(animationString.contains("2")) {

                            if (strikeTurn.animationString.contains("1"))
                                strikeTurn.animationString = strikeTurn.animationString.replace("1","2");
                        }
                        queue.addToQueue(strikeTurn, 0, BeatController.Beat.AFTER_BEAT, !r.isFacingLeft());
                  }
                else {
                        // Starts the clip partway in to stay on the beat: 250 ms since bcTime
                        // gives 0.25 s, and with scale 2 the track time is 0.5 s.
                        long time = System.currentTimeMillis();
                        float elapsed = (time - bcTime) * 0.001f;

                        r.animationState.setAnimation(0, animationString, false);
                        r.animationState.getCurrent(0).setTrackTime(elapsed * scale);
                  }
              }
            else {
                    long time = System.currentTimeMillis();
                    float elapsed = (time - bcTime) * 0.001f;

                    r.animationState.setAnimation(0, animationString, false);
                    r.animationState.getCurrent(0).setTrackTime(elapsed * scale);
                }
            }

    @Override
    public void drawParticles(float delta, SpriteBatch sB) {

    }

    @Override
    public void reset() {
        // Detaches asl so turn callbacks no longer fire on later clips.
        r.animationState.removeListener(asl);
    }


    @Override
    public void setMobController(MobController mobController) {

    }

    @Override
    public void setDeadMobs(Array<Mob> deadMobs) {

    }
}
