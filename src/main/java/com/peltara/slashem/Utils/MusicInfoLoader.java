/*
 * Wraps the shared music library controller's load call in a Runnable.
 */
package com.peltara.slashem.Utils;

import com.peltara.slashem.SlashEm;

public class MusicInfoLoader implements Runnable {
    @Override
    public void run() {
        SlashEm.MUSIC_LIB_CONTR.load();
    }
}
