package com.peltara.slashem.desktop;

import com.badlogic.gdx.Gdx;
import com.peltara.slashem.Utils.Alerter;

/**
 * Desktop alerts: the text and the wait indicator's tags go to the log.
 */
public class DesktopAlerter implements Alerter {

    private static final String TAG = "Alert";

    @Override
    public void alert(String msg) {
        Gdx.app.log(TAG, "alert: " + msg);
    }

    @Override
    public void wait(String tag) {
        Gdx.app.log(TAG, "wait: " + tag);
    }

    @Override
    public void hideWait(String tag) {
        Gdx.app.log(TAG, "hide wait: " + tag);
    }
}
