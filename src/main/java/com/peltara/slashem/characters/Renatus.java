/*
 * Renatus is a game character whose horizontal movement comes from the Spine animation playing on
 * track 0 rather than from input. Outside code sets animationState, the attack-state object and
 * the many public flags. It then calls update once per frame. update picks velocity.x from the
 * current animation name, moves the position by the scaled velocity unless the character is dead,
 * and fades the attached blood slots in. animationState must be assigned before the first update,
 * because the constructor only stores the position.
 */
package com.peltara.slashem.characters;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Controllers.States.RenatusState;
import com.peltara.slashem.Controllers.States.StrikeTurn;
import com.peltara.slashem.Utils.Proportionizor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;

public class Renatus {

	/**
	 * UP, DOWN and HOR are 0, 1 and 2, the same order as bloodNames, so they can index that array.
	 */
	public static final int UP = 0;
	public static final int DOWN = 1;
	public static final int HOR = 2;

	public float speed = 375f;
	Vector2 position = new Vector2();
	Vector2 velocity = new Vector2();

	public boolean playBig = false;

	public enum State {
		IDLE, WALKING_LEFT_TO_RIGHT, WALKING_RIGHT_TO_LEFT, START_WALKING, FINISH_WALKING_LEFT, FINISH_WALKING_RIGHT, DYING, TURN, DAMAGE_BACK, DAMAGE_FRONT
	}

	public enum AttackState {
		STRIKE_DOWN_FWD, STRIKE_DOWN_FWD_TRN, STRIKE_DOWN_TRN, STRIKE_HORIZONTAL_FWD,

		STRIKE_HORIZONTAL_FWD_TRN, STRIKE_HORIZONTAL_TRN, STRIKE_UP_FWD, STRIKE_UP_FWD_TRN, STRIKE_UP_TRN, NONE
	}

	public enum ShiningState {
		NONE, SHINING, WAS_SHINING
	}

	/**
	 * Entries line up with the UP, DOWN and HOR constants above.
	 */
	public final String[] bloodNames = { "blood_up", "blood_down", "blood_horizontal" };

	public enum ShineSwipeDir {
		UP, DOWN, HOR, NONE
	}

	public ShineSwipeDir swipeDir = ShineSwipeDir.NONE;
	public AnimationState animationState;
	public RenatusState renatusState;
	public RenatusState renatusAttackState;
	public Skeleton skeleton;
	public ParticleEffect particleEffect;
	public int damagesLeft = 50;
	State state = State.IDLE;
	AttackState attackState = AttackState.NONE;
	ShiningState shiningState = ShiningState.NONE;
	public boolean TUflag = true;
	private boolean facingLeft = false;
	private String runningAnimationName = "2";
	private boolean damaged = false;
	boolean shining = false;
	public int level;

	public enum TurnBeat {
		NONE, AFTER_BEAT, BEFORE_BEAT
	}

	public TurnBeat turnBeat = TurnBeat.NONE;

	public enum TurningState {
		TURNING_LEFT, TURNING_RIGHT, NONE
	}

	public TurningState turningState = TurningState.NONE;
	public int leg = 1;
	public boolean startWalk = true;
	public float scale = 1f;
	public boolean canDamage = false, canSlow = false;

	public enum DamagedFrom {
		LEFT, RIGHT, NONE
	}

	public DamagedFrom damFrom = DamagedFrom.NONE;
	public boolean damageEffect = false;
	public Array<Slot> bloodSlots = new Array<Slot>();
	public Boolean queueFacingLeft = false;
	public boolean allowSpawn = false, afterDamage = false, isDead = false,
			canKill = false;
	public boolean isIdleFlag = true;
	public Array<String> renatusEmitter;

	private boolean rightSide = false;
	public boolean particlesOff = false;
	public ParticleEffectPool particlePool;
	public Array<ParticleEffectPool.PooledEffect> effects;
	public Array<Vector2> effectPositions;
	private int side;

	public void switchLeg() {
	}

	public boolean isFacingLeft() {
		return facingLeft;
	}

	public void setFacingLeft(boolean facingLeft) {
		this.facingLeft = facingLeft;
	}

	public Vector2 getPosition() {
		return position;
	}

	/**
	 * Stores the caller's vector itself, not a copy, so update later moves that same object in
	 * place.
	 */
	public void setPosition(Vector2 position) {
		this.position = position;
	}

	public Vector2 getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector2 velocity) {
		this.velocity = velocity;
	}

	public State getState() {
		return state;
	}

	public void setAttackState(AttackState attackState) {
		this.attackState = attackState;
	}

	public AttackState getAttackState() {
		return attackState;
	}

	/**
	 * Reads the name of the animation on track 0 and sets velocity.x from it. Branches are tested
	 * in order and the first match wins. For example, REVERSE_WALK takes the leftward branch
	 * before the plain WALK test can match it. A name that matches no branch leaves velocity.x as
	 * it was.
	 */
	public void update(float delta) {
		// horizontal velocity is derived from the name of the animation currently playing
		if (animationState.getCurrent(0) != null) {

			// IDLE and TURN are checked first, so any name containing TURN stops here before the
			// TRN and FWD tests. TRN on its own, as in STRIKE_DOWN_TRN, does not match TURN and
			// falls through.
			if (animationState.getCurrent(0).getAnimation().getName().contains("IDLE")
					|| animationState.getCurrent(0).getAnimation().getName().contains("TURN")) {
				velocity.x = 0f;
			} else

			if ((animationState.getCurrent(0).getAnimation().getName().contains("REVERSE")
					&& animationState.getCurrent(0).getAnimation().getName().contains("TRN")
					&& !animationState.getCurrent(0).getAnimation().getName()
							.contains("FWD"))
					|| (animationState.getCurrent(0).getAnimation().getName().contains("REVERSE")
							&& !animationState.getCurrent(0).getAnimation().getName()
									.contains("TRN")
							&& animationState.getCurrent(0).getAnimation().getName()
									.contains("FWD"))
					|| animationState.getCurrent(0).getAnimation().getName().contains("REVERSE_WALK")
					|| (animationState.getCurrent(0).getAnimation().getName().contains("REVERSE")
							&& animationState.getCurrent(0).getAnimation().getName()
									.contains("TRN")
							&& animationState.getCurrent(0).getAnimation().getName()
									.contains("FWD"))
					|| animationState.getCurrent(0).getAnimation().getName().contains("REVERSE_START")) {

				// Names with REVERSE paired with TRN or FWD, or beginning a reverse walk or start,
				// all move left at the base speed.
				if (renatusAttackState instanceof StrikeTurn) {
					if (((StrikeTurn) renatusAttackState).isFWD) {
						velocity.x = -speed;
					} else {
						velocity.x = -speed;
					}
				} else {
					velocity.x = -speed;
				}
			} else

			if ((!animationState.getCurrent(0).getAnimation().getName().contains("REVERSE")
					&& animationState.getCurrent(0).getAnimation().getName().contains("TRN")
					&& !animationState.getCurrent(0).getAnimation().getName()
							.contains("FWD"))
					|| (!animationState.getCurrent(0).getAnimation().getName().contains("REVERSE")
							&& !animationState.getCurrent(0).getAnimation().getName()
									.contains("TRN")
							&& animationState.getCurrent(0).getAnimation().getName()
									.contains("FWD"))
					|| (animationState.getCurrent(0).getAnimation().getName().contains("WALK")
							&& !animationState.getCurrent(0).getAnimation().getName()
									.contains("REVERSE"))
					|| (!animationState.getCurrent(0).getAnimation().getName().contains("REVERSE")
							&& animationState.getCurrent(0).getAnimation().getName()
									.contains("TRN")
							&& animationState.getCurrent(0).getAnimation().getName()
									.contains("FWD"))
					|| (animationState.getCurrent(0).getAnimation().getName().contains("START")
							&& !animationState.getCurrent(0).getAnimation().getName().contains("REVERSE"))) {

				// Names without REVERSE that carry TRN, FWD, WALK or START move right at the base
				// speed.
				if (renatusAttackState instanceof StrikeTurn) {
					if (((StrikeTurn) renatusAttackState).isFWD) {
						velocity.x = speed;
					} else {
						velocity.x = speed;
					}
				} else {
					velocity.x = speed;
				}
			} else

			if (animationState.getCurrent(0).getAnimation().getName().equals("REVERSE_DAMAGE_BACK")
					|| animationState.getCurrent(0).getAnimation().getName().equals("DAMAGE_FRONT")) {
				velocity.x = -speed * 2.65f;

			} else if (animationState.getCurrent(0).getAnimation().getName().equals("REVERSE_DAMAGE_FRONT")
					|| animationState.getCurrent(0).getAnimation().getName().equals("DAMAGE_BACK")) {
				// This mirrors the branch above, giving a rightward knockback of 993.75 at the
				// default speed.
				velocity.x = speed * 2.65f;

			} else if (animationState.getCurrent(0).getAnimation().getName().contains("DEATH")) {
				velocity.x = 0f;
			}
		}
		// Movement is skipped once dead, but velocity is still updated above. The x step is
		// velocity × delta × scale passed through Proportionizor.calculatePixelValWidth; the y
		// step is not scaled or converted. With speed 375, delta 0.016 and scale 1, the value
		// passed in is 6. cpy keeps velocity itself unscaled by delta.
		if (!isDead)
			position.add(Proportionizor.calculatePixelValWidth(velocity.cpy().scl(delta).x * scale),
					velocity.cpy().scl(delta).y);

		// fade blood slots in until fully opaque
		for (Slot s : bloodSlots) {
			// Alpha rises by delta each frame, so a slot starting at 0 becomes opaque after about
			// one second of updates. One frame may push it slightly above 1; the next call clamps
			// it back to 1.
			if (s.getColor().a < 1) {
				s.getColor().a += delta;
			} else {
				s.getColor().a = 1;
			}
		}
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public String getRunningAnimationName() {
		return runningAnimationName;
	}

	public void setRunningAnimationName(String runningAnimationName) {
		this.runningAnimationName = runningAnimationName;
	}

	public boolean isDamaged() {
		return damaged;
	}

	public boolean isShining() {
		return shining;
	}

	public void setShining(boolean shining) {
		this.shining = shining;
	}

	public ShiningState getShiningState() {
		return shiningState;
	}

	public void setShiningState(ShiningState shiningState) {
		this.shiningState = shiningState;
	}

	/**
	 * Keeps the given vector by reference, replacing the default one created at the field.
	 */
	public Renatus(Vector2 position) {
		this.position = position;
	}

	public void setDamaged(boolean damaged) {
		this.damaged = damaged;
	}

	public void setRightSide(boolean rightSide) {
		this.rightSide = rightSide;

	}
}
