/*
 * Passes libGDX input events to a RenatusController. The arrow keys press and release left and
 * right directly. Touch events go through a GestureClassifier, which keeps per-pointer anchors
 * from touchDown, classifies each drag and is re-armed on a right-side release. Every drag result
 * is forwarded, DEFAULT included.
 */
package com.peltara.slashem.Controls;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.peltara.slashem.Controllers.RenatusController;

public class GestureInputListener implements InputProcessor {
    GestureClassifier gc = new GestureClassifier();
    boolean inputAllowed = false;
    boolean ia = false;
    RenatusController renatusController;

    public GestureInputListener(RenatusController faustctrl) {
        renatusController = faustctrl;
    }

    public boolean isInputAllowed() {
        return inputAllowed;
    }

    public void allowInput(boolean allow) {
        inputAllowed = allow;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.LEFT) {
            renatusController.pressLeft();
        } else if (keycode == Input.Keys.RIGHT) {
            renatusController.pressRight();
        }
        // Returning false leaves the key unconsumed, so other processors in a multiplexer still
        // receive it.
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        if (keycode == Input.Keys.LEFT) {
            renatusController.unpressLeft();
        } else if (keycode == Input.Keys.RIGHT) {
            renatusController.unpressRight();
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Seeds the classifier's anchor so that later drags are measured from where the touch
        // began.
        gc.touchDown(new Vector2(screenX, screenY), pointer);
        System.out.println("Touch Down " + pointer + " X: " + screenX + " Y: " + screenY);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Desktop mouse input arrives as pointer 0. Here that maps to a right-side release, which
        // matches the classifier treating desktop drags as right-side.
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            if (pointer == 1) {
                renatusController.getFromInputListener(InputDirs.LS_TU);
            } else if (pointer == 0) {
                renatusController.getFromInputListener(InputDirs.RS_TU);
            }
            if (pointer == 1) {
                renatusController.getFromInputListener(InputDirs.LS_TU);
            } else if (pointer == 0) {
                renatusController.getFromInputListener(gc.touchUpRS());
            }
        } else {
            // On touch screens pointer 0 is the left side and pointer 1 the right side.
            if (pointer == 0) {
                renatusController.getFromInputListener(InputDirs.LS_TU);
            } else if (pointer == 1) {
                renatusController.getFromInputListener(InputDirs.RS_TU);
            }
            if (pointer == 0) {
                renatusController.getFromInputListener(InputDirs.LS_TU);
            } else if (pointer == 1) {
                // touchUpRS clears the classifier's swipe lock and returns RS_TU.
                renatusController.getFromInputListener(gc.touchUpRS());
            }
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Runs for every drag event, so left-side steps can fire several times in one touch.
        renatusController.getFromInputListener(gc.addPoint(new Vector2(screenX, screenY), pointer, renatusController));
        System.out.println("Touch Dragged" + pointer);
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
