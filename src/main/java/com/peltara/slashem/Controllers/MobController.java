/*
 * Drives the state machine, animation naming and per-frame update of a list of enemy mobs. Each
 * update first drops dead mobs, then picks a new State for the mob at index 0 according to its
 * type string, then turns that State into an animation name, and only then calls that mob's own
 * update with the player, BeatController and RenatusController. The player's isDead flag switches
 * humanoids and canines from attacking to battlecries, and the beat interval from BeatController
 * sets how fast attack and run animations play. Mobs past index 0 stay in the list but are not
 * processed.
 */
package com.peltara.slashem.Controllers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.Mob.Battlecry;
import com.peltara.slashem.characters.Mob.State;
import com.peltara.slashem.characters.Mob.WeaponType;
import com.peltara.slashem.characters.Renatus;

public class MobController
{
	
	
	/**
	 * Mobs under control in insertion order; only index 0 is driven each frame, so the order
	 * decides which mob is active.
	 */
	private Array<Mob> mobs = new Array<Mob>();
	/**
	 * Shared references handed in by the constructor; r's isDead flag steers state choices, and
	 * all three are passed on to each Mob.update call.
	 */
	BeatController bc;
	Renatus r;
	RenatusController rc;
	
	/**
	 * Stores the references as given; nothing is checked for null here.
	 */
	public MobController(Renatus renatus, BeatController bc, RenatusController rc)
	{
		this.bc = bc;
		this.r = renatus;
		this.rc = rc;
	}
	
	/**
	 * Appends without checking for duplicates or null; the new mob becomes active only once every
	 * mob before it has died and been removed.
	 */
	public void addMobToControl(Mob mob)
	{
		mobs.add(mob);

	}
	
	public void update (float delta)
	{
		
		// Decrementing i after removeIndex makes the loop re-check the slot the next mob has
		// shifted into; without it a dead mob right after another would survive this pass.
		for (int i = 0; i <mobs.size; i++)
		{
			if(!mobs.get(i).isAlive())
				mobs.removeIndex(i--);
		}
		
		// States must be chosen before processAnimationNames, which derives names from them, and
		// both must happen before Mob.update uses them.
		processStates();
		processAnimationNames();

		// only the first mob is updated
		for (int i = 0; i <mobs.size; i++)
		{
			
			if (i < 1)
			mobs.get(i).update(delta, r, bc, rc);	
			
		}
	}
	
	private void processStates()
	{
		for (int i = 0; i <mobs.size; i++)
		{
			
			if (i < 1)
			{
				// Dispatch is by exact string match on the type; FLYING mobs reuse the canine
				// rules, and any other type string leaves the state unchanged.
				if (mobs.get(i).getMobTypeString().equals("CANINE"))
				{
					processCanineStates(mobs.get(i));
					
				}
				else if (mobs.get(i).getMobTypeString().equals("HUMANOID"))
				{
					processHumanoidStates(mobs.get(i));
				}
				else if (mobs.get(i).getMobTypeString().equals("SPIDER"))
				{
					processSpiderStates(mobs.get(i));
				}
				else if (mobs.get(i).getMobTypeString().equals("FLYING"))
				{
					processCanineStates(mobs.get(i));
				}
			}
		}
	}
	private void processAnimationNames()
	{
		for (int i = 0; i <mobs.size; i++)
		{
			
			if (i < 1)
			{
				if (mobs.get(i).getMobTypeString().equals("CANINE"))
				{
					processCanineAnimationNames(mobs.get(i));
					
				}
				else if (mobs.get(i).getMobTypeString().equals("HUMANOID"))
				{
					processHumanoidAnimationNames(mobs.get(i));
				}
				else if (mobs.get(i).getMobTypeString().equals("SPIDER"))
				{
					processSpiderAnimationNames(mobs.get(i));
				}
				else if (mobs.get(i).getMobTypeString().equals("FLYING"))
				{
					processCanineAnimationNames(mobs.get(i));
				}
			}
		}
	}
	/**
	 * Maps the attack and battlecry states to fixed names; any other state leaves the current name
	 * as it is.
	 */
	private void processCanineAnimationNames(Mob mob)
	{
		if (mob.getState().equals(State.ATTACK_UP))
			mob.setAnimationName("Attack_1");
		else if (mob.getState().equals(State.ATTACK_DOWN))
		{
			mob.setAnimationName("Attack_2");

		}
		else if (mob.getState().equals(State.BATTLECRY))
			mob.setAnimationName("Battlecry");
	}
	
	/**
	 * Battlecry states append their suffix to whatever name the mob already holds instead of
	 * replacing it; states not listed leave the name untouched.
	 */
	private void processSpiderAnimationNames(Mob mob)
	{
		if (mob.getState().equals(State.ATTACK_UP))
			mob.setAnimationName("2u");
		else if (mob.getState().equals(State.ATTACK_DOWN))
		{
			mob.setAnimationName("2d");

		}
		else if (mob.getState().equals(State.RUN_UP))
			mob.setAnimationName("Ru");
		else if (mob.getState().equals(State.RUN_DOWN))
		{
			mob.setAnimationName("Rd");

		}
		else if (mob.getState().equals(State.BATTLECRY))
			mob.setAnimationName(mob.getAnimationName()+"B");
		else if (mob.getState().equals(State.BATTLECRY_UP))
			mob.setAnimationName(mob.getAnimationName()+"Bu");
		else if (mob.getState().equals(State.BATTLECRY_DOWN))
		{
			mob.setAnimationName(mob.getAnimationName()+"Bd");

		}
	}
	
	private void processHumanoidAnimationNames(Mob mob)
	{
		

		// Builds the name as a weapon prefix plus a state suffix, e.g. TWO_HANDED in ATTACK_DOWN
		// gives "2h_2d".
		if (mob.getWeaponType().equals(WeaponType.ONE_HANDED))
			mob.setAnimationName("1h_");
		else if (mob.getWeaponType().equals(WeaponType.TWO_HANDED))
			mob.setAnimationName("2h_");
		else if (mob.getWeaponType().equals(WeaponType.PITCHFORK))
			mob.setAnimationName("pf_");
		else if (mob.getWeaponType().equals(WeaponType.UNARMED))
		{
			mob.setAnimationName("ua_");		
			// An unarmed mob whose current skin is named soul_weaponhead uses the one-handed
			// prefix instead.
			if (mob.getSkeleton().getSkin().getName().equals("soul_weaponhead"))
			mob.setAnimationName("1h_");
		}
		
		if (mob.getState().equals(State.ATTACK_UP))
			mob.setAnimationName(mob.getAnimationName()+"2u");
		else if (mob.getState().equals(State.ATTACK_DOWN))
		{
			mob.setAnimationName(mob.getAnimationName()+"2d");

		}
		else if (mob.getState().equals(State.RUN_UP))
			mob.setAnimationName(mob.getAnimationName()+"Ru");
		else if (mob.getState().equals(State.RUN_DOWN))
		{
			mob.setAnimationName(mob.getAnimationName()+"Rd");
		}
		else if (mob.getState().equals(State.JUMP_DOWN))
		{
			mob.setAnimationName(mob.getAnimationName()+"Jd");
		}
		else if (mob.getState().equals(State.BATTLECRY))
			mob.setAnimationName(mob.getAnimationName()+"B");
		else if (mob.getState().equals(State.BATTLECRY_UP))
			mob.setAnimationName(mob.getAnimationName()+"Bu");
		else if (mob.getState().equals(State.BATTLECRY_DOWN))
			mob.setAnimationName(mob.getAnimationName()+"Bd");
	}
	
	
	
	
	/**
	 * A finished animation that is no longer playing advances the cycle: alternating attacks while
	 * the player lives, battlecries once isDead is set. A mob in none of the action states, such
	 * as a new one, gets a random opening from firstAttack; a mob mid-animation is left alone.
	 */
	private void processHumanoidStates(Mob mob)
	{
		if (mob.isAnimationFinished() && !mob.isAnimationPlaying())
		{
			if (!r.isDead)
			{
				nextAttack(mob);	
			}
			else
			{
				battleCry(mob);
			}
		}
		else if (!mob.getState().equals(State.ATTACK_UP) && !mob.getState().equals(State.ATTACK_DOWN) && !mob.getState().equals(State.JUMP_DOWN) && !mob.getState().equals(State.BATTLECRY) && !mob.getState().equals(State.BATTLECRY_DOWN) && !mob.getState().equals(State.BATTLECRY_UP) && !mob.getState().equals(State.RUN_UP) && !mob.getState().equals(State.RUN_DOWN))
		{
			firstAttack(mob);	
		}
	}
	
	private void processSpiderStates(Mob mob)
	{
		if (mob.isAnimationFinished() && !mob.isAnimationPlaying())
		{
			// Alternates when the animation ends: an up state (ATTACK_UP or RUN_UP) leads to
			// ATTACK_DOWN, a down state (ATTACK_DOWN or RUN_DOWN) leads to ATTACK_UP, and any
			// other state stays.
			if (!mob.getState().equals(State.ATTACK_UP) && !mob.getState().equals(State.RUN_UP))
			{
				if ( mob.getState().equals(State.ATTACK_DOWN) || mob.getState().equals(State.RUN_DOWN))
				{
					mob.setState(State.ATTACK_UP);
					
				}
				
			}
			else
			{
				mob.setState(State.ATTACK_DOWN);
				
			}
			
		}
		else if (!mob.getState().equals(State.ATTACK_UP) && !mob.getState().equals(State.ATTACK_DOWN) && !mob.getState().equals(State.JUMP_DOWN) && !mob.getState().equals(State.BATTLECRY)  && !mob.getState().equals(State.RUN_UP) && !mob.getState().equals(State.RUN_DOWN))
		{
			{
				// Spiders open with a run picked 50/50; they never choose JUMP_DOWN as an opening.
				if (MathUtils.randomBoolean(0.5f))
					mob.setState(State.RUN_DOWN);
				else 
					mob.setState(State.RUN_UP);
				
			}
			
		}
		// Example: if getTimeBetweenBeats() returns 500, the scale is 0.7666 / 0.5 = 1.5332. A larger
		// getTimeBetweenBeats() slows the animation.
		float timeScale = 0.7666f / (BeatController.getTimeBetweenBeats() * 0.001f);
		// Time scale and velocity are set on every call, not only when the state changes.
		mob.animationState.setTimeScale(timeScale);
		// Horizontal speed takes its sign from facing: getSpeed to the right, its negation to the
		// left; vertical velocity is left unchanged.
		if (mob.isFacingLeft())
			mob.getVelocity().x = -mob.getSpeed();
		else
			mob.getVelocity().x = mob.getSpeed();
	}
	
	
	/**
	 * A finished animation, with the player alive, starts the down attack at the slower 0.7666
	 * beat factor; with the player dead it switches to BATTLECRY. While an animation runs, any
	 * name but Attack_2 is forced to ATTACK_UP at 1.1666, so the down attack, once named Attack_2,
	 * is never interrupted.
	 */
	private void processCanineStates(Mob mob)
	{
		if (mob.isAnimationFinished())
		{				
			if (!r.isDead)
			{
				mob.setState(State.ATTACK_DOWN);
				float timeScale = 0.7666f / (BeatController.getTimeBetweenBeats() * 0.001f);
				mob.animationState.setTimeScale(timeScale);
				if (mob.isFacingLeft())
					mob.getVelocity().x = -mob.getSpeed();
				else
					mob.getVelocity().x = mob.getSpeed();
			}
			else
				mob.setState(State.BATTLECRY);
		}
		else if (!mob.getAnimationName().equals("Attack_2"))
		{
				mob.setState(State.ATTACK_UP);
				// With a 500 ms beat interval this is 1.1666 / 0.5 = 2.3332, faster than the
				// 1.5332 of the down attack.
				float timeScale = 1.1666f / (BeatController.getTimeBetweenBeats() * 0.001f);
				mob.animationState.setTimeScale(timeScale);
				if (mob.isFacingLeft())
					mob.getVelocity().x = -mob.getSpeed();
				else
					mob.getVelocity().x = mob.getSpeed();
		}
	}
	
	/**
	 * Chooses the battlecry from the mob's Battlecry setting and from whether it comes out of a
	 * down state (ATTACK_DOWN, RUN_DOWN, JUMP_DOWN) or an up state (ATTACK_UP, RUN_UP). BOTH gives
	 * BATTLECRY_UP after a down state and BATTLECRY_DOWN after an up state; BU and BD pick their
	 * own direction and B picks plain BATTLECRY. A mob already in a battlecry state matches
	 * neither branch and keeps it.
	 */
	private void battleCry(Mob mob)
	{
			if (!mob.getState().equals(State.ATTACK_UP) && !mob.getState().equals(State.RUN_UP))
		{
			if ( mob.getState().equals(State.ATTACK_DOWN) || mob.getState().equals(State.RUN_DOWN)|| mob.getState().equals(State.JUMP_DOWN))
			{
				if (!mob.battlecry.equals(Battlecry.B))
				{
					if (mob.battlecry.equals(Battlecry.BOTH))
					mob.setState(State.BATTLECRY_UP);
					else if (mob.battlecry.equals(Battlecry.BU))
						mob.setState(State.BATTLECRY_UP);	
					else if (mob.battlecry.equals(Battlecry.BD))
						mob.setState(State.BATTLECRY_DOWN);
					
				}
				else
					mob.setState(State.BATTLECRY);
			}
		}
		else
		{
			if (!mob.battlecry.equals(Battlecry.B))
			{
				if (mob.battlecry.equals(Battlecry.BOTH))
				mob.setState(State.BATTLECRY_DOWN);
				else if (mob.battlecry.equals(Battlecry.BU))
					mob.setState(State.BATTLECRY_UP);	
				else if (mob.battlecry.equals(Battlecry.BD))
					mob.setState(State.BATTLECRY_DOWN);
			}
			else
				mob.setState(State.BATTLECRY);
		}
			
	}
	
	/**
	 * Flips between the two attacks: ATTACK_UP or RUN_UP leads to ATTACK_DOWN, while ATTACK_DOWN,
	 * RUN_DOWN or JUMP_DOWN lead to ATTACK_UP. Unlike firstAttack, it sets no time scale.
	 */
	private void nextAttack(Mob mob)
	{
		if (!mob.getState().equals(State.ATTACK_UP) && !mob.getState().equals(State.RUN_UP))
		{
			if ( mob.getState().equals(State.ATTACK_DOWN) || mob.getState().equals(State.RUN_DOWN)|| mob.getState().equals(State.JUMP_DOWN))
			{
				mob.setState(State.ATTACK_UP);
				
			}
			
		}
		else
		{
			mob.setState(State.ATTACK_DOWN);
			
		}
		if (mob.isFacingLeft())
			mob.getVelocity().x = -mob.getSpeed();
		else
			mob.getVelocity().x = mob.getSpeed();
	}
	
	private void firstAttack(Mob mob)
	{
		// The roll falls between 0 and 1, so each band below covers about a third; e.g. a roll of
		// 0.5 fails the first test and lands in RUN_DOWN.
		float roll = MathUtils.random(1f);
		
		
		if (roll <=.33f)
		{
			mob.setState(State.RUN_UP);
			
		}
		else if ( roll <=.66f)
		{
			mob.setState(State.RUN_DOWN);
			
		}
		else if ( roll <=1f)
		{
			mob.setState(State.JUMP_DOWN);
			
		}
		
		
		
		// Skeleton data containing both the ghost_01 and Ethereal skins never opens with a jump;
		// the jump is replaced by a run picked 50/50.
		if (mob.getSkeleton().getData().findSkin("ghost_01") != null && mob.getSkeleton().getData().findSkin("Ethereal") != null  && mob.getState().equals(State.JUMP_DOWN))
		{
			if (MathUtils.randomBoolean(0.5f))
				mob.setState(State.RUN_DOWN);
			else 
				mob.setState(State.RUN_UP);
		}

		// checkAnimation may swap the chosen state for one the weapon actually has an animation
		// for.
		mob.setState(checkAnimation(mob, mob.getState()));
		float timeScale = 1.1666f / (BeatController.getTimeBetweenBeats() * 0.001f);
		mob.animationState.setTimeScale(timeScale);
		if (mob.isFacingLeft())
			mob.getVelocity().x = -mob.getSpeed();
		else
			mob.getVelocity().x = mob.getSpeed();
	}
	
	// falls back to another movement state when the weapon has no animation for the requested one
	private State checkAnimation(Mob mob, State state)
	{
		// Each requested state tries its own animation first and then the other two in a fixed
		// cycle (Jd, Rd, Ru; Ru, Jd, Rd; Rd, Ru, Jd), returning the first one found. Names are
		// getWeapon() plus "_" plus the suffix. If none exist, the requested state comes back
		// unchanged even though setState has already been called along the way, so the caller must
		// apply the returned value.
		if (state.equals(State.JUMP_DOWN))
		{
			if (mob.getSkeleton().getData().findAnimation(mob.getWeapon()+"_"+"Jd") == null)
			{
				mob.setState(State.RUN_DOWN);
				if (mob.getSkeleton().getData().findAnimation(mob.getWeapon()+"_"+"Rd") == null)
				{
					mob.setState(State.RUN_UP);
					
					if (mob.getSkeleton().getData().findAnimation(mob.getWeapon()+"_"+"Ru") != null)
						state = State.RUN_UP;
					
				}
				else state = State.RUN_DOWN;
			}
			else state = State.JUMP_DOWN;
		}
		else if (state.equals(State.RUN_UP))
		{
			
			if (mob.getSkeleton().getData().findAnimation(mob.getWeapon()+"_"+"Ru") == null)
			{
				mob.setState(State.JUMP_DOWN);
				if (mob.getSkeleton().getData().findAnimation(mob.getWeapon()+"_"+"Jd") == null)
				{
					mob.setState(State.RUN_DOWN);
					if (mob.getSkeleton().getData().findAnimation(mob.getWeapon()+"_"+"Rd") != null)
						state = State.RUN_DOWN;
				}
				else state = State.JUMP_DOWN;
			}
			else state = State.RUN_UP;
		}
		else if (state.equals(State.RUN_DOWN))
		{
			if (mob.getSkeleton().getData().findAnimation(mob.getWeapon()+"_"+"Rd") == null)
			{
				mob.setState(State.RUN_UP);
				if (mob.getSkeleton().getData().findAnimation(mob.getWeapon()+"_"+"Ru") == null)
				{
					mob.setState(State.JUMP_DOWN);
					if (mob.getSkeleton().getData().findAnimation(mob.getWeapon()+"_"+"Jd") != null)
						state = State.JUMP_DOWN;
				}
				else state = State.RUN_UP;
			}
			else state = State.RUN_DOWN;
		}
		return state;
	}
	

	/**
	 * Returns the active mob; the Array throws an IndexOutOfBoundsException when the list is
	 * empty.
	 */
	public Mob getMob() 
	{
		return mobs.get(0);
	}

	/**
	 * Hands out the live list itself, so any change made by the caller affects which mob is driven
	 * in the next frame.
	 */
	public Array<Mob> getMobs() {
		return mobs;
	}

	

}
