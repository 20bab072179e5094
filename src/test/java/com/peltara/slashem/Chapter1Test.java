package com.peltara.slashem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Controllers.BeatController;
import com.peltara.slashem.Controllers.MobSpawner;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.Utils.ScoreCounter;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.GameScreen;
import com.peltara.slashem.screens.MainMenu;
import com.peltara.slashem.screens.ScoreDialog;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class Chapter1Test {

    static final String TRACK = "audio/music/Default_tracks/SackJo22_-_The_Haunted_Hotel.mp3";

    /** Does what StartLevelDialog does on "start chapter". */
    static GameScreen startChapter(SlashEm game, int n, String track, SlashEm.GAME_FROM from) {
        GameHarness.onRenderThread(() -> {
            if (!(game.getScreen() instanceof MainMenu)) {
                // leaves a round that an earlier test left running (state is static)
                GameScreen.state = GameScreen.GAME_READY;
                game.setScreen(new MainMenu(game));
            }
            return null;
        });
        GameHarness.waitUntil(() -> game.getScreen() instanceof MainMenu && field(game.getScreen(), "dialogSprite") != null, 30);
        return GameHarness.onRenderThread(() -> {
            MainMenu mainMenu = (MainMenu) game.getScreen();
            Level level = new Level(n);
            level.setMusicPath(track);
            SlashEm.gameFrom = from;
            GameScreen screen = new GameScreen(game, level, mainMenu);
            game.setScreen(screen);
            mainMenu.dispose();
            mainMenu.unloadForGame();
            return screen;
        });
    }

    /** A library track: the first part of a bundled silent track, about the given seconds long. */
    static String shortTrack(int seconds) {
        FileHandle src = Gdx.files.internal(TRACK);
        byte[] b = src.readBytes();
        File out = new File("../target/short" + seconds + ".mp3").getAbsoluteFile();
        new FileHandle(out).writeBytes(java.util.Arrays.copyOf(b, b.length * seconds / 40), false);
        return out.getAbsolutePath();
    }

    /** Mouse clicks as tempo taps, period ms apart. */
    static void tapTempo(int period) {
        for (int i = 0; i < 6; i++) {
            GameHarness.touch(640, 400);
            GameHarness.sleep(period - 50);
        }
    }

    /** A mouse drag through the input processor. */
    static void drag(int x1, int y1, int x2, int y2) {
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().touchDown(x1, y1, 0, 0));
        for (int i = 1; i <= 4; i++) {
            final int x = x1 + (x2 - x1) * i / 4, y = y1 + (y2 - y1) * i / 4;
            GameHarness.sleep(15);
            GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().touchDragged(x, y, 0));
        }
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().touchUp(x2, y2, 0, 0));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Walks towards the front mob when it is near (arrow key held) and strikes up on each beat. */
    static int fight(GameScreen screen, int kills, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end && ScoreCounter.getMobsKilled() < kills
                && GameScreen.state == GameScreen.GAME_RUNNING) {
            Integer key = GameHarness.onRenderThread(() -> {
                MobSpawner spawner = field(screen, "spawner");
                Renatus r = field(screen, "renatus");
                for (Mob m : spawner.getActiveMobs()) {
                    if (m.isAlive() && Math.abs(m.getPosition().x - r.getPosition().x) < 200) {
                        return m.getPosition().x > r.getPosition().x ? Input.Keys.RIGHT : Input.Keys.LEFT;
                    }
                }
                return null;
            });
            if (key == null) {
                GameHarness.sleep(50);
            } else {
                GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyDown(key));
                drag(900, 500, 900, 300);
                GameHarness.sleep(BeatController.tbp() + 50);
                GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyUp(key));
            }
        }
        return ScoreCounter.getMobsKilled();
    }

    static GameScreen startRound(SlashEm game, String track, SlashEm.GAME_FROM from) {
        GameScreen screen = startChapter(game, 1, track, from);
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_RUNNING, 60);
        tapTempo(560);
        GameHarness.waitUntil(() -> (Boolean) field(screen, "isBeatSet"), 5);
        return screen;
    }

    /** The label with the text on the round's stage; on the render thread. */
    static Label shown(GameScreen screen, String text) {
        return GameHarness.findLabel(((Stage) field(screen, "stage")).getRoot(), text);
    }

    static Label label(GameScreen screen, String text) {
        return GameHarness.onRenderThread(() -> shown(screen, text));
    }

    /** Waits for the end of the round and for the score dialog to have slid in. */
    static ScoreDialog scoreDialog(GameScreen screen) {
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_LEVEL_END, 20);
        ScoreDialog dialog = field(screen, "scoreDialog");
        GameHarness.waitUntil(() -> dialog.getY() < MainMenu.HEIGHT && dialog.getActions().size == 0, 5);
        return dialog;
    }

    @Test
    public void roundFromTempoTapsToScoreDialogThenBackToTheStory() {
        SlashEm game = GameHarness.start();
        SlashEm.preferences.putString("SC1", "01");
        SlashEm.preferences.putInteger("UNLOCKED_LEVELS", 1);
        SlashEm.preferences.flush();
        GameScreen screen = startRound(game, shortTrack(14), SlashEm.GAME_FROM.STORY);

        assertTrue("a strike in time kills the front mob", fight(screen, 1, 10) >= 1);
        Array<Mob> dead = GameHarness.onRenderThread(() -> field(((MobSpawner) field(screen, "spawner")).getRenderer(), "deadMobs"));
        assertTrue("the killed mob falls as a ragdoll", GameHarness.onRenderThread(() -> dead.size > 0 && dead.first().getBodies().size > 0));
        GameHarness.waitUntil(() -> ScoreCounter.getDamageTaken() > 0 || GameScreen.state != GameScreen.GAME_RUNNING, 10);
        assertTrue("a mob's hit damages Renatus", ScoreCounter.getDamageTaken() > 0);

        ScoreDialog dialog = scoreDialog(screen);
        // the count, the two-star clip and then the new-highscore clip over the stored one-star "01"
        GameHarness.waitUntil(() -> dialog.getStarsAnimationState().getCurrent(0) == null
                && dialog.getHighscoreAnimationState().getCurrent(0).getTrackTime() > 0, 20);
        assertEquals(ScoreCounter.getTotalScore() + "2", SlashEm.preferences.getString("SC1"));
        assertEquals(2, SlashEm.preferences.getInteger("UNLOCKED_LEVELS"));

        GameHarness.tap(label(screen, "Continue"));
        GameHarness.waitUntil(() -> game.getScreen() instanceof MainMenu, 10);
        assertTrue(GameHarness.onRenderThread(() -> {
            MainMenu menu = (MainMenu) game.getScreen();
            return menu.getMenuScreen() == menu.getStorylineScreen();
        }));
    }

    @Test
    public void playAgainRestartsAndContinueGoesToTheChooserWithTheVideoAd() {
        SlashEm game = GameHarness.start();
        GameScreen screen = startRound(game, shortTrack(8), SlashEm.GAME_FROM.CHOOSE);
        scoreDialog(screen);
        GameHarness.tap(label(screen, "Play again"));
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_RUNNING && !(Boolean) field(screen, "isBeatSet"), 20);

        tapTempo(560);
        scoreDialog(screen);
        assertTrue(SlashEm.AD_CONTROLLER.isVideoReady());
        GameHarness.tap(label(screen, "Continue"));
        GameHarness.waitUntil(() -> game.getScreen() instanceof MainMenu, 10);
        assertFalse("the ready video ad was shown", SlashEm.AD_CONTROLLER.isVideoReady());
        assertTrue(GameHarness.onRenderThread(() -> {
            MainMenu menu = (MainMenu) game.getScreen();
            return menu.getMenuScreen() == menu.getChooseLevel();
        }));
    }

    @Test
    public void escPausesAndTheDialogResumesShowsSettingsAndLeavesForTheMenu() {
        SlashEm game = GameHarness.start();
        GameScreen screen = startRound(game, TRACK, SlashEm.GAME_FROM.STORY);
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE));
        assertEquals(GameScreen.GAME_PAUSED, GameScreen.state);
        GameHarness.sleep(500);
        GameHarness.tap(label(screen, "Resume"));
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_RUNNING, 5);

        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE));
        GameHarness.sleep(500);
        Actor back = GameHarness.onRenderThread(() -> field(field(screen, "pauseDialog"), "backButton"));
        GameHarness.tap(label(screen, "Instructions"));
        GameHarness.waitUntil(() -> shown(screen, "Settings") == null, 5);
        GameHarness.sleep(500);
        GameHarness.tap(back);
        GameHarness.waitUntil(() -> shown(screen, "Settings") != null, 5);
        GameHarness.sleep(500);
        GameHarness.tap(label(screen, "Settings"));
        GameHarness.waitUntil(() -> shown(screen, "Music volume") != null, 5);
        GameHarness.sleep(500);
        GameHarness.tap(back);
        GameHarness.waitUntil(() -> shown(screen, "Back to menu") != null, 5);
        GameHarness.sleep(500);

        GameHarness.tap(label(screen, "Back to menu"));
        GameHarness.waitUntil(() -> shown(screen, "No") != null, 5);
        GameHarness.sleep(500);
        GameHarness.tap(label(screen, "No"));
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_PAUSED, 5);
        GameHarness.sleep(500);
        GameHarness.tap(label(screen, "Back to menu"));
        GameHarness.waitUntil(() -> shown(screen, "Yes") != null, 5);
        GameHarness.sleep(500);
        GameHarness.tap(label(screen, "Yes"));
        GameHarness.waitUntil(() -> game.getScreen() instanceof MainMenu && MainMenu.table != null, 10);
    }

    @Test
    public void renatusDiesTheBattleCryEndsTheRoundAndTheMenuReturns() {
        SlashEm game = GameHarness.start();
        GameScreen screen = startRound(game, TRACK, SlashEm.GAME_FROM.STORY);
        // fewer hits to take than the 50 of a fresh Renatus, so the test stays short
        GameHarness.onRenderThread(() -> ((Renatus) field(screen, "renatus")).damagesLeft = 2);
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_OVER, 30);
        assertTrue(GameHarness.onRenderThread(() -> ((Renatus) field(screen, "renatus")).isDead));
        long over = System.currentTimeMillis();
        GameHarness.waitUntil(() -> game.getScreen() instanceof MainMenu, 10);
        assertTrue(System.currentTimeMillis() - over > 3500);
    }

    @Test
    public void mobSpawnFlagLeadsTheBeatOncePerBeat() {
        BeatController beat = new BeatController(120);
        beat.start();
        int spawns = 0;
        boolean ahead = false;
        long end = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < end) {
            beat.update();
            if (beat.isMobSpawn()) {
                spawns++;
                ahead |= !beat.isInputAllowed();
            }
            GameHarness.sleep(1);
        }
        assertTrue("spawns fire ahead of the input beat", ahead);
        assertTrue(spawns >= 2 && spawns <= 3);
    }
}
