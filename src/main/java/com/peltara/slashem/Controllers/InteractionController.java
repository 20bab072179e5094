/*
 * Resolves contact between the player character and the front mob on each frame. One tracked mob
 * is taken from the MobController, and when it is dead or null the next living one is chosen, with
 * dead mobs pruned from the list. When the mob is alive and close, a player able to strike who
 * faces the opposite way kills it. Otherwise, if the mob is within its own attack window, the mob
 * may damage the player through damage(), which updates player state, score, spawner and sounds.
 */
package com.peltara.slashem.Controllers;

import com.badlogic.gdx.Gdx;
import com.peltara.slashem.Sounds.SoundLoader;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.Utils.ScoreCounter;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.GameScreen;

/**
 * Controls interactions between Renatus and Mobs.
 */
public class InteractionController {




    private final int oneFourth = Gdx.graphics.getWidth() / 4;
    private MobSpawner mobSpawner;
    private MobController mobController;
    private RenatusController renatusController;
    private Renatus renatus;
    private Mob mob;
    private boolean first = false;


    public InteractionController(MobSpawner mobSpawner, RenatusController renatusController) {

        this.mobSpawner = mobSpawner;
        mobController = this.mobSpawner.getMobController();
        this.renatusController = renatusController;
        renatus = this.renatusController.getRenatus();
        // A mob is tracked only if the list is non-empty at construction; otherwise update() fills
        // it on a later frame.
        if (mobController.getMobs().size != 0) mob = mobController.getMob();
    }

    public void update(float delta) {
        if (mob != null) {
            if (mob.isAlive()) {

                if (isInDistanceLimit(mob)) {

                    // True whenever renatus.canDamage is set, whatever mob.canDamage is, as long
                    // as the two face opposite ways.
                    if (((renatus.canDamage && mob.canDamage) || (renatus.canDamage && !mob.canDamage))
                            && mob.isFacingLeft() != renatus.isFacingLeft()) {

                        if (renatus.animationState.getCurrent(0) != null) {
                            if (renatus.canKill) {
                                // The kill direction comes from the current animation name, tested
                                // for DOWN, then UP, then HORIZONTAL, so the first match wins.
                                // With no match, killedFrom is left unchanged.
                                if (renatus.animationState.getCurrent(0).getAnimation().getName().contains("DOWN"))
                                    mob.setKilledFrom(Mob.DOWN);
                                else if (renatus.animationState.getCurrent(0).getAnimation().getName().contains("UP"))
                                    mob.setKilledFrom(Mob.UP);
                                else if (renatus.animationState.getCurrent(0).getAnimation().getName().contains("HORIZONTAL"))
                                    mob.setKilledFrom(Mob.HORIZONTAL);
                                mobSpawner.killFrontMob();
                                mob.killedWith = renatus.animationState.getCurrent(0).getAnimation().getName();
                                // Clearing all three flags makes one swing kill at most one mob.
                                // Setting mob to null makes the next update() look for a new
                                // target.
                                renatus.canDamage = false;
                                renatus.canSlow = false;
                                renatus.canKill = false;

                                mob = null;
                            }
                        }
                    } else if (isInDistanceLimitMob(mob)) {
                        // Reached only when the strike test failed. A player already in a DAMAGE
                        // animation cannot be hit again.
                        if (renatus.animationState.getCurrent(0) != null && (!renatus.animationState.getCurrent(0).getAnimation().getName().contains("DAMAGE"))) {
                            if (mob.canDamage) {
                                if (renatus.damagesLeft != 0) {
                                    // With queued input, a mob facing the queued direction hits,
                                    // while one facing the other way hits only within 100 scaled
                                    // pixels. A null queued direction falls back to the skeleton's
                                    // flipX. An empty queue lets the hit land.
                                    if (renatusController.getQueue().size() > 0) {
                                        if (renatusController.getQueue().getFirstEntry().facingLeft != null) {
                                            if (mob.isFacingLeft() == renatusController.getQueue().getFirstEntry().facingLeft) {
                                                damage(mob, delta);
                                            } else if (mob.isFacingLeft() != renatusController.getQueue().getFirstEntry().facingLeft && Math.abs(mob.getPosition().x - renatus.getPosition().x) <= scaleWidth(100f))
                                                damage(mob, delta);
                                        } else {
                                            if (renatus.skeleton.getFlipX() == mob.isFacingLeft()) {
                                                damage(mob, delta);
                                            } else if (renatus.skeleton.getFlipX() != mob.isFacingLeft() && Math.abs(mob.getPosition().x - renatus.getPosition().x) <= scaleWidth(100f))
                                                damage(mob, delta);
                                        }
                                    } else damage(mob, delta);

                                } else {
                                    // A player with no damages left is marked dead instead of
                                    // taking a hit.
                                    renatus.isDead = true;
                                }
                            }
                        }


                    }

                }
            } else {
                if (mobController.getMobs().size != 0) {
                    // Takes the first living mob and removes dead ones. The i-- after removeIndex
                    // keeps the mob that shifts into slot i from being skipped.
                    for (int i = 0; i < mobController.getMobs().size; i++) {
                        Mob m = mobController.getMobs().get(i);
                        if (m.isAlive()) {
                            mob = m;
                            mob.emittedParticles = false;
                            break;
                        } else {
                            mobController.getMobs().removeIndex(i--);
                        }
                    }
                    // Re-runs the frame with the new target. If every mob was removed, the nested
                    // call finds an empty list and does nothing more, so the recursion stops.
                    update(delta);
                }
            }
        } else if (mobController.getMobs().size != 0) {
            mob = mobController.getMob();

        }


    }

    private float scaleWidth(float x) {
        return Proportionizor.calculatePixelValWidth(x);
    }

    private void damage(Mob mob, float delta) {
        // Clearing mob.canDamage stops this mob hitting again while the flag stays false.
        mob.canDamage = false;
        renatus.canSlow = false;
        ScoreCounter.takeDamage();
        mobSpawner.spawn = false;
        // A left-facing mob is recorded as hitting from the right.
        if (mob.isFacingLeft()) {
            renatus.damFrom = Renatus.DamagedFrom.RIGHT;
        } else renatus.damFrom = Renatus.DamagedFrom.LEFT;
        // The damage state is updated once right away with this frame's delta.
        renatus.renatusState = renatusController.damage;
        renatus.renatusState.update(delta);
        renatus.setDamaged(true);
        renatusController.shining = false;
        renatus.setShining(false);
        renatus.setShiningState(Renatus.ShiningState.NONE);
        renatus.swipeDir = Renatus.ShineSwipeDir.NONE;
        // Reaching 0 or below marks the player dead.
        renatus.damagesLeft--;
        if (renatus.damagesLeft <= 0) {
            renatus.isDead = true;
        }
        if (mob.getMobTypeString().equals("FLYING")) {
        }
        // first starts false, so hits alternate DAMAGE_02, DAMAGE_01, DAMAGE_02, and so on.
        if (first) {
            GameScreen.player.playRenatus(SoundLoader.DAMAGE_01);
            first = !first;
        } else {
            GameScreen.player.playRenatus(SoundLoader.DAMAGE_02);
            first = !first;
        }

    }

    private boolean isInDistanceLimit(Mob mob) {
        // Symmetric window of 230 scaled pixels on either side of the player, ends included.
        return mob.getPosition().x <= renatus.getPosition().x + scaleWidth(230f) && mob.getPosition().x >= renatus.getPosition().x - scaleWidth(230f);
    }

    /**
     * The window depends on mob type and facing. Facing opposite the player, a left-facing FLYING,
     * CANINE or SPIDER mob reaches from 400 scaled pixels left to 230 right, mirrored when it
     * faces right; same facing uses ±180. Other types use 300 and 150, or ±100. For example, a
     * left-facing SPIDER 350 to the left is in range, while another type there is not.
     */
    private boolean isInDistanceLimitMob(Mob mob) {
        boolean inRange = true;
        if (mob.getMobTypeString().equals("FLYING") || mob.getMobTypeString().equals("CANINE") || mob.getMobTypeString().equals("SPIDER")) {
            if (mob.isFacingLeft() != renatus.isFacingLeft()) {
                if (mob.isFacingLeft()) {
                    if (!(mob.getPosition().x >= renatus.getPosition().x - scaleWidth(400f) && mob.getPosition().x <= renatus.getPosition().x + scaleWidth(230f)))
                        inRange = false;
                } else {
                    if (!(mob.getPosition().x >= renatus.getPosition().x - scaleWidth(230f) && mob.getPosition().x <= renatus.getPosition().x + scaleWidth(400f)))
                        inRange = false;
                }
            } else {
                if (!(mob.getPosition().x >= renatus.getPosition().x - scaleWidth(180f) && mob.getPosition().x <= renatus.getPosition().x + scaleWidth(180f)))
                    inRange = false;
            }
        } else {
            if (mob.isFacingLeft() != renatus.isFacingLeft()) {
                if (mob.isFacingLeft()) {
                    if (!(mob.getPosition().x >= renatus.getPosition().x - scaleWidth(300f) && mob.getPosition().x <= renatus.getPosition().x + scaleWidth(150f)))
                        inRange = false;

                } else {
                    if (!(mob.getPosition().x >= renatus.getPosition().x - scaleWidth(150f) && mob.getPosition().x <= renatus.getPosition().x + scaleWidth(300f)))
                        inRange = false;
                }
            } else {
                if (!(mob.getPosition().x >= renatus.getPosition().x - scaleWidth(100f) && mob.getPosition().x <= renatus.getPosition().x + scaleWidth(100f)))
                    inRange = false;
            }
        }

        return inRange;
    }


}
