/*
 * Counts taps at the start of a game, turns the gaps between them into a tempo, and drives the
 * start-screen animations in GameScreen. touchDown feeds each tap to register, which advances the
 * tap counter, moves the start stage and keeps a newest-first list of tempo readings. touchUp
 * marks the sequence done once more than three taps are in, or on touch screens resets everything
 * when the first finger lifts. Holding the first finger down also permits music. Callers poll
 * isDone, getBpm and isMusicAllowed.
 */
package com.peltara.slashem.Controls;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.peltara.slashem.screens.GameScreen;

import java.util.ArrayList;

public class FourSwipes implements InputProcessor {
    private boolean done = false;
    int touchCount = 0;
    private boolean musicAllowed = false;
    int bpm = 0;
    int tapBpm = 0;
    long startTime = 0;
    /**
     * The newest reading is at index 0. From the second interval on, each tap inserts its raw
     * tempo and then the average of it and the previous front entry.
     */
    private ArrayList<Integer> bpmList = new ArrayList<>();

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Example: taps 500 ms and then 600 ms apart give 120, then 100 averaged with 120 to 110, so
     * the list reads [110, 100, 120].
     */
    private void register() {
        touchCount++;
        // Only taps one to four have a numbered animation.
        if (touchCount < 5) {
            GameScreen.startAnimationState[1].setAnimation(0, String.valueOf(touchCount), false);
        }
        if (touchCount == 1) {
            GameScreen.START_STAGE = GameScreen.START_STAGE_THREE;
            startTime = System.currentTimeMillis();
        } else if (touchCount > 3) {
            long newTime = System.currentTimeMillis();
            long timeBetweenTaps = newTime - startTime;
            // Turns milliseconds per beat into beats per minute, so a 500 ms gap gives 120.
            tapBpm = (int) (60000L / timeBetweenTaps);
            bpmList.add(0, tapBpm);
            if (bpmList.size() > 1) {
                bpm = bpmList.get(0) + bpmList.get(1);
                bpm /= 2;
                bpmList.add(0, bpm);
            }
            // Each interval is measured from the previous tap, not from the first.
            startTime = newTime;
        } else {
            long newTime = System.currentTimeMillis();
            long timeBetweenTaps = newTime - startTime;
            tapBpm = (int) (60000L / timeBetweenTaps);
            bpmList.add(0, tapBpm);
            if (bpmList.size() > 1) {
                bpm = bpmList.get(0) + bpmList.get(1);
                bpm /= 2;
                bpmList.add(0, bpm);
            }
            startTime = newTime;
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        System.out.println("Touvh Down " + pointer);
        // With a mouse every click counts. On touch screens the second finger taps and the first
        // finger is held.
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            register();
        } else {
            if (pointer == 1) {
                register();
                System.out.println("Registered");
            }
            if (pointer == 0) {
                musicAllowed = true;
                GameScreen.startAnimationState[0].setAnimation(0, GameScreen.animationNames[1], false);
            }
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            if (touchCount > 3)
                done = true;
        } else {
            if (pointer == 1) {
                if (touchCount > 3)
                    done = true;
            } else if (pointer == 0) {
                // Lifting the held finger abandons the count, so the player starts over from stage
                // one.
                touchCount = 0;
                bpmList.clear();
                musicAllowed = false;
                GameScreen.state = GameScreen.GAME_START;
                GameScreen.START_STAGE = GameScreen.START_STAGE_ONE;
                GameScreen.startAnimationState[0].setAnimation(0, GameScreen.animationNames[0], true);
            }
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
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

    public boolean isDone() {
        return done;
    }

    public int getBpm() {
        // Needs at least one recorded interval, which takes two taps; before that the list is
        // empty and this call throws.
        return bpmList.get(0);
    }

    public boolean isMusicAllowed() {
        return musicAllowed;
    }
}
