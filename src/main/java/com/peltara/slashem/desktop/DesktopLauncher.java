package com.peltara.slashem.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.stubs.StandInAdController;
import com.peltara.slashem.stubs.StandInPurchaseManager;

/**
 * Starts the game in a 1280x768 desktop window. Run it from the assets folder.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        new Lwjgl3Application(createGame(), configuration());
    }

    /**
     * The game as the desktop runs it, with the ad and billing stand-ins and the desktop alerter.
     */
    public static SlashEm createGame() {
        PurchaseSystem.setManager(new StandInPurchaseManager());
        SlashEm.ALERTER = new DesktopAlerter();
        return new SlashEm(true, new StandInAdController());
    }

    /**
     * The page-turn mask needs the depth buffer.
     */
    public static Lwjgl3ApplicationConfiguration configuration() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("SlashEm");
        config.setWindowedMode(1280, 768);
        config.setBackBufferConfig(8, 8, 8, 8, 16, 0, 0);
        return config;
    }
}
