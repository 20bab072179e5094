/*
 * Turns movement and strike input into the character's state machine on each frame. Key flags live
 * in a static map shared by every instance. The press and unpress methods and getFromInputListener
 * write those flags, and update reads them through combineInputs and then resolveAttacks before it
 * updates the movement state, the attack state and the character. Strike taps also feed checkBpm,
 * which measures the tap tempo, gates strikes through inputAllowed and from time to time sends an
 * averaged tempo to the BeatController. A shining request, set from outside through setShining,
 * turns later matching strikes into a shine sequence.
 */
package com.peltara.slashem.Controllers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.peltara.slashem.Controllers.States.Damage;
import com.peltara.slashem.Controllers.States.Death;
import com.peltara.slashem.Controllers.States.Idle;
import com.peltara.slashem.Controllers.States.NormalStrike;
import com.peltara.slashem.Controllers.States.StrikeForwardTurn;
import com.peltara.slashem.Controllers.States.StrikeTurn;
import com.peltara.slashem.Controllers.States.Turn;
import com.peltara.slashem.Controllers.States.Walk;
import com.peltara.slashem.Controls.InputDirs;
import com.peltara.slashem.Utils.Queue;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.GameScreen;
import com.peltara.slashem.screens.World;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RenatusController {

    /**
     * Static, so every controller instance reads and writes the same flags. Every key is seeded in
     * the static block, because tests such as if (keys.get(...)) unbox the value and would throw
     * on a missing entry.
     */
    static Map<Keys, Boolean> keys = new HashMap<Keys, Boolean>();
    /**
     * Spawn side stored with the pending shine request. It is compared with MobSpawner.LEFT_SIDE
     * and RIGHT_SIDE to decide whether the character faces that side or is turning toward it.
     */
    int side;
    /**
     * Counts checkBpm calls; the first call only starts timing.
     */
    int iteration = 0;
    /**
     * Timestamp in milliseconds of the previous strike tap, used as the start of the next measured
     * interval.
     */
    long startTime;

    /**
     * LEFT and RIGHT are movement, and the four STRIKE_ entries give the strike direction. NO_MOVE
     * and NO_STRIKE override the movement and strike flags in combineInputs.
     */
    public enum Keys {
        LEFT, RIGHT, STRIKE_UP, STRIKE_DOWN, STRIKE_LEFT, STRIKE_RIGHT, NONE, NO_STRIKE, NO_MOVE
    }

    private String toCompare = "ii";
    /**
     * Result of the latest tempo check. When false, a strike sets no canSlow, processAttackInput
     * leaves the attack state alone, and resolveAttacks consumes the tap without choosing a
     * strike.
     */
    boolean inputAllowed = true;
    /**
     * Accepted tap tempos, averaged in checkBpm.
     */
    ArrayList<Integer> bpmList = new ArrayList<Integer>();
    /**
     * Pending shine request from setShining, consumed by the next strike that faces the requested
     * side.
     */
    boolean shining = false;
    /**
     * leftController and rightController are recomputed at the start of every combineInputs call,
     * meaning movement active and strike active.
     */
    boolean leftController = false;

    boolean rightController = false;
    /**
     * Arms the strike cases of getFromInputListener. A strike direction is taken once, then
     * ignored until RS_TU sets this back to true, so each gesture yields one strike.
     */
    private boolean TU = true;
    private boolean test = false;
    float averageBpm = 0;
    /**
     * Strike queue, shared with the Damage state and exposed through getQueue; resolveAttacks only
     * adds to it while it holds fewer than two entries.
     */
    Queue queue = new Queue();
    /**
     * Sample count at which checkBpm next averages; it grows 5, 10, 20, 50 and then stays at 50.
     */
    int iterationComparison = 5;
    private Renatus renatus;
    private BeatController beatController;
    public Idle idle;
    public Walk walk;
    public NormalStrike normalStrike;
    public StrikeTurn strikeTurn;
    public StrikeForwardTurn strikeForwardTurn;
    public Turn turn;
    public Damage damage;
    public Death death;

    static {

        // NONE and NO_MOVE start true, so the character starts with no movement; NO_STRIKE starts
        // false.
        keys.put(Keys.LEFT, false);
        keys.put(Keys.RIGHT, false);
        keys.put(Keys.STRIKE_DOWN, false);
        keys.put(Keys.STRIKE_UP, false);
        keys.put(Keys.STRIKE_LEFT, false);
        keys.put(Keys.STRIKE_RIGHT, false);
        keys.put(Keys.NONE, true);
        keys.put(Keys.NO_MOVE, true);
        keys.put(Keys.NO_STRIKE, false);

    }

    /**
     * Builds the eight states once around the world's character. walk is shared by strikeTurn and
     * turn, turn also receives this controller and strikeTurn, and damage receives the strike
     * queue; the character starts in idle.
     */
    public RenatusController(World world, BeatController beatController) {

        this.renatus = world.getFaust();
        this.beatController = beatController;
        idle = new Idle(renatus);
        walk = new Walk(renatus);
        normalStrike = new NormalStrike(renatus);
        strikeTurn = new StrikeTurn(renatus, walk);
        strikeForwardTurn = new StrikeForwardTurn(renatus);
        turn = new Turn(renatus, walk, this, strikeTurn);
        damage = new Damage(renatus, queue);
        death = new Death(renatus);

        renatus.renatusState = idle;

    }

    public void pressRight() {
        // Selecting one direction clears the other, so these setters keep at most one of LEFT and
        // RIGHT set. Clearing NO_MOVE lets combineInputs treat movement as active.
        keys.get(keys.put(Keys.LEFT, false));
        keys.get(keys.put(Keys.RIGHT, true));
        keys.get(keys.put(Keys.NO_MOVE, false));
    }

    public void pressLeft() {
        keys.get(keys.put(Keys.LEFT, true));
        keys.get(keys.put(Keys.RIGHT, false));
        keys.get(keys.put(Keys.NO_MOVE, false));
    }

    public void unpressRight() {
        // The character stops unless the other arrow key is still held.
        keys.get(keys.put(Keys.LEFT, Gdx.input.isKeyPressed(Input.Keys.LEFT)));
        keys.get(keys.put(Keys.RIGHT, false));
        keys.get(keys.put(Keys.NO_MOVE, !keys.get(Keys.LEFT)));
    }

    public void unpressLeft() {
        keys.get(keys.put(Keys.LEFT, false));
        // Mirror of unpressRight: RIGHT is re-read from the physical key, and NO_MOVE is derived
        // from it.
        keys.get(keys.put(Keys.RIGHT, Gdx.input.isKeyPressed(Input.Keys.RIGHT)));
        keys.get(keys.put(Keys.NO_MOVE, !keys.get(Keys.RIGHT)));
    }

    public void getFromInputListener(InputDirs id) {

        // With no strike pending (TUflag clear), every strike flag is reset first, so the flags
        // describe only a strike that is still unresolved. While a strike is pending, its
        // direction is kept.
        if (!renatus.TUflag) {
            keys.get(keys.put(Keys.STRIKE_UP, false));
            keys.get(keys.put(Keys.STRIKE_DOWN, false));
            keys.get(keys.put(Keys.STRIKE_LEFT, false));
            keys.get(keys.put(Keys.STRIKE_RIGHT, false));
            keys.get(keys.put(Keys.NO_STRIKE, false));
        }

        switch (id) {
            case LS_LW:
                keys.get(keys.put(Keys.LEFT, true));
                keys.get(keys.put(Keys.RIGHT, false));
                keys.get(keys.put(Keys.NO_MOVE, false));
                break;
            case LS_RW:
                keys.get(keys.put(Keys.LEFT, false));
                keys.get(keys.put(Keys.RIGHT, true));
                keys.get(keys.put(Keys.NO_MOVE, false));
                break;
            // Both directions are cleared, so leftController stays false in combineInputs even
            // though NO_MOVE is cleared.
            case LS_ZR:
                keys.get(keys.put(Keys.LEFT, false));
                keys.get(keys.put(Keys.RIGHT, false));
                keys.get(keys.put(Keys.NO_MOVE, false));
                break;
            case RS_LW:
                // Each strike direction repeats the same steps: measure the tap tempo, allow
                // slowing only if the tempo passed, open the queue for new entries, set exactly
                // one strike flag, mark the strike pending with TUflag and disarm TU.
                if (TU) {
                    // checkBpm runs before the inputAllowed test, so the test sees this tap's
                    // result.
                    checkBpm();

                    if (inputAllowed) {
                        renatus.canSlow = true;
                    }

                    renatus.setRightSide(true);
                    queue.allowQueuePopulation();
                    keys.get(keys.put(Keys.STRIKE_UP, false));
                    keys.get(keys.put(Keys.STRIKE_DOWN, false));
                    keys.get(keys.put(Keys.STRIKE_LEFT, true));
                    keys.get(keys.put(Keys.STRIKE_RIGHT, false));
                    keys.get(keys.put(Keys.NO_STRIKE, false));
                    renatus.TUflag = true;
                    TU = false;
                }
                break;
            case RS_RW:
                if (TU) {
                    checkBpm();

                    if (inputAllowed) {
                        renatus.canSlow = true;
                    }

                    renatus.setRightSide(true);
                    queue.allowQueuePopulation();
                    keys.get(keys.put(Keys.STRIKE_UP, false));
                    keys.get(keys.put(Keys.STRIKE_DOWN, false));
                    keys.get(keys.put(Keys.STRIKE_LEFT, false));
                    keys.get(keys.put(Keys.STRIKE_RIGHT, true));
                    keys.get(keys.put(Keys.NO_STRIKE, false));
                    renatus.TUflag = true;
                    TU = false;
                }
                break;
            case RS_UW:
                if (TU) {
                    checkBpm();

                    if (inputAllowed) {
                        renatus.canSlow = true;
                    }

                    renatus.setRightSide(true);

                    queue.allowQueuePopulation();
                    keys.get(keys.put(Keys.STRIKE_UP, true));
                    keys.get(keys.put(Keys.STRIKE_DOWN, false));
                    keys.get(keys.put(Keys.STRIKE_LEFT, false));
                    keys.get(keys.put(Keys.STRIKE_RIGHT, false));
                    keys.get(keys.put(Keys.NO_STRIKE, false));
                    TU = false;
                    renatus.TUflag = true;
                }
                break;
            case RS_DW:
                if (TU) {
                    checkBpm();

                    if (inputAllowed) {
                        renatus.canSlow = true;
                    }

                    renatus.setRightSide(true);
                    queue.allowQueuePopulation();
                    keys.get(keys.put(Keys.STRIKE_UP, false));
                    keys.get(keys.put(Keys.STRIKE_DOWN, true));
                    keys.get(keys.put(Keys.STRIKE_LEFT, false));
                    keys.get(keys.put(Keys.STRIKE_RIGHT, false));
                    keys.get(keys.put(Keys.NO_STRIKE, false));
                    renatus.TUflag = true;
                    TU = false;
                }
                break;
            // Changes nothing; only RS_TU rearms strikes.
            case RS_ZR:
                break;
            // Setting NO_MOVE here also starts the idle timer in update on non-desktop platforms.
            case LS_TU:
                keys.get(keys.put(Keys.LEFT, false));
                keys.get(keys.put(Keys.RIGHT, false));
                keys.get(keys.put(Keys.NO_MOVE, true));
                break;
            // Rearms the strike cases and clears the right-side flag set when the strike was
            // taken. Strike flags still pending stay in place for resolveAttacks.
            case RS_TU:
                TU = true;
                renatus.setRightSide(false);
                break;
            default:
                break;
        }
    }

    /**
     * Input is combined and resolved before the states update, so a walk, turn or strike chosen
     * this frame is already in renatusState or renatusAttackState when they run. Death overrides
     * whatever movement state combineInputs picked.
     */
    public void update(float delta) {

        // On touch devices, leaving the movement stick idle for over a second switches the game to state 2
        if (!Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            if (!renatus.isDead) {
                if (GameScreen.state == GameScreen.GAME_RUNNING) {
                    if (keys.get(Keys.NO_MOVE)) {
                        if (idleStartTime == 0) {
                            idleStartTime = System.currentTimeMillis();
                        }
                        long time = System.currentTimeMillis();

                        // Example: NO_MOVE becomes true at t=0 and is still true at t=1001 ms, so
                        // the game pauses and the timer resets; any frame with movement resets it
                        // first.
                        if ((time - idleStartTime > 1000)) {
                            if (GameScreen.state != GameScreen.GAME_OVER && GameScreen.state != GameScreen.GAME_LEVEL_END && !renatus.isDead && GameScreen.state != GameScreen.GAME_PAUSED) {
                                GameScreen.state = GameScreen.GAME_PAUSED;
                                idleStartTime = 0;
                            }
                        }
                    } else {
                        idleStartTime = 0;
                    }
                } else if (GameScreen.state == GameScreen.GAME_PAUSED) {
                    // While paused, the timer stays at zero, so resuming starts a fresh second.
                    idleStartTime = 0;
                }
            }
        }


        combineInputs();

        if (renatus.isDead) {
            renatus.renatusState = death;
        }

        // Facing right, the test fails only with RIGHT set and LEFT clear; facing left, only with
        // LEFT set and RIGHT clear. In every other case resolveAttacks runs a second time this
        // frame when an attack state is set but no attack state object has been chosen.
        if (keys.get(Keys.RIGHT) == renatus.isFacingLeft() || keys.get(Keys.LEFT) != renatus.isFacingLeft()) {
            if (!renatus.getAttackState().equals(Renatus.AttackState.NONE) && renatus.renatusAttackState == null) {
                    resolveAttacks();
               }
        }

        // Movement state first, then the attack state, then the character itself.
        renatus.renatusState.update(delta);
        if (renatus.renatusAttackState != null) {
            renatus.renatusAttackState.update(delta);
        }
        renatus.update(delta);

    }

    /**
     * Maps the strike flags to an attack state with the priority up, down, left, right, and both
     * horizontal directions give STRIKE_HORIZONTAL_FWD. A new strike moves strikeTurn's isFWD mark
     * to wasFWD.
     */
    private void processAttackInput() {
        if (inputAllowed) {
            if (keys.get(Keys.STRIKE_UP)) {
                renatus.setAttackState(Renatus.AttackState.STRIKE_UP_FWD);
                if (strikeTurn.isFWD) {
                    strikeTurn.isFWD = false;
                    strikeTurn.wasFWD = true;
                }
            } else if (keys.get(Keys.STRIKE_DOWN)) {
                renatus.setAttackState(Renatus.AttackState.STRIKE_DOWN_FWD);

                if (strikeTurn.isFWD) {
                    strikeTurn.isFWD = false;
                    strikeTurn.wasFWD = true;
                }
            } else if (keys.get(Keys.STRIKE_LEFT)) {
                renatus.setAttackState(Renatus.AttackState.STRIKE_HORIZONTAL_FWD);

                if (strikeTurn.isFWD) {
                    strikeTurn.isFWD = false;
                    strikeTurn.wasFWD = true;
                }
            } else if (keys.get(Keys.STRIKE_RIGHT)) {
                renatus.setAttackState(Renatus.AttackState.STRIKE_HORIZONTAL_FWD);

                if (strikeTurn.isFWD) {
                    strikeTurn.isFWD = false;
                    strikeTurn.wasFWD = true;
                }
            } else if (keys.get(Keys.NO_STRIKE)) {
                renatus.setAttackState(Renatus.AttackState.NONE);
            }
        }
    }

    /**
     * Chooses walk, turn or idle from LEFT and RIGHT while the character is not damaged, and every
     * change needs an animation state. Holding the direction already faced walks. Holding the
     * other direction starts a turn unless an animation whose name contains TRN or _FWD_ is
     * running. Both a turn and idle zero the horizontal velocity.
     */
    private void processInput() {

        if (!renatus.isDamaged()) {

            if (keys.get(Keys.LEFT)) {
                // For LEFT, either a left facing or an already flipped skeleton counts as facing
                // that way; the RIGHT branch checks isFacingLeft alone.
                if (renatus.isFacingLeft() || renatus.skeleton.getFlipX()) {
                    if (renatus.animationState != null) {
                        renatus.skeleton.setFlipX(true);
                        renatus.renatusState = walk;
                        renatus.turnBeat = Renatus.TurnBeat.NONE;
                     }
                } else {
                    if (renatus.animationState != null) {
                        if (!renatus.getRunningAnimationName().contains("TRN") && !renatus.getRunningAnimationName().contains("_FWD_")) {
                            renatus.skeleton.setFlipX(false);
                            renatus.renatusState = turn;
                            // The turn's beat timing is taken from the BeatController only while
                            // turnBeat is NONE, so later frames of the same turn keep it. Walking
                            // and idle reset it to NONE.
                            if (renatus.turnBeat.equals(Renatus.TurnBeat.NONE)) {
                                if (beatController.turnBeat.equals(BeatController.TurnBeat.AFTER_BEAT)) {
                                    renatus.turnBeat = Renatus.TurnBeat.AFTER_BEAT;
                                } else {
                                    renatus.turnBeat = Renatus.TurnBeat.BEFORE_BEAT;
                                }
                            }
                            renatus.getVelocity().x = 0;
                        }
                    }
                }

            } else if (keys.get(Keys.RIGHT)) {
                if (!renatus.isFacingLeft()) {
                    if (renatus.animationState != null) {
                        renatus.skeleton.setFlipX(false);
                        renatus.renatusState = walk;
                        renatus.turnBeat = Renatus.TurnBeat.NONE;
                    }
                } else {
                    if (renatus.animationState != null) {
                        if (!renatus.getRunningAnimationName().contains("TRN") && !renatus.getRunningAnimationName().contains("_FWD_")) {
                            renatus.skeleton.setFlipX(true);
                            renatus.renatusState = turn;
                            if (renatus.turnBeat.equals(Renatus.TurnBeat.NONE)) {
                                if (beatController.turnBeat.equals(BeatController.TurnBeat.AFTER_BEAT)) {
                                    renatus.turnBeat = Renatus.TurnBeat.AFTER_BEAT;
                                } else {
                                    renatus.turnBeat = Renatus.TurnBeat.BEFORE_BEAT;
                                }
                            }
                            renatus.getVelocity().x = 0;
                        }
                    }
                }
            } else {
                if (renatus.animationState != null) {
                    // The list is rebuilt with exactly the eight state listeners below.
                    {
                        // Clearing first keeps each listener registered once, however many idle
                        // frames pass.
                        renatus.animationState.clearListeners();
                        renatus.animationState.addListener(idle.asl);
                        renatus.animationState.addListener(walk.asl);
                        renatus.animationState.addListener(damage.asl);
                        renatus.animationState.addListener(death.asl);
                        renatus.animationState.addListener(normalStrike.asl);
                        renatus.animationState.addListener(strikeTurn.asl);
                        renatus.animationState.addListener(strikeForwardTurn.asl);
                        renatus.animationState.addListener(turn.asl);
                     }
                    renatus.renatusState = idle;
                    renatus.turnBeat = Renatus.TurnBeat.NONE;
                    renatus.getVelocity().x = 0;
                }
            }
        }
    }

    /**
     * Reduces the flags to two booleans, movement active and strike active, with NO_MOVE and
     * NO_STRIKE overriding them. processInput runs in all four cases. processAttackInput runs only
     * when a strike is active; otherwise processAttacksWithoutMoving clears the attack state only
     * if NO_STRIKE is set. resolveAttacks always runs last.
     */
    private void combineInputs() {

        leftController = false;
        rightController = false;
        if (keys.get(Keys.LEFT) || keys.get(Keys.RIGHT)) {
            leftController = true;

        }
        if (keys.get(Keys.STRIKE_DOWN) || keys.get(Keys.STRIKE_UP) || keys.get(Keys.STRIKE_LEFT) || keys.get(Keys.STRIKE_RIGHT)) {
            rightController = true;

        }

        if (keys.get(Keys.NO_MOVE)) {
           leftController = false;
        }

        if (keys.get(Keys.NO_STRIKE)) {
            rightController = false;
        }

        if (leftController && rightController) {
            processInput();
            processAttackInput();
        } else if (leftController && !rightController) {
            processInput();
            processAttacksWithoutMoving();
        } else if (!leftController && rightController) {
            processInput();
            processAttackInput();
        } else if (!leftController && !rightController) {
            // Forcing NO_MOVE feeds the idle timer in update. processInput itself still reads LEFT
            // and RIGHT.
            keys.put(Keys.NO_MOVE, true);
            processInput();
            processAttacksWithoutMoving();
        }
        resolveAttacks();

    }

    private void processAttacksWithoutMoving() {

        if (keys.get(Keys.NO_STRIKE)) {
            renatus.setAttackState(Renatus.AttackState.NONE);
        }
    }

    /**
     * Turns a pending strike (TUflag set, attack state not NONE) into an attack state object and
     * queues it. Neither branch matches unless LEFT or RIGHT is held. Holding the way the skeleton
     * faces gives a forward strike appended to the queue, and holding the other way, as judged by
     * turnCondition, gives a turn strike placed at the front. Either branch clears TUflag, so the
     * tap resolves once even when inputAllowed is false and nothing is chosen.
     */
    public void resolveAttacks() {
        if (!renatus.getAttackState().equals(Renatus.AttackState.NONE)) {

            if (renatus.TUflag) {
                if (renatus.skeleton.getFlipX() && keys.get(Keys.LEFT) || (!renatus.skeleton.getFlipX() && keys.get(Keys.RIGHT))) {
                    renatus.TUflag = false;
                    if (inputAllowed) {
                        renatus.renatusAttackState = normalStrike;

                        // Shine sequence: a pending request, while facing its side, records the
                        // swipe direction and starts shining. The next forward strike with the
                        // same swipe, still facing that side, plays strikeForwardTurn and marks
                        // WAS_SHINING, and any other strike cancels the shine. After WAS_SHINING,
                        // a forward strike facing the side becomes a turn strike with isFWD clear.
                        if (shining) {
                            if ((renatus.isFacingLeft() && side == MobSpawner.LEFT_SIDE) || (!renatus.isFacingLeft() && side == MobSpawner.RIGHT_SIDE)) {
                                if (keys.get(Keys.STRIKE_DOWN)) {
                                    renatus.swipeDir = Renatus.ShineSwipeDir.DOWN;
                                } else if (keys.get(Keys.STRIKE_UP)) {
                                    renatus.swipeDir = Renatus.ShineSwipeDir.UP;
                                } else if (keys.get(Keys.STRIKE_LEFT) || keys.get(Keys.STRIKE_RIGHT)) {
                                    renatus.swipeDir = Renatus.ShineSwipeDir.HOR;
                                }
                                renatus.setShining(true);
                                renatus.setShiningState(Renatus.ShiningState.SHINING);
                                shining = false;
                            }
                        } else if (renatus.isShining()) {
                            if (checkSameSwipe()) {
                                if ((renatus.isFacingLeft() && side == MobSpawner.LEFT_SIDE) || (!renatus.isFacingLeft() && side == MobSpawner.RIGHT_SIDE)) {
                                    renatus.swipeDir = Renatus.ShineSwipeDir.NONE;
                                    renatus.renatusAttackState = strikeForwardTurn;
                                    renatus.setShiningState(Renatus.ShiningState.WAS_SHINING);
                                    renatus.setShining(false);
                                } else {
                                    renatus.setShining(false);
                                    renatus.setShiningState(Renatus.ShiningState.NONE);
                                    shining = false;
                                }
                            } else {
                                    renatus.setShining(false);
                                    renatus.setShiningState(Renatus.ShiningState.NONE);
                                    shining = false;
                            }
                        } else if (renatus.getShiningState().equals(Renatus.ShiningState.WAS_SHINING)) {
                            if ((renatus.isFacingLeft() && side == MobSpawner.LEFT_SIDE) || (!renatus.isFacingLeft() && side == MobSpawner.RIGHT_SIDE)) {
                                strikeTurn.isFWD = false;
                                renatus.renatusAttackState = strikeTurn;
                                renatus.setShiningState(Renatus.ShiningState.NONE);
                            }
                        }

                        // When damaged with an empty queue, the entry is tagged AFTER_BEAT instead
                        // of the current beat. Forward entries carry a null facing, which
                        // turnCondition reads as no turn.
                        if (queue.isQueuePopulationAllowed() && queue.size() < 2) {
                            if (renatus.renatusAttackState != null) {
                                if (renatus.isDamaged() && queue.size() == 0) {
                                    queue.addToQueue(renatus.renatusAttackState, 0, BeatController.Beat.AFTER_BEAT, null);
                                } else {
                                    queue.addToQueue(renatus.renatusAttackState, 0, beatController.beat, null);
                                }
                            }
                        }
                    }
                } else if (turnCondition()) {
                    renatus.TUflag = false;
                    if (inputAllowed) {
                        if (shining) {
                            // The facing tests are the reverse of the forward branch, because the
                            // character is turning toward the requested side.
                            if ((!renatus.isFacingLeft() && side == MobSpawner.LEFT_SIDE) || (renatus.isFacingLeft() && side == MobSpawner.RIGHT_SIDE)) {
                                if (keys.get(Keys.STRIKE_DOWN)) {
                                    renatus.swipeDir = Renatus.ShineSwipeDir.DOWN;
                                } else if (keys.get(Keys.STRIKE_UP)) {
                                    renatus.swipeDir = Renatus.ShineSwipeDir.UP;
                                } else if (keys.get(Keys.STRIKE_LEFT) || keys.get(Keys.STRIKE_RIGHT)) {
                                    renatus.swipeDir = Renatus.ShineSwipeDir.HOR;
                                }
                                renatus.setShining(true);
                                renatus.setShiningState(Renatus.ShiningState.SHINING);
                                shining = false;
                            }
                        }
                        renatus.renatusAttackState = strikeTurn;
                        if (strikeTurn.wasFWD) {
                            strikeTurn.wasFWD = false;
                        }

                        // A turn strike always starts with both forward marks cleared.
                        strikeTurn.isFWD = false;

                        if (queue.isQueuePopulationAllowed() && queue.size() < 2) {
                            if (renatus.renatusAttackState != null) {
                                if (renatus.isDamaged() && queue.size() == 0) {
                                    // The stored facing is the current flip while an animation
                                    // named with TURN runs, and otherwise its opposite.
                                    // turnCondition judges the next tap against it while this
                                    // entry is first.
                                    queue.addAsFirst(renatus.renatusAttackState, 0, BeatController.Beat.AFTER_BEAT, (renatus.getRunningAnimationName().contains("TURN") ? renatus.skeleton.getFlipX() : !renatus.skeleton.getFlipX()));
                                } else {
                                    queue.addAsFirst(renatus.renatusAttackState, 0, beatController.beat, (renatus.getRunningAnimationName().contains("TURN") ? renatus.skeleton.getFlipX() : !renatus.skeleton.getFlipX()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A tap counts as a turn when the held key points away from the facing. With entries queued,
     * the first entry's facing replaces the character's, and a first entry without one never
     * counts. Example: queue empty, facing left, RIGHT held gives true.
     */
    private boolean turnCondition() {
        if (queue.size() > 0) {
            if (queue.getFirstEntry().facingLeft != null) {
                return (queue.getFirstEntry().facingLeft && keys.get(Keys.RIGHT)) || (!queue.getFirstEntry().facingLeft && keys.get(Keys.LEFT));
            } else {
                return false;
            }
        } else {
            return (renatus.isFacingLeft() && keys.get(Keys.RIGHT)) || (!renatus.isFacingLeft() && keys.get(Keys.LEFT));
        }

    }

    /**
     * Start of the current no-movement period in milliseconds, or zero when not timing.
     */
    long idleStartTime = 0;

    public Renatus getRenatus() {
        return renatus;
    }

    /**
     * Measures the tempo of strike taps. An interval longer than one beat is scaled down to about
     * one beat, so pauses do not read as a slow tempo: with 500 ms per beat, a 1200 ms gap gives
     * mul 2.4 and 500 ms, or 120 bpm, while a 400 ms gap gives 150 bpm. A zero interval leaves bpm
     * at 0. Only tempos strictly between minBpm and maxBpm are stored and allow input.
     */
    void checkBpm() {
        iteration++;

        if (iteration == 1) {
            startTime = System.currentTimeMillis();
            inputAllowed = true;
        } else {
            long newTime = System.currentTimeMillis();
            long timeBetweenTaps = newTime - startTime;
            int tbb = (int)BeatController.getTimeBetweenBeats();
            int bpm = 0;

            if (timeBetweenTaps != 0) {
                if (timeBetweenTaps > tbb) {
                    float mul = (float) timeBetweenTaps / tbb;

                    if (mul >= 1) {
                        timeBetweenTaps = (long) (timeBetweenTaps / mul);
                    }
                }
                bpm = (int) (60000 / timeBetweenTaps);
            }
            if (bpm > beatController.minBpm && bpm < beatController.maxBpm) {
                inputAllowed = true;
                bpmList.add(bpm);

            } else {
                inputAllowed = false;
            }
            // The average is recomputed when the sample count reaches the current threshold or a
            // multiple of 50. It uses integer division: 118+120+122+121+119 = 600 over 5 gives
            // 120.
            if ((bpmList.size() == iterationComparison) || (bpmList.size() % 50 == 0)) {
                if (bpmList.size() != 0) {
                    int sum = 0;

                    for (Integer aBpmList : bpmList) {
                        sum += aBpmList;
                    }
                    averageBpm = sum / bpmList.size();
                    beatController.changeBpm((int) averageBpm);

                    if (iterationComparison == 5) {
                        iterationComparison = 10;
                    } else if (iterationComparison == 10) {
                        iterationComparison = 20;
                    } else if (iterationComparison == 20) {
                        iterationComparison = 50;
                    }
                }
            }

            // The clock restarts on every tap, accepted or not.
            startTime = newTime;
        }
    }

    /**
     * True when the current strike flag matches the swipe direction recorded when shining started;
     * left and right both match HOR.
     */
    private boolean checkSameSwipe() {
        return (keys.get(Keys.STRIKE_DOWN) && renatus.swipeDir.equals(Renatus.ShineSwipeDir.DOWN)) ||
                (keys.get(Keys.STRIKE_UP) && renatus.swipeDir.equals(Renatus.ShineSwipeDir.UP)) ||
                (( keys.get(Keys.STRIKE_LEFT) ||  keys.get(Keys.STRIKE_RIGHT)) && renatus.swipeDir.equals(Renatus.ShineSwipeDir.HOR));
    }

    public float getAvgBpm() {
        return averageBpm;
    }

    /**
     * A request is taken only while the character's shining state is NONE; otherwise both the flag
     * and the side are ignored.
     */
    public void setShining(boolean shining, int side) {

        if (renatus.getShiningState().equals(Renatus.ShiningState.NONE)) {
            this.shining = shining;
            this.side = side;
        }
    }

    public boolean getShining() {
        return shining;
    }

    public Queue getQueue() {
        return queue;
    }

    /**
     * Hands the mob controller to all eight states, and gives strikeForwardTurn this controller as
     * well.
     */
    public void setMobController(MobController mobController) {
        idle.setMobController(mobController);
        walk.setMobController(mobController);
        normalStrike.setMobController(mobController);
        strikeTurn.setMobController(mobController);
        strikeForwardTurn.setMobController(mobController);
        turn.setMobController(mobController);
        damage.setMobController(mobController);
        death.setMobController(mobController);
        strikeForwardTurn.setRenatusController(this);
    }

    public BeatController getBeatController() {
        return beatController;
    }
}
