/*
 * Handles Renatus dying. update picks DEATH_BACK or DEATH_FRONT from the hit side, mirrored when
 * he faces left, and playBeforeBeat sets that animation until the listener reports it has started.
 * The listener plays the death sound on the animation's death_sound event, and reset detaches it.
 */
package com.peltara.slashem.Controllers.States;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Controllers.MobController;
import com.peltara.slashem.Sounds.SoundLoader;
import com.peltara.slashem.Utils.Queue;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.GameScreen;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class Death implements RenatusState{
	
	public Renatus r;
	protected String animationString;
	protected boolean started = false;
	
	public Death(Renatus renatus){
		this.r = renatus;
	}
	
	@Override
	public void update(float delta) {

		// Velocity is zeroed for either side, so unlike damage, death gives no knockback.
		if(r.damFrom.equals(Renatus.DamagedFrom.LEFT)){
			animationString = "DEATH_BACK";
			r.getVelocity().x = 0;
		}
		
		else if(r.damFrom.equals(Renatus.DamagedFrom.RIGHT)){
			animationString = "DEATH_FRONT";
			r.getVelocity().x = 0;
		}
		// Facing left swaps front and back and adds REVERSE_, so a right hit plays
		// REVERSE_DEATH_BACK.
		if(r.isFacingLeft()){
			if(animationString.contains("BACK")) animationString = animationString.replace("BACK", "FRONT");
			else if(animationString.contains("FRONT")) animationString = animationString.replace("FRONT", "BACK"); 
			animationString = "REVERSE_" + animationString;
		}
		
	}

	public AnimationState.AnimationStateListener asl = new AnimationState.AnimationStateAdapter() {
		
		@Override
		public void event(AnimationState.TrackEntry entry, Event event) {

			if(r.animationState.getCurrent(0).getAnimation().getName().contains("DEATH")) {
				// Tying the sound to an animation event times it to the animation.
				if(event.toString().equals("death_sound")){
					GameScreen.player.playRenatus(SoundLoader.DEATH);
				}
			}
		}
		
		@Override
		public void complete(AnimationState.TrackEntry entry) {
			if(r.animationState.getCurrent(0).getAnimation().getName().contains("DEATH")) {


				
			}
			
		}
		
		@Override
		public void start(AnimationState.TrackEntry entry) {
			if(r.animationState.getCurrent(0).getAnimation().getName().contains("DEATH")) {
				// Set only when a death animation starts, which stops playBeforeBeat from setting
				// it again.
				started = true;
			}
			
		}
		
		@Override
		public void end(AnimationState.TrackEntry entry) {
			if(entry.getAnimation().getName().contains("DEATH")) {


			
			}
			
		}
	};

	@Override
	public void playBeforeBeat(Queue queue) {
		// Unlike damage, this starts before the beat and applies no track-time offset.
		if(!started){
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
		// Removing asl stops the death handlers from reacting to later animations.
		r.animationState.removeListener(asl);
		
	}

	@Override
	public void setMobController(MobController mobController) {
		
	}

	@Override
	public void setDeadMobs(Array<Mob> deadMobs) {
		
	}

}
