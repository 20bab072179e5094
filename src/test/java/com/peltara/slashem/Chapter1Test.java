/*
 * Drives the running game end to end for chapter one. Each test gets the game from
 * GameHarness.start, enters a round as the level dialog would, clicks a tempo, then feeds key and
 * touch events into the input processor and checks the game state, the stored preferences and
 * which menu screen comes back. Anything that touches game objects runs inside
 * GameHarness.onRenderThread, while the test thread sleeps and polls with GameHarness.waitUntil.
 * Private fields are read by reflection through field. GameScreen.state and RenatusController's
 * key map are static, so startChapter resets both before every round to keep the tests independent
 * of their order.
 */
package com.peltara.slashem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.peltara.slashem.Controllers.BeatController;
import com.peltara.slashem.Controllers.MobSpawner;
import com.peltara.slashem.Controllers.RenatusController;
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
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class Chapter1Test {

    /**
     * A relative internal path read through Gdx.files.internal; it is both the music of several
     * tests and the source that shortTrack cuts down.
     */
    static final String TRACK = "audio/music/Default_tracks/SackJo22_-_The_Haunted_Hotel.mp3";

    /** Does what StartLevelDialog does on "start chapter". */
    @SuppressWarnings("unchecked")
    static GameScreen startChapter(SlashEm game, int n, String track, SlashEm.GAME_FROM from) {
        // This first render-thread step only makes sure a MainMenu is current; the chapter is
        // entered in a second step, once the menu has set itself up.
        GameHarness.onRenderThread(() -> {
            if (!(game.getScreen() instanceof MainMenu)) {
                // leaves a round that an earlier test left running (state is static)
                GameScreen.state = GameScreen.GAME_READY;
                game.setScreen(new MainMenu(game));
            }
            return null;
        });
        // A MainMenu counts as ready once its dialogSprite field is non-null; the next step casts
        // getScreen() to MainMenu, so it must not run before this wait succeeds.
        GameHarness.waitUntil(() -> game.getScreen() instanceof MainMenu && field(game.getScreen(), "dialogSprite") != null, 30);
        return GameHarness.onRenderThread(() -> {
            // the arrow keys held in an earlier round stay in RenatusController's static key map
            try {
                Field f = RenatusController.class.getDeclaredField("keys");
                f.setAccessible(true);
                Map<Object, Boolean> keys = (Map<Object, Boolean>) f.get(null);
                // replaceAll sets every key to false except the entries whose key prints as NONE
                // or NO_MOVE, which become true, so the new round starts as if no arrow were held;
                // a RIGHT still held after an earlier fight is released this way.
                keys.replaceAll((k, v) -> k.toString().equals("NONE") || k.toString().equals("NO_MOVE"));
            } catch (ReflectiveOperationException e) {
                // A missing or inaccessible keys field fails the test at once instead of starting
                // a round with stale keys.
                throw new AssertionError(e);
            }
            MainMenu mainMenu = (MainMenu) game.getScreen();
            // The level gets its track before the GameScreen is built from it; a null track is
            // allowed, and the death test relies on it giving default music.
            Level level = new Level(n);
            level.setMusicPath(track);
            // gameFrom is static and decides where Continue leads after the round: the story test
            // expects the storyline screen, the chooser test the level chooser.
            SlashEm.gameFrom = from;
            GameScreen screen = new GameScreen(game, level, mainMenu);
            // The new screen is made current before the menu is disposed and unloaded, so the
            // released menu is no longer the current screen.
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
        // Keeps a share of the bytes, treating the source as 40 seconds long: shortTrack(16) keeps
        // 16/40, that is 40 percent of the file, and shortTrack(8) keeps 20 percent. Append is
        // false, so an earlier file of the same name is overwritten.
        new FileHandle(out).writeBytes(java.util.Arrays.copyOf(b, b.length * seconds / 40), false);
        // An absolute path is returned because the file lies under ../target, outside the internal
        // assets.
        return out.getAbsolutePath();
    }

    /** Mouse clicks as tempo taps, period ms apart. */
    static void tapTempo(int period) {
        // Six clicks at one point; each gap is period minus 50 ms, so tapTempo(560) sleeps 510 ms
        // between clicks and tapTempo(750) sleeps 700 ms. A 750 ms period is 60000 / 750 = 80
        // beats per minute.
        for (int i = 0; i < 6; i++) {
            GameHarness.touch(640, 400);
            GameHarness.sleep(period - 50);
        }
    }

    /** A mouse drag through the input processor. */
    static void drag(int x1, int y1, int x2, int y2) {
        // Down, each drag step and up are separate render-thread calls, so frames can run between
        // them as with a real mouse.
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().touchDown(x1, y1, 0, 0));
        for (int i = 1; i <= 4; i++) {
            // Steps land on the quarter points of the line: drag(900, 400, 900, 200) passes y =
            // 350, 300, 250 and 200, 15 ms apart.
            final int x = x1 + (x2 - x1) * i / 4, y = y1 + (y2 - y1) * i / 4;
            GameHarness.sleep(15);
            GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().touchDragged(x, y, 0));
        }
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().touchUp(x2, y2, 0, 0));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            // getDeclaredField sees only fields declared in the object's own class, not inherited
            // ones, so o must be an instance of the declaring class.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // The cast to T is unchecked, so a wrong type shows up as a ClassCastException where
            // the caller assigns the result.
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so a renamed field fails the test
            // plainly.
            throw new AssertionError(e);
        }
    }

    /** Walks towards the front mob when it is near (arrow key held) and strikes on each beat. */
    static int fight(GameScreen screen, int kills, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        int strikes = 0;
        // The loop ends at the deadline, at the kill count or when the round stops running; kills
        // is compared with the global ScoreCounter total, so callers who want one more kill pass
        // getMobsKilled() + 1.
        while (System.currentTimeMillis() < end && ScoreCounter.getMobsKilled() < kills
                && GameScreen.state == GameScreen.GAME_RUNNING) {
            // On the render thread, finds the first living mob within 200 pixels of Renatus
            // horizontally and picks the arrow key that points at it; null means no mob is near
            // enough.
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
                // Polls again after 50 ms while no mob is close.
                GameHarness.sleep(50);
            } else {
                GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyDown(key));
                // strikes cycles dir through 0, 1 and 2: up to (900, 200), down to (900, 600),
                // then, against a mob on the right, sideways to (1100, 400).
                int dir = strikes++ % 3;
                // up, down, then sideways towards the mob
                drag(900, 400, 900 + (dir == 2 ? (key == Input.Keys.RIGHT ? 200 : -200) : 0), dir == 0 ? 200 : dir == 1 ? 600 : 400);
                // The arrow stays held for one beat plus 50 ms, so the strike can fall on a beat
                // before the key is released.
                GameHarness.sleep(BeatController.getTimeBetweenBeats() + 50);
                GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyUp(key));
            }
        }
        // The total kills of the session, including those made before this call.
        return ScoreCounter.getMobsKilled();
    }

    static GameScreen startRound(SlashEm game, String track, SlashEm.GAME_FROM from) {
        GameScreen screen = startChapter(game, 1, track, from);
        // Tempo clicks are sent only once the round runs; 560 ms taps then set the tempo, and
        // isBeatSet turning true shows the game took it.
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_RUNNING, 60);
        tapTempo(560);
        GameHarness.waitUntil(() -> (Boolean) field(screen, "isBeatSet"), 5);
        return screen;
    }

    /** The label with the text on the round's stage; on the render thread. */
    static Label shown(GameScreen screen, String text) {
        // Must run on the render thread; callers treat a null result as the text not being on the
        // stage.
        return GameHarness.findLabel(((Stage) field(screen, "stage")).getRoot(), text);
    }

    static Label label(GameScreen screen, String text) {
        // Wraps shown for use from the test thread.
        return GameHarness.onRenderThread(() -> shown(screen, text));
    }

    /** Waits for the end of the round and for the score dialog to have slid in. */
    static ScoreDialog scoreDialog(GameScreen screen) {
        // First waits for the level-end state, then for the dialog to sit below MainMenu.HEIGHT
        // with no actions left, so taps land on a dialog at rest.
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_LEVEL_END, 20);
        ScoreDialog dialog = field(screen, "scoreDialog");
        GameHarness.waitUntil(() -> dialog.getY() < MainMenu.HEIGHT && dialog.getActions().size == 0, 5);
        return dialog;
    }

    @Test
    public void roundFromTempoTapsToScoreDialogThenBackToTheStory() {
        SlashEm game = GameHarness.start();
        // The stored result is the score followed by one star digit, as the assertion below
        // checks, so "01" is score 0 with one star.
        SlashEm.preferences.putString("SC1", "01");
        // With only chapter one unlocked, finishing it is the first finish of the last unlocked
        // chapter, which unlocks chapter two.
        SlashEm.preferences.putInteger("UNLOCKED_LEVELS", 1);
        SlashEm.preferences.flush();
        // A 16-second cut keeps the round short enough for the waits below.
        GameScreen screen = startRound(game, shortTrack(16), SlashEm.GAME_FROM.STORY);

        // a finished one-shot clip leaves the track, so the standing Renatus starts his idle clip
        // anew (after the first idle or after a hit); last: idle time seen, -2 after another clip
        Renatus r = field(screen, "renatus");
        float[] last = {-1};
        // last[0] starts at -1 and stays unchanged while no clip is current; a restart shows
        // either as IDLE after -2 or as an idle time lower than the one seen on the previous poll.
        GameHarness.waitUntil(() -> {
            AnimationState.TrackEntry e = r.animationState.getCurrent(0);
            boolean idle = e != null && e.getAnimation().getName().equals("IDLE");
            boolean again = idle && (last[0] == -2 || e.getTrackTime() < last[0]);
            last[0] = idle ? e.getTrackTime() : e != null ? -2 : last[0];
            return again;
        }, 8);
        // Fighting starts only after Renatus has been hit at least once, so the damage count is
        // above zero for the score.
        GameHarness.waitUntil(() -> ScoreCounter.getDamageTaken() > 0, 10);
        // Up to 10 seconds to kill one mob; fight returns the global total, so at least 1 passes.
        assertTrue("a strike in time kills the front mob", fight(screen, 1, 10) >= 1);
        // The dead-mob list is kept by the spawner's renderer; it is read, and checked below, on
        // the render thread.
        Array<Mob> dead = GameHarness.onRenderThread(() -> field(((MobSpawner) field(screen, "spawner")).getRenderer(), "deadMobs"));
        // A ragdoll shows as physics bodies on the first dead mob.
        assertTrue("the killed mob falls as a ragdoll", GameHarness.onRenderThread(() -> dead.size > 0 && dead.first().getBodies().size > 0));

        ScoreDialog dialog = scoreDialog(screen);
        // the count, the two-star clip and then the new-highscore clip over the stored one-star "01"
        GameHarness.waitUntil(() -> dialog.getStarsAnimationState().getCurrent(0) == null
                && dialog.getHighscoreAnimationState().getCurrent(0).getTrackTime() > 0, 20);
        // 560 ms taps give about 60000 / 560 = 107 beats per minute, which earns two stars here
        // and replaces the stored one star; the score part is ScoreCounter's total.
        assertEquals(ScoreCounter.getTotalScore() + "2", SlashEm.preferences.getString("SC1"));
        // Finishing the only unlocked chapter raises the count from 1 to 2.
        assertEquals(2, SlashEm.preferences.getInteger("UNLOCKED_LEVELS"));

        GameHarness.tap(label(screen, "Continue"));
        GameHarness.waitUntil(() -> game.getScreen() instanceof MainMenu, 10);
        assertTrue(GameHarness.onRenderThread(() -> {
            MainMenu menu = (MainMenu) game.getScreen();
            // A round entered from STORY returns to the storyline screen.
            return menu.getMenuScreen() == menu.getStorylineScreen();
        }));
    }

    @Test
    public void arrowKeysWalkAndTurnRenatus() {
        SlashEm game = GameHarness.start();
        GameScreen screen = startChapter(game, 1, TRACK, SlashEm.GAME_FROM.CHOOSE);
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_RUNNING, 60);
        // no mobs, so no hit stops the walk
        GameHarness.onRenderThread(() -> { ((MobSpawner) field(screen, "spawner")).stopSpawning(); return null; });
        tapTempo(560);
        GameHarness.waitUntil(() -> (Boolean) field(screen, "isBeatSet"), 5);
        Renatus r = field(screen, "renatus");
        float x0 = GameHarness.onRenderThread(() -> r.getPosition().x);
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.RIGHT));
        GameHarness.sleep(1500);
        float x1 = GameHarness.onRenderThread(() -> r.getPosition().x);
        // With RIGHT held for 1.5 seconds, the x position must have grown.
        assertTrue("walks right", x1 > x0);
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.RIGHT));
        assertStops(r, false);
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.LEFT));
        // Waits for the turn to finish, facing left with a WALK clip, before taking x2, so only
        // walking left is measured.
        GameHarness.waitUntil(() -> r.isFacingLeft() && r.getRunningAnimationName().contains("WALK"), 5);
        float x2 = GameHarness.onRenderThread(() -> r.getPosition().x);
        GameHarness.sleep(1000);
        assertTrue("turned, walks left", GameHarness.onRenderThread(() -> r.getPosition().x) < x2);
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.LEFT));
        assertStops(r, true);
    }

    /** A released arrow key leaves Renatus standing, facing the way he walked. */
    static void assertStops(Renatus r, boolean facingLeft) {
        // Gives 1.5 seconds to come to a stop, then the x position must not change at all over 500
        // ms (delta 0).
        GameHarness.sleep(1500);
        float x = GameHarness.onRenderThread(() -> r.getPosition().x);
        GameHarness.sleep(500);
        assertEquals("stands", x, GameHarness.onRenderThread(() -> r.getPosition().x), 0);
        assertEquals("faces the same way", facingLeft, GameHarness.onRenderThread(r::isFacingLeft));
    }

    @Test
    public void playAgainRestartsAndContinueGoesToTheChooserWithTheVideoAd() {
        SlashEm game = GameHarness.start();
        // Only chapter one is unlocked again, so the first finish raises UNLOCKED_LEVELS to 2 and
        // the replay must leave it there.
        SlashEm.preferences.putInteger("UNLOCKED_LEVELS", 1);
        SlashEm.preferences.flush();
        GameScreen screen = startRound(game, shortTrack(8), SlashEm.GAME_FROM.CHOOSE);
        scoreDialog(screen);
        // The result stored by round one: score digits followed by a star digit.
        String first = GameHarness.onRenderThread(() -> SlashEm.preferences.getString("SC1"));
        GameHarness.tap(label(screen, "Play again"));
        // Play again restarts on the same screen; the wait needs the running state with isBeatSet
        // false, so a fresh tempo is tapped next.
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_RUNNING && !(Boolean) field(screen, "isBeatSet"), 20);

        // a slower tempo than the first round's, under the 90 bpm of two stars
        tapTempo(750);
        ScoreDialog dialog = scoreDialog(screen);
        // 750 ms taps give 80 beats per minute.
        int bpm = ((BeatController) field(screen, "beatController")).getBpm();
        assertTrue(bpm < 90);
        // The dialog's table must hold one label per row: kills, "+" combos, "-" damage and "x"
        // bpm.
        for (String row : new String[] {"" + ScoreCounter.getMobsKilled(), "+" + ScoreCounter.getComboMoves(), "-" + ScoreCounter.getDamageTaken(), "x" + bpm})
            assertTrue("row " + row, GameHarness.onRenderThread(() -> GameHarness.findLabel(dialog.getTable(), row) != null));
        // Example: 3 kills, 1 combo and 2 hits at 80 bpm give (3 + 1 - 2) * 80 = 160; a negative
        // sum is clamped to 0.
        int total = Math.max(0, (ScoreCounter.getMobsKilled() + ScoreCounter.getComboMoves() - ScoreCounter.getDamageTaken()) * bpm);
        // The score label is polled for up to 10 until its text is exactly the total.
        GameHarness.waitUntil(() -> ((Label) field(dialog, "score")).textEquals("" + total), 10);
        // the slower round's one star keeps the first round's stars (two at its tempo) and the better score
        int best = Math.max(total, Integer.parseInt(first.substring(0, first.length() - 1)));
        // The stored score is the higher one, while the star digit stays the first round's last
        // character: with first = "2402" and a new total of 160, "2402" stays.
        assertEquals(best + first.substring(first.length() - 1), SlashEm.preferences.getString("SC1"));
        assertEquals("raised once, by the last unlocked chapter's first finish", 2, SlashEm.preferences.getInteger("UNLOCKED_LEVELS"));
        // ESC is sent as keyUp, the event that pauses a running round in the pause test.
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE));
        assertEquals("ESC does not pause the results", GameScreen.GAME_LEVEL_END, GameScreen.state);
        // A video ad is ready before Continue and gone after it, so leaving a CHOOSE round shows
        // it.
        assertTrue(SlashEm.AD_CONTROLLER.isVideoReady());
        GameHarness.tap(label(screen, "Continue"));
        GameHarness.waitUntil(() -> game.getScreen() instanceof MainMenu, 10);
        assertFalse("the ready video ad was shown", SlashEm.AD_CONTROLLER.isVideoReady());
        assertTrue(GameHarness.onRenderThread(() -> {
            MainMenu menu = (MainMenu) game.getScreen();
            // A round entered from CHOOSE returns to the level chooser.
            return menu.getMenuScreen() == menu.getChooseLevel();
        }));
    }

    @Test
    public void escPausesAndTheDialogResumesShowsSettingsAndLeavesForTheMenu() {
        SlashEm game = GameHarness.start();
        GameScreen screen = startRound(game, TRACK, SlashEm.GAME_FROM.STORY);
        // Releasing ESC pauses a running round at once, checked without a wait.
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE));
        assertEquals(GameScreen.GAME_PAUSED, GameScreen.state);
        // The 500 ms sleeps put time between the dialog's page changes and the next tap.
        GameHarness.sleep(500);
        GameHarness.tap(label(screen, "Resume"));
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_RUNNING, 5);

        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE));
        GameHarness.sleep(500);
        // One back button, read from the pause dialog, serves both the instructions and the
        // settings pages.
        Actor back = GameHarness.onRenderThread(() -> field(field(screen, "pauseDialog"), "backButton"));
        GameHarness.tap(label(screen, "Instructions"));
        // Opening Instructions replaces the main page, so its Settings label leaves the stage.
        GameHarness.waitUntil(() -> shown(screen, "Settings") == null, 5);
        GameHarness.sleep(500);
        GameHarness.tap(back);
        GameHarness.waitUntil(() -> shown(screen, "Settings") != null, 5);
        GameHarness.sleep(500);
        GameHarness.tap(label(screen, "Settings"));
        // The settings page shows a Music volume label.
        GameHarness.waitUntil(() -> shown(screen, "Music volume") != null, 5);
        GameHarness.sleep(500);
        GameHarness.tap(back);
        GameHarness.waitUntil(() -> shown(screen, "Back to menu") != null, 5);
        GameHarness.sleep(500);

        GameHarness.tap(label(screen, "Back to menu"));
        // Back to menu first asks for confirmation; No returns to the paused state.
        GameHarness.waitUntil(() -> shown(screen, "No") != null, 5);
        GameHarness.sleep(500);
        GameHarness.tap(label(screen, "No"));
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_PAUSED, 5);
        GameHarness.sleep(500);
        GameHarness.tap(label(screen, "Back to menu"));
        GameHarness.waitUntil(() -> shown(screen, "Yes") != null, 5);
        GameHarness.sleep(500);
        GameHarness.tap(label(screen, "Yes"));
        // Yes leaves for a MainMenu whose static table is set.
        GameHarness.waitUntil(() -> game.getScreen() instanceof MainMenu && MainMenu.table != null, 10);
    }

    @Test
    public void renatusDiesTheBattleCryEndsTheRoundAndTheMenuReturns() {
        SlashEm game = GameHarness.start();
        // a level with no music path plays a default track
        GameScreen screen = startRound(game, null, SlashEm.GAME_FROM.STORY);
        Renatus r = field(screen, "renatus");
        // LEFT is held only until he faces left and then released, turning Renatus without leaving
        // a key held.
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.LEFT));
        GameHarness.waitUntil(() -> r.isFacingLeft(), 5);
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.LEFT));
        // fewer hits to take than the 50 of a fresh Renatus, so the test stays short
        GameHarness.onRenderThread(() -> r.damagesLeft = 2);
        // Up to 30 for mobs to land the two remaining hits.
        GameHarness.waitUntil(() -> r.isDead, 30);
        // the round's first strike, made as he falls facing left
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.LEFT));
        drag(900, 400, 900, 200);
        // The round must reach GAME_OVER within 30 after the strike.
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_OVER, 30);
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.LEFT));
        assertTrue(GameHarness.onRenderThread(() -> r.isDead));
        // over marks when game over was seen; the menu must come back more than 3.5 seconds later,
        // so game over holds the screen at least that long.
        long over = System.currentTimeMillis();
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE));
        assertEquals("ESC does not pause a game over", GameScreen.GAME_OVER, GameScreen.state);
        GameHarness.waitUntil(() -> game.getScreen() instanceof MainMenu, 10);
        assertTrue(System.currentTimeMillis() - over > 3500);
    }

    @Test
    public void mobSpawnFlagLeadsTheBeatOncePerBeat() {
        // At 120 bpm a beat is 60000 / 120 = 500 ms, so the 1100 ms loop spans two or three beats,
        // which bounds the spawn count to 2..3.
        BeatController beat = new BeatController(120);
        beat.start();
        int spawns = 0;
        boolean ahead = false;
        long end = System.currentTimeMillis() + 1100;
        while (System.currentTimeMillis() < end) {
            // update runs about once a millisecond and each true isMobSpawn is counted, so the
            // flag must be true for a single update per beat or the count exceeds 3.
            beat.update();
            if (beat.isMobSpawn()) {
                spawns++;
                // ahead turns true if any spawn came while input was not allowed, that is, before
                // the input window of its beat.
                ahead |= !beat.isInputAllowed();
            }
            GameHarness.sleep(1);
        }
        assertTrue("spawns fire ahead of the input beat", ahead);
        assertTrue(spawns >= 2 && spawns <= 3);
    }
}
