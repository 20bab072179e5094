/*
 * Moves Renatus one step per beat, alternating between leg 1 and leg 2 walk clips. update chooses
 * the next clip from the one currently running and sets horizontal velocity, negating it and
 * adding a REVERSE_ prefix when facing left, and playBeforeBeat starts that clip on track 0. The
 * listener asl tracks the steps: start picks or switches the leg and clears any turn state left by
 * Turn, events spawn footstep particles and step sounds, and complete allows spawning again.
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

public class Walk implements RenatusState {

    public Renatus r;
    public Walk(Renatus renatus){
        this.r = renatus;
    }
    private String animationString;
    String foot;
    float x, y;
    public boolean started = false;
    boolean allowed = false;

    public AnimationState.AnimationStateListener asl = new AnimationState.AnimationStateAdapter() {
        @Override
        public void event(AnimationState.TrackEntry entry, Event event){

            // Particles fire only during WALK clips; as in Turn, the event string names the foot
            // bone where the effect is placed, with leaves on level 8 and splashes on level 7.
            if(r.animationState.getCurrent(0).getAnimation().getName().contains("WALK")) {
                if(!r.particlesOff) {
                    if (event.toString().equals("leaves") && r.level == 8) {
                        foot = event.getString();
                        x = r.skeleton.findBone(foot).getWorldX();
                        y = r.skeleton.findBone(foot).getWorldY();

                        r.effects.add(r.particlePool.obtain());
                        r.effectPositions.add(new Vector2(x, y));

                        allowed = true;
                        r.renatusEmitter.add("w");
                    } else if (event.toString().equals("splash") && r.level == 7) {
                        foot = event.getString();
                        x = r.skeleton.findBone(foot).getWorldX();
                        y = r.skeleton.findBone(foot).getWorldY();

                        r.effects.add(r.particlePool.obtain());
                        r.effectPositions.add(new Vector2(x, y));

                        allowed = true;
                    }
                }
            }
            // Step sounds are checked for any clip, not only WALK, but are gated by particlesOff
            // too; a clip name containing 1 plays step_01.
            if (!r.particlesOff) {
                if (event.toString().equals("step_sound")) {

                    // SOUND
                    if (r.animationState.getCurrent(0).getAnimation().getName().contains("1"))
                        GameScreen.player.playRenatus("step_01");
                    else
                        GameScreen.player.playRenatus("step_02");
                }
            }
        }

        @Override
        public void complete(AnimationState.TrackEntry entry){
            // Spawning is blocked while a step plays and allowed again only once a WALK clip
            // completes.
            if(r.animationState.getCurrent(0).getAnimation().getName().contains("WALK"))
                r.allowSpawn = true;
        }

        @Override
        public void start(AnimationState.TrackEntry entry){

            if(r.animationState.getCurrent(0).getAnimation().getName().contains("WALK")) {

                GameScreen.player.stopRenatus(SoundLoader.IDLE);

                // Reaching a walk step means any turn has finished, so the turn beat and turning
                // direction are reset.
                if(!r.turnBeat.equals(Renatus.TurnBeat.NONE))
                    r.turnBeat = Renatus.TurnBeat.NONE;

                if (r.turningState.equals(Renatus.TurningState.TURNING_LEFT))
                    r.turningState = Renatus.TurningState.NONE;
                else if (r.turningState.equals(Renatus.TurningState.TURNING_RIGHT))
                    r.turningState = Renatus.TurningState.NONE;

                // The first step after WALK_START uses leg 2, or leg 1 when facing left; each
                // later step toggles the leg via switchLeg.
                if (r.startWalk) {
                    r.leg = 2;
                    if (r.isFacingLeft())
                        r.leg = 1;

                    r.startWalk = false;
                } else r.switchLeg();

                r.canDamage = false;
                r.allowSpawn = false;
            }
        }

        @Override
        public void end(AnimationState.TrackEntry entry) {
            // canSlow is cleared when a walk ends, unless the clip that ended is a TURN animation.
            if(!entry.getAnimation().getName().contains("TURN"))
                r.canSlow = false;
        }
    };

    @Override
    public void update(float delta) {

        // While startWalk is set, the start clip is chosen and no rightward velocity is set here;
        // playBeforeBeat supplies it.
        if(r.startWalk)
            animationString = "WALK_START";
        else {
            r.getVelocity().x = r.getSpeed();

            if (r.getRunningAnimationName() != animationString){
                // The next clip uses the other leg: after WALK_START it is WALK_2, or WALK_1 for a
                // reverse start; after a 1 clip it is WALK_2 and vice versa; after DAMAGE it is
                // WALK_1. E.g. running REVERSE_WALK_2 gives WALK_1, which becomes REVERSE_WALK_1
                // below.
                if (r.getRunningAnimationName().contains("WALK_START")) {
                    if (!r.getRunningAnimationName().contains("REVERSE"))
                        animationString = "WALK_2";
                    else
                        animationString = "WALK_1";
                }else if (!r.getRunningAnimationName().contains("TURN") && !r.getRunningAnimationName().contains("DAMAGE")) {
                    if (r.getRunningAnimationName().contains("1"))
                        animationString = "WALK_2";
                    else if (r.getRunningAnimationName().contains("2"))
                        animationString = "WALK_1";
                } else if (r.getRunningAnimationName().contains("TURN")) {
                    if (r.getRunningAnimationName().contains("1"))
                        animationString = "WALK_2";
                    else if (r.getRunningAnimationName().contains("2"))
                        animationString = "WALK_1";
                } else if (r.getRunningAnimationName().contains("DAMAGE")) {
                    animationString = "WALK_1";
                } else if (r.getRunningAnimationName().contains("TRN") && !r.getRunningAnimationName().contains("FWD")) {

                    if (r.getRunningAnimationName().contains("REVERSE")) {
                        if (r.getRunningAnimationName().contains("1"))
                            animationString = "REVERSE_WALK_2";
                        else if (r.getRunningAnimationName().contains("2"))
                            animationString = "REVERSE_WALK_1";
                    } else {
                        if (r.getRunningAnimationName().contains("1"))
                            animationString = "WALK_2";
                        else if (r.getRunningAnimationName().contains("2"))
                            animationString = "WALK_1";
                    }
                }
            }
        }

        if (r.getRunningAnimationName() != animationString) {
            // Facing left adds the REVERSE_ prefix and reverses velocity, so speed stays a
            // positive value and direction comes from its sign.
            if (r.isFacingLeft()) {
                if (!animationString.contains("REVERSE"))
                    animationString = "REVERSE_" + animationString;

                r.getVelocity().x = -r.getSpeed();
            }
        }

        // While a turn clip is still playing, the skeleton flip is held to match it: set for
        // REVERSE_TURN, cleared for TURN.
        if (r.getRunningAnimationName().contains("REVERSE_TURN"))
            r.skeleton.setFlipX(true);
        else if (r.getRunningAnimationName().contains("TURN"))
            r.skeleton.setFlipX(false);

    }

    @Override
    public void playBeforeBeat(Queue queue) {
        if(animationString.contains("START"))
            r.getVelocity().x = r.getSpeed();

        // Unlike Turn, the clip is always restarted from time zero, non-looping, so each beat
        // plays one step.
        r.animationState.setAnimation(0, animationString, false);
    }

    @Override
    public void playAfterBeat(float scale, long bcTime, Queue queue) {

    }

    @Override
    public void drawParticles(float delta, SpriteBatch sB) {

    }

    @Override
    public void reset() {
        // Detaches asl so walk callbacks no longer fire on later clips.
        r.animationState.removeListener(asl);
    }

    @Override
    public void setMobController(MobController mobController) {

    }


    @Override
    public void setDeadMobs(Array<Mob> deadMobs) {

    }
}
