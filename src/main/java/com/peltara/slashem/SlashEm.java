/*
 * Game subclass that sets up shared state held in public statics: preferences, asset managers,
 * font generators, volumes and the ad controller. create() opens preferences and builds the asset
 * managers. It then loads two textures synchronously, decides whether the ad controller stays,
 * seeds default preference values, and finally shows MainMenu. pause() saves volumes and flushes
 * preferences.
 */
package com.peltara.slashem;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Utils.AdController;
import com.peltara.slashem.Utils.Alerter;
import com.peltara.slashem.Utils.MusicInfoIOS;
import com.peltara.slashem.Utils.MusicLibraryController;
import com.peltara.slashem.screens.MainMenu;

public class SlashEm extends Game{

    public static FileHandleResolver CUSTOM_FILE_HANDLE;
    /**
     * getMusicArray returns this same static Array, not a copy.
     */
    private static Array<MusicInfoIOS> musicArray = new Array();

    public static Array<MusicInfoIOS> getMusicArray() { return musicArray;}

    /**
     * Default of 3, replaced in create() by the stored Mob count.
     */
    public static int MOB_COUNT = 3;

    public static AssetManager ASSET_MANAGER;
    public static AssetManager EXTERNAL_ASSET_MANAGER;
    public static final String CIRCLE = "images/textures/circle.png";
    public static final String LOADING = "images/textures/loading.png";
    private static final String FONT = "images/fonts/AquilineTwo.ttf";
    private static final String SHITTY = "images/fonts/ff.ttf";
    public static FreeTypeFontGenerator FONT_GEN;
    public static FreeTypeFontGenerator FONT_SHITTY;
    public static RES_SIZE RES = RES_SIZE.MED;
    public Screen splashScreen;
    public static boolean MUSIC_ON = false;
    public static GAME_FROM gameFrom = GAME_FROM.STORY;
    public static final String preferencesName = "game-prefs";
    public static Preferences preferences;
    public static final String trtrtrue = "453bc132d2027abe8a5f50e8de3d6ab2";
    public static MusicLibraryController MUSIC_LIB_CONTR;


    public static float MENU_MUSIC_VOLUME = 0.7f;
    public static float MENU_SFX_VOLUME = 1f;
    public static float GAME_MUSIC_VOLUME = 1f;
    public static float GAME_SFX_VOLUME = 0.7f;


    private boolean customBpm = false;
    public static Alerter ALERTER;
    private Screen previousScreen;
    public static AdController AD_CONTROLLER;
    private Audio audio;


    public SlashEm(boolean musicOn, final AdController adController) {
        MUSIC_ON = musicOn;
        AD_CONTROLLER = adController;
    }

    /**
     * Only this constructor keeps an Audio, which create() installs as Gdx.audio on iOS.
     */
    public SlashEm(boolean musicOn, Audio audio, final AdController adController) {
        MUSIC_ON = musicOn;
        this.audio = audio;
        AD_CONTROLLER = adController;
    }


    public SlashEm(boolean musicOn) {
        MUSIC_ON = musicOn;
    }
    /**
     * Writes the volumes without flushing; pause() flushes right after.
     */
    public static void saveVolumes() {
        preferences.putFloat("Menu music volume", MENU_MUSIC_VOLUME);
        preferences.putFloat("Menu sound volume", MENU_SFX_VOLUME);
        preferences.putFloat("In-game music volume", GAME_MUSIC_VOLUME);
        preferences.putFloat("In-game sound volume", GAME_SFX_VOLUME);

    }

    @Override
    public void create() {
        // Preferences are opened first because every later step reads or writes them.
        preferences = Gdx.app.getPreferences(preferencesName);
        // On Android, external assets load through CUSTOM_FILE_HANDLE, which must already be set.
        // Other platforms point both fields at one manager.
        if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            ASSET_MANAGER = new AssetManager();
            EXTERNAL_ASSET_MANAGER = new AssetManager(CUSTOM_FILE_HANDLE);

        } else ASSET_MANAGER = EXTERNAL_ASSET_MANAGER = new AssetManager();
        // Registers ASSET_MANAGER with Texture for reloading managed textures.
        Texture.setAssetManager(ASSET_MANAGER);
        FONT_GEN = new FreeTypeFontGenerator(Gdx.files.internal(FONT));
        FONT_SHITTY = new FreeTypeFontGenerator(Gdx.files.internal(SHITTY));
        ASSET_MANAGER.load(LOADING, Texture.class);
        ASSET_MANAGER.load(CIRCLE, Texture.class);
        // finishLoading blocks until both textures are loaded, so they are ready before MainMenu
        // is constructed.
        ASSET_MANAGER.finishLoading();
        splashScreen = new MainMenu(this);



        // On iOS AD_CONTROLLER is cleared. Elsewhere, if the string stored under the fixed key
        // equals trtrtrue, the banner is hidden and AD_CONTROLLER is cleared, so later code finds
        // it null.
        if (Gdx.app.getType().equals(Application.ApplicationType.iOS)){
            AD_CONTROLLER = null;

        } else {
            String trtr = preferences.getString("8fe22f8999160436b1adca14a75a0366", "451kn324w7729adf1f6p1Vg5gi6q4qc9");
            if (trtr.equals(trtrtrue)) {
                AD_CONTROLLER.hideBanner(null);
                AD_CONTROLLER = null;

            }
        }


        // Guarantees at least one unlocked level on first launch.
        if (preferences.getInteger("UNLOCKED_LEVELS", 0) == 0) {
            preferences.putInteger("UNLOCKED_LEVELS", 1);
            preferences.flush();
        }
        // Each read falls back to the current static value, so defaults apply when a key is
        // missing.
        MENU_MUSIC_VOLUME = preferences.getFloat("Menu music volume", MENU_MUSIC_VOLUME);
        MENU_SFX_VOLUME = preferences.getFloat("Menu sound volume", MENU_SFX_VOLUME);
        GAME_MUSIC_VOLUME = preferences.getFloat("In-game music volume", GAME_MUSIC_VOLUME);
        GAME_SFX_VOLUME = preferences.getFloat("In-game sound volume", GAME_SFX_VOLUME);
        MOB_COUNT = preferences.getInteger("Mob count", MOB_COUNT);
        // A key that reads 0, for example when it is absent, is written with the value just
        // loaded, so a missing key gets stored with its default.
        if (preferences.getFloat("Menu music volume", 0f) == 0f) {
            preferences.putFloat("Menu music volume", MENU_MUSIC_VOLUME);
        }
        if (preferences.getFloat("Menu sound volume", 0f) == 0f) {
            preferences.putFloat("Menu sound volume", MENU_SFX_VOLUME);
        }
        if (preferences.getFloat("In-game music volume", 0f) == 0f) {
            preferences.putFloat("In-game music volume", GAME_MUSIC_VOLUME);
        }
        if (preferences.getFloat("In-game sound volume", 0f) == 0f) {
            preferences.putFloat("In-game sound volume", GAME_SFX_VOLUME);
        }
        if (preferences.getInteger("Mob count", 0) == 0) {
            preferences.putInteger("Mob count", MOB_COUNT);
        }
        // These writes happen only when the key reads false, so the key becomes present without a
        // true value being changed.
        if (!preferences.getBoolean("SWIPE_BACK", false)) {
            preferences.putBoolean("SWIPE_BACK", false);
        }
        if (!preferences.getBoolean("STORY_X", false)) {
            preferences.putBoolean("STORY_X", false);
        }
        if (!preferences.getBoolean("RATED", false)) {
            preferences.putBoolean("RATED", false);
        }
        // RATE_TIMES is reset to 0 on every launch. The flush then persists all the writes above.
        preferences.putInteger("RATE_TIMES", 0);
        preferences.flush();

        if (Gdx.app.getType().equals(Application.ApplicationType.iOS))
            Gdx.audio = audio;

        setScreen(splashScreen);
    }

    @Override
    public void pause() {
        super.pause();
        saveVolumes();
        preferences.flush();
    }

    public boolean isCustomBpm() {
        return customBpm;
    }

    public void setCustomBpm(boolean customBpm) {
        this.customBpm = customBpm;
    }

    public void setPreviousScreen(Screen previousScreen) {
        this.previousScreen = previousScreen;
    }

    /**
     * Shows whichever screen setPreviousScreen stored last.
     */
    public void returnToPreviousScreen() {
        this.setScreen(previousScreen);
    }
    public Preferences getPreferences() {
        return preferences;
    }

    public enum RES_SIZE {
        HIGH,
        MED,
        LOW
    }
    public enum GAME_FROM {
        STORY,
        CHOOSE
    }
}
