/*
 * Handles Renatus being hit. update picks a damage animation and a knockback velocity from the hit
 * side, and playAfterBeat starts that animation offset to the beat. The listener asl clears the
 * damage, stops the knockback and turns spawning off and on as the animation starts and completes.
 * It also spawns foot particles on levels 7 and 8 from animation events.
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

public class Damage implements RenatusState {
	
	public Renatus r;
	private String animationString;
	private Queue queue;
	float x;
	float y;
	String foot;
	boolean started = false;
	
	public Damage(Renatus renatus, Queue queue){
		this.r = renatus;
		this.queue = queue;
	}
	
	@Override
	public void update(float delta) {
		
		// A hit from the left pushes Renatus right at 2.65 times his speed; a hit from the right
		// pushes him left.
		if(r.damFrom.equals(Renatus.DamagedFrom.LEFT)){
			animationString = "DAMAGE_BACK";
			r.getVelocity().x = r.getSpeed() * 2.65f;
		}
		
		else if(r.damFrom.equals(Renatus.DamagedFrom.RIGHT)){
			animationString = "DAMAGE_FRONT";
			r.getVelocity().x = -r.getSpeed() * 2.65f;
		}
		// Facing left mirrors the view, so front and back swap and the REVERSE_ animation is used;
		// a left hit while facing left plays REVERSE_DAMAGE_FRONT.
		if(r.isFacingLeft()){
			if(animationString.contains("BACK")) animationString = animationString.replace("BACK", "FRONT");
			else if(animationString.contains("FRONT")) animationString = animationString.replace("FRONT", "BACK"); 
			animationString = "REVERSE_" + animationString;
		}
		
	}

	public AnimationState.AnimationStateListener asl = new AnimationState.AnimationStateAdapter() {
		
		@Override
		public void event(AnimationState.TrackEntry entry, Event event) {
			if(r.animationState.getCurrent(0).getAnimation().getName().contains("DAMAGE")) {
				if (!r.particlesOff) {
					// The event string names a foot bone, and a pooled effect is placed at that
					// bone's world position; level 8 leaves also add w to the emitter list.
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
		public void complete(AnimationState.TrackEntry entry) {
			
			if(r.animationState.getCurrent(0).getAnimation().getName().contains("DAMAGE")) {
				r.setDamaged(false);
				r.getVelocity().x = 0;
				started = false;
				r.damageEffect = true;
				// Spawning is re-enabled only here, on completion, after start disabled it.
				r.allowSpawn = true;
				r.afterDamage = true;
			
			}
			
		}
		
		@Override
		public void start(AnimationState.TrackEntry entry) {
			if(r.animationState.getCurrent(0).getAnimation().getName().contains("DAMAGE")) {
				if(queue.size() > 0){
					// Starting the damage animation uses up one queued input.
					queue.popFirst();
				}
				started = true;
				r.canDamage = false;
				r.damageEffect = true;
				r.allowSpawn = false;
			}
			
		}
		
		@Override
		public void end(AnimationState.TrackEntry entry) {
			
			// end checks the entry's own animation, since the current track may already hold the
			// next one; unlike complete, it leaves allowSpawn and afterDamage unchanged.
			if(entry.getAnimation().getName().contains("DAMAGE")) {
				r.setDamaged(false);
				r.getVelocity().x = 0;
				started = false;
				r.damageEffect = true;
			
			}
			
		}
	};

	@Override
	public void playBeforeBeat(Queue queue) {
		
	}

	@Override
	public void playAfterBeat(float scale, long bcTime, Queue queue) {
		
		// started stays true from the listener's start until completion, so the animation is not
		// restarted on every call.
		if(!started){
			long time = System.currentTimeMillis();
			// Track time starts at the scaled delay since the beat: 150 ms late at scale 1.2
			// starts the animation at 0.18 s.
			float animOffset = (time - bcTime)*.001f;
	        r.animationState.setAnimation(0, animationString, false);

	        r.animationState.getCurrent(0).setTrackTime(animOffset*scale);
		}
		
	}

	@Override
	public void drawParticles(float delta, SpriteBatch sB) {
		
		
	}

	@Override
	public void reset() {
	
		
	}

	@Override
	public void setMobController(MobController mobController) {
		
	}

	@Override
	public void setDeadMobs(Array<Mob> deadMobs) {
		
	}

}
