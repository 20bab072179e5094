/*
 * Maps one screen dimension to a target layout dimension and, as a side effect, records a
 * resolution tier in SlashEm.RES. The thresholds depend on whether the app runs on iOS.
 */
package com.peltara.slashem.Utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.peltara.slashem.SlashEm;

public class ResolutionsHandler {
    /**
     * On iOS, a height of at least 2048 gives width 2048 and HIGH, at least 1000 gives 1280 and
     * MED, and anything lower gives 800 and LOW; e.g. 1536 gives 1280 and MED. On other platforms
     * the middle threshold is 1280, and all three tiers set HIGH.
     */
    public static int calculateWidth(float height) {
        int width;
        if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
            if (height >= 2048) {
                width = 2048;
                SlashEm.RES = SlashEm.RES_SIZE.HIGH;
            } else if (height >= 1000) {
                width = 1280;
                SlashEm.RES = SlashEm.RES_SIZE.MED;
            } else {
                width = 800;
                SlashEm.RES = SlashEm.RES_SIZE.LOW;
            }
        }else {
            if (height >= 2048) {
                width = 2048;
                SlashEm.RES = SlashEm.RES_SIZE.HIGH;
            } else if (height >= 1280) {
                width = 1280;
                SlashEm.RES = SlashEm.RES_SIZE.HIGH;
            } else {
                width = 800;
                SlashEm.RES = SlashEm.RES_SIZE.HIGH;
            }
        }

        return width;
    }

    /**
     * Uses the same tiers, keyed on width, and returns height 1230, 768 or 480; e.g. an iOS width
     * of 1136 gives 768 and MED.
     */
    public static int getHeight(int width) {
        int height;
        if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
            if (width >= 2048) {
                height = 1230;
                SlashEm.RES = SlashEm.RES_SIZE.HIGH;
            } else if (width >= 1000) {
                height = 768;
                SlashEm.RES = SlashEm.RES_SIZE.MED;
            } else {
                height = 480;
                SlashEm.RES = SlashEm.RES_SIZE.LOW;
            }
        }else {
            if (width >= 2048) {
                height = 1230;
                SlashEm.RES = SlashEm.RES_SIZE.HIGH;
            } else if (width >= 1280) {
                height = 768;
                SlashEm.RES = SlashEm.RES_SIZE.HIGH;
            } else {
                height = 480;
                SlashEm.RES = SlashEm.RES_SIZE.HIGH;
            }
        }
        return height;
    }



}
