/*
 * Handles Renatus standing still. update picks IDLE or REVERSE_IDLE and stops his movement, and
 * playBeforeBeat starts that animation only when track 0 is empty. When an idle animation starts,
 * the listener blocks spawning, sets facing from the animation name and plays the idle sound. When
 * it completes, the listener allows spawning again and stops the sound.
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

public class Idle implements RenatusState{
	
	public Renatus r;
	private String animationString;
	public boolean started = false;
    float x;
    float y;
    String foot;
	
	public Idle(Renatus renatus){
		this.r = renatus;
	}
	
	@Override
	public void update(float delta) {
		if(r.isFacingLeft()) {
			animationString = "REVERSE_IDLE";
		}
		else {
			animationString = "IDLE";
		}
        r.getVelocity().x = 0;
	}

	public AnimationState.AnimationStateListener asl = new AnimationState.AnimationStateAdapter() {
		
		@Override
		public void event(AnimationState.TrackEntry entry, Event event) {

			if(r.animationState.getCurrent(0).getAnimation().getName().contains("IDLE")) {
                if (!r.particlesOff) {

                    // Only splash events on level 7, with particles on, place an effect at the
                    // named foot bone.
                    if (event.toString().equals("splash") && r.level == 7) {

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
			if(r.animationState.getCurrent(0).getAnimation().getName().contains("IDLE")) {

				r.allowSpawn = true;
				GameScreen.player.stopRenatus(SoundLoader.IDLE);
			}
			
		}
		
		@Override
		public void start(AnimationState.TrackEntry entry) {
			if(r.animationState.getCurrent(0).getAnimation().getName().contains("IDLE")) {

                // Entering idle clears the damaged flag and sets startWalk.
                r.startWalk = true;
				r.setDamaged(false);
				r.canDamage = false;

				// Facing is read back from the animation name, so only the exact name REVERSE_IDLE
				// marks him as facing left.
				if(r.animationState.getCurrent(0).getAnimation().getName().equals("REVERSE_IDLE")){
					r.setFacingLeft(true);
				}
				else{
					r.setFacingLeft(false);
				}

				// Spawning stays blocked for the whole idle animation and is allowed again in
				// complete.
				r.allowSpawn = false;
				GameScreen.player.playRenatus(SoundLoader.IDLE);
			}
			
		}
		
		@Override
		public void end(AnimationState.TrackEntry entry) {
			
		}
	};

	@Override
	public void playBeforeBeat(Queue queue) {

		// This never replaces a running animation; idle starts only when track 0 is empty.
		if(r.animationState.getCurrent(0) == null) {

			r.animationState.setAnimation(0, animationString, false);
		}
	}
	
	@Override
	public void playAfterBeat(float scale, long bcTime, Queue queue) {

	}
	
	@Override
	public void drawParticles(float delta, SpriteBatch sB) {
		
		
	}

	@Override
	public void reset() {
		// Detaching asl stops the idle handlers from reacting to later animations.
		r.animationState.removeListener(asl);
	}

	@Override
	public void setMobController(MobController mobController) {

	}

	@Override
	public void setDeadMobs(Array<Mob> deadMobs) {

	}

}
