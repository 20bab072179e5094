/*
 * Turns drag movement into discrete gesture codes for two pointers. Pointer 0 gives repeated left
 * or right steps, measured against an anchor set in touchDown. Pointer 1 gives at most one up,
 * down, left or right swipe per touch; TUFlag locks it until touchUpRS re-arms it, and the next
 * touchDown resets prev. On desktop every pointer is handled as pointer 1. Both thresholds are
 * fractions of the screen width.
 */
package com.peltara.slashem.Controls;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.peltara.slashem.Controllers.RenatusController;

public class GestureClassifier {
    InputDirs prev = InputDirs.DEFAULT;
    private Vector2 lastL = new Vector2();
    private Vector2 lastR = new Vector2();
    /**
     * On a 1200-pixel-wide screen a step needs 80 px and a swipe needs 30 px.
     */
    private int minStepDistance = Gdx.graphics.getWidth()/15;
    private int minSwipeDistance = Gdx.graphics.getWidth()/40;
    private boolean TUFlag = true;
    /**
     * True for points in the left half of the screen.
     */
    public boolean checkForSide(Vector2 pt) {
        if (pt.x < Gdx.graphics.getWidth() / 2) {
            return true;
        } else {
            return false;
        }
    }

    public void initGestureListener(Vector2 initV) {

    }

    public void touchDown(Vector2 pt, int pointer) {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            pointer = 1;
        }
        if (pointer == 0) {
            lastL.x = pt.x;
            lastL.y = pt.y;
        } else {
            prev = InputDirs.DEFAULT;
            lastR.x = pt.x;
            lastR.y = pt.y;
        }
    }

    public InputDirs touchUpRS() {
        TUFlag = true;
        return InputDirs.RS_TU;
    }

    public InputDirs addPoint(Vector2 dirv, int pointer, RenatusController rc) {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            pointer = 1;
        }
        InputDirs dirs;
        if (pointer == 0) {
            // Each time travel reaches minStepDistance, the anchor moves to the current point, so a
            // long drag emits repeated steps.
            if (Math.abs(lastL.x - dirv.x) >= minStepDistance) {
                // A positive difference means x decreased, so the finger moved left. The opposite
                // direction is released on the controller before the step is reported.
                if (lastL.x - dirv.x > 0) {
                    rc.unpressRight();
                    lastL.x = dirv.x;
                    lastL.y = dirv.y;
                    dirs = InputDirs.LS_LW;
                } else {
                    rc.unpressLeft();
                    lastL.x = dirv.x;
                    lastL.y = dirv.y;
                    dirs = InputDirs.LS_RW;
                }
            } else {
                dirs = InputDirs.DEFAULT;
            }
        } else if (pointer == 1) {
            if (TUFlag) {
                if (prev.equals(InputDirs.DEFAULT)) {
                    if (Math.abs(lastR.x - dirv.x) >= minSwipeDistance || Math.abs(lastR.y - dirv.y) >= minSwipeDistance) {
                        // Ties go to vertical, and the strict test below takes the rest, so
                        // exactly one direction is chosen. Touch y grows downward, so a positive
                        // difference is an upward swipe. Example: with anchor (100,500) and point
                        // (110,460), dy is 40 and dx is 10, giving RS_UW.
                        if (Math.abs(lastR.y - dirv.y) >= Math.abs(lastR.x - dirv.x)) {
                            if (lastR.y - dirv.y > 0) {
                                prev = InputDirs.RS_UW;
                            } else {
                                prev = InputDirs.RS_DW;
                            }
                        }
                        if (Math.abs(lastR.y - dirv.y) < Math.abs(lastR.x - dirv.x)) {
                            if (lastR.x - dirv.x > 0) {
                                prev = InputDirs.RS_LW;
                            } else {
                                prev = InputDirs.RS_RW;
                            }
                        }
                        lastR.x = dirv.x;
                        lastR.y = dirv.y;
                        // Locks further swipes until touchUpRS, so later drags in the same touch
                        // return DEFAULT.
                        if (!prev.equals(InputDirs.DEFAULT)) {
                            TUFlag = false;
                        }
                        dirs = prev;
                    } else {
                        dirs = InputDirs.DEFAULT;
                    }
                } else {
                    dirs = InputDirs.DEFAULT;
                }
            } else {
                dirs = InputDirs.DEFAULT;
            }
        } else {
            dirs = InputDirs.DEFAULT;
        }
        return dirs;
    }
}
