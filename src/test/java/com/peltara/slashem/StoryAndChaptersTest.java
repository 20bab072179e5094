/*
 * Drives the main menu's play menu, story book, chapter chooser and start-level dialog through
 * simulated taps and drags, then checks screens, dialog text, stored preferences and the chosen
 * music. Each test calls freshMenu, which writes progress into the preferences and opens the play
 * menu of a new MainMenu; the @After newMenu then builds another, so the next test does not
 * inherit open dialogs. Waits read MainMenu's screen value, its switched flag, dialog action
 * counts, alphas and background positions, because panels move by scene2d actions and a tap only
 * lands on a settled one. The helpers read the menu field, so they are called only after
 * freshMenu.
 */
package com.peltara.slashem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.peltara.slashem.screens.GameScreen;
import com.peltara.slashem.screens.MainMenu;
import com.peltara.slashem.screens.MainMenu.PseudoScreen;
import com.peltara.slashem.screens.MenuScreens.StorylineMenuScreen;
import com.peltara.slashem.screens.StartLevelDialog;
import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The play menu, the story book, the chapter chooser and the dialogs that lead into a chapter,
 * driven by taps on a new main menu as the game builds one when it leaves a level.
 */
public class StoryAndChaptersTest {

    /**
     * Set only by freshMenu; JUnit makes a new instance for each test, so it is null in a test
     * that never called it.
     */
    private SlashEm game;
    /**
     * Replaced by every call to newMenu.
     */
    private MainMenu menu;

    /** Sets the progress, then opens the play menu of a new main menu. */
    private void freshMenu(final int unlocked, final boolean allFinished) {
        game = GameHarness.start();
        GameHarness.onRenderThread(() -> {
            Preferences p = SlashEm.preferences;
            p.putInteger("UNLOCKED_LEVELS", unlocked);
            p.putBoolean("ALL_FINISHED", allFinished);
            // STORY_X true keeps the book's exit notice from showing; the exit notice test clears
            // it to see the notice.
            p.putBoolean("SWIPE_BACK", true);
            p.putBoolean("STORY_X", true);
            // Flushed into the test preferences folder before the new menu is built, so the menu
            // reads these values.
            p.flush();
            return null;
        });
        newMenu();
        tapLabel(MainMenu.table, "Start Game");
        GameHarness.waitUntil(() -> menu.screen == PseudoScreen.PLAY_MENU && !menu.switched, 10);
    }

    /** A new main menu as the game makes one when it leaves a level. */
    @After
    public void newMenu() {
        // Nothing to rebuild when this test never opened a menu.
        if (game == null) {
            return;
        }
        menu = GameHarness.freshMenu(game);
        // A non-null start-level dialog is taken as the sign that the menu has finished loading.
        GameHarness.waitUntil(() -> menu.startLevelDialog != null, 30);
    }

    private void tapLabel(final Group group, final String text) {
        Label label = GameHarness.onRenderThread(() -> GameHarness.findLabel(group, text));
        // A missing label fails here, with the text as its message, instead of as a null pointer
        // inside tap.
        assertNotNull(text, label);
        GameHarness.tap(label);
    }

    private Label label(final Group group, final String text) {
        return GameHarness.onRenderThread(() -> GameHarness.findLabel(group, text));
    }

    /** A drag to the left over the book, which the navigation listener takes as a fling forward. */
    private void flingForward() {
        // Down at x 900, drags to 800, 700, 600, 500 and 400, up at 400, all at y 400: a 500-pixel
        // move to the left, sent straight to the input processor.
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().touchDown(900, 400, 0, 0));
        for (int x = 800; x >= 400; x -= 100) {
            final int dx = x;
            GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().touchDragged(dx, 400, 0));
        }
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().touchUp(400, 400, 0, 0));
        GameHarness.waitUntil(() -> !menu.switched, 10);
    }

    private StorylineMenuScreen openBook(String entry) {
        tapLabel(menu.tableLeft, entry);
        // Also waits for blackStoryAlpha to reach zero, so the book is no longer covered when the
        // test goes on.
        GameHarness.waitUntil(() -> menu.screen == PseudoScreen.STORY_MODE && !menu.switched && menu.blackStoryAlpha <= 0, 15);
        return (StorylineMenuScreen) menu.getStorylineScreen();
    }

    private void openChooser() {
        tapLabel(MainMenu.table, "Choose chapter");
        GameHarness.waitUntil(() -> menu.screen == PseudoScreen.CHOOSE_LEVEL_MENU_1 && !menu.switched, 10);
    }

    private void waitInstructions() {
        // Settled means no actions left on the dialog and its background already below half the
        // screen height.
        GameHarness.waitUntil(() -> menu.instructionsDialog.getActions().size == 0
                && menu.instructionsDialog.background.getY() < MainMenu.HEIGHT * 0.5f, 10);
    }

    private Actor named(final Group group, final String name) {
        return GameHarness.onRenderThread(() -> group.findActor(name));
    }

    /** Chapter n from the chooser, its instructions and "got it": the start-level dialog in place. */
    private StartLevelDialog openStartDialog(int n) {
        openChooser();
        // The chooser's children are zero-based, so chapter n is child n - 1.
        GameHarness.tap(GameHarness.onRenderThread(() -> menu.turningTable.getChildren().get(n - 1)));
        waitInstructions();
        GameHarness.tap(named(menu.instructionsDialog.getTable(), "confirm"));
        waitStartDialog();
        return (StartLevelDialog) menu.startLevelDialog;
    }

    private void waitStartDialog() {
        // Beyond the instructions wait, this also needs the dialog's table fully opaque, so its
        // labels can be tapped.
        GameHarness.waitUntil(() -> menu.startLevelDialog.getActions().size == 0
                && menu.startLevelDialog.background.getY() < MainMenu.HEIGHT * 0.5f
                && menu.startLevelDialog.getTable().getColor().a == 1f, 10);
    }

    private void tapInDialog(String text) {
        tapLabel(menu.startLevelDialog.getTable(), text);
        waitViewSwapped();
    }

    private void waitViewSwapped() {
        // A view change fades the table; taps are safe once its actions end and its alpha is back
        // at 1.
        GameHarness.waitUntil(() -> menu.startLevelDialog.getTable().getActions().size == 0
                && menu.startLevelDialog.getTable().getColor().a == 1f, 5);
    }

    /**
     * Direct children only, unlike findLabel; example: labels "Exit to main menu?", "Yes" and "No"
     * give "Exit to main menu? Yes No".
     */
    private static String words(final Group group) {
        return GameHarness.onRenderThread(() -> {
            StringBuilder b = new StringBuilder();
            for (Actor a : group.getChildren()) {
                if (a instanceof Label) {
                    b.append(' ').append(((Label) a).getText());
                }
            }
            return b.toString().replaceAll("\\s+", " ").trim();
        });
    }

    @Test
    public void newGameAsksFirstThenResetsProgressAndOpensTheFirstPage() {
        freshMenu(5, true);
        tapLabel(menu.tableLeft, "New Game");
        GameHarness.waitUntil(() -> menu.confirmationDialog.getActions().size == 0, 10);
        assertTrue(words(menu.confirmationDialog.getTable()).startsWith("Start new game?"));
        tapLabel(menu.confirmationDialog.getTable(), "No");
        // A dialog counts as closed once its background has slid to the screen height or above.
        GameHarness.waitUntil(() -> menu.confirmationDialog.getBackground().getY() >= MainMenu.HEIGHT, 10);
        // Answering No leaves story mode off and the five unlocked chapters untouched.
        assertFalse(MainMenu.storyMode);
        assertEquals(5, SlashEm.preferences.getInteger("UNLOCKED_LEVELS"));

        tapLabel(menu.tableLeft, "New Game");
        GameHarness.waitUntil(() -> menu.confirmationDialog.getActions().size == 0, 10);
        tapLabel(menu.confirmationDialog.getTable(), "Yes");
        GameHarness.waitUntil(() -> menu.screen == PseudoScreen.STORY_MODE && !menu.switched, 15);
        // Answering Yes opens the book at page 1 and resets the stored progress to one chapter,
        // not finished.
        assertEquals(1, ((StorylineMenuScreen) menu.getStorylineScreen()).pageNumber);
        assertEquals(1, SlashEm.preferences.getInteger("UNLOCKED_LEVELS"));
        assertFalse(SlashEm.preferences.getBoolean("ALL_FINISHED"));
    }

    @Test
    public void continueTurnsUpToTheLastUnlockedPageWhoseChapterLeadsToItsDialogs() {
        freshMenu(2, false);
        StorylineMenuScreen book = openBook("Continue Game");
        // With two chapters unlocked, Continue opens at page 5, and three flings are expected to
        // reach page 9.
        assertEquals(5, book.pageNumber);
        flingForward();
        flingForward();
        flingForward();
        assertEquals(9, book.pageNumber);

        // The chapter's start label sits in the static main menu table, not in the book.
        tapLabel(MainMenu.table, "Start Chapter 2");
        waitInstructions();
        GameHarness.tap(named(menu.instructionsDialog.getTable(), "confirm"));
        waitStartDialog();
        assertNotNull(label(menu.startLevelDialog.getTable(), "Chapter 2: The Swampy Road"));
    }

    @Test
    public void theExitNoticeShowsOnceAndTheCrossLeadsBackToTheMainMenu() {
        freshMenu(1, false);
        // Clearing the flag makes the exit notice show; opening the book is expected to set it
        // again.
        GameHarness.onRenderThread(() -> SlashEm.preferences.putBoolean("STORY_X", false));
        StorylineMenuScreen book = openBook("Continue Game");
        GameHarness.waitUntil(() -> menu.notificationDialog.getActions().size == 0, 10);
        assertTrue(words(menu.notificationDialog.getTable()).startsWith("Tap \"X \" to exit"));
        assertTrue(SlashEm.preferences.getBoolean("STORY_X"));
        tapLabel(menu.notificationDialog.getTable(), "Ok");
        GameHarness.waitUntil(() -> menu.notificationDialog.getBackground().getY() >= MainMenu.HEIGHT, 10);

        GameHarness.tap(book.cross);
        GameHarness.waitUntil(() -> menu.confirmationDialog.getActions().size == 0, 10);
        assertEquals("Exit to main menu? Yes No", words(menu.confirmationDialog.getTable()));
        tapLabel(menu.confirmationDialog.getTable(), "Yes");
        // The exit is complete only when the main menu screen is back and its table holds "Start
        // Game" again.
        GameHarness.waitUntil(() -> menu.screen == PseudoScreen.MAIN_MENU
                && GameHarness.findLabel(MainMenu.table, "Start Game") != null, 15);
    }

    @Test
    public void withAllFinishedTheLastPagePlaysTheEnding() {
        freshMenu(17, true);
        // The page is preset on the book before it opens, so one fling from 31 is expected to land
        // on 33, the last page.
        GameHarness.onRenderThread(() -> ((StorylineMenuScreen) menu.getStorylineScreen()).pageNumber = 31);
        StorylineMenuScreen book = openBook("Continue Game");
        flingForward();
        assertEquals(33, book.pageNumber);
        // The ending needs the screen fully black, the ending music playing and the menu music
        // stopped.
        GameHarness.waitUntil(() -> menu.allBlack && menu.endingMusic.isPlaying() && !menu.menuMusic.isPlaying(), 20);
    }

    @Test
    public void theChooserShowsUnlockedChaptersWithTheirScoreAndATapOpensInstructionsAndAnAd() {
        freshMenu(3, false);
        GameHarness.onRenderThread(() -> {
            SlashEm.preferences.putString("SC2", "12502");
            return null;
        });
        openChooser();
        // Three unlocked chapters give exactly three entries in the chooser.
        assertEquals(3, (int) GameHarness.onRenderThread(() -> menu.turningTable.getChildren().size));
        Stack second = (Stack) GameHarness.onRenderThread(() -> menu.turningTable.getChildren().get(1));
        assertNotNull(label(second, "Chapter 2."));
        assertNotNull(label(second, "1250"));
        // The fourth child of the chapter's stack is a Container whose image must share the
        // two-star drawable.
        assertSame(menu.twoStar.getDrawable(), ((Image) ((Container<?>) second.getChildren().get(3)).getActor()).getDrawable());

        // Only a change in ad readiness within 5 s after the tap is checked, not its direction.
        boolean adReady = SlashEm.AD_CONTROLLER.isReady();
        GameHarness.tap(second);
        waitInstructions();
        GameHarness.waitUntil(() -> SlashEm.AD_CONTROLLER.isReady() != adReady, 5);
    }

    @Test
    public void instructionsWatchOpensTheVideoAndGotItSlidesInTheStartDialog() {
        freshMenu(1, false);
        openChooser();
        GameHarness.tap(GameHarness.onRenderThread(() -> menu.turningTable.getChildren().get(0)));
        waitInstructions();
        final List<Object> opened = new ArrayList<>();
        // The real Net is kept; the proxy records openURI arguments and forwards every other call.
        // It returns the result of List.add, which is true, to match openURI's boolean result.
        final Net net = Gdx.net;
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class},
                (proxy, method, args) -> method.getName().equals("openURI") ? opened.add(args[0]) : method.invoke(net, args));
        try {
            GameHarness.tap(named(menu.instructionsDialog.getTable(), "watch"));
            GameHarness.waitUntil(() -> opened.size() == 1, 5);
        } finally {
            // Restored in finally so later tests get the real Net even when the wait fails.
            Gdx.net = net;
        }
        assertEquals("http://youtu.be/YkTpX91nN68", opened.get(0));
        GameHarness.tap(named(menu.instructionsDialog.getTable(), "confirm"));
        waitStartDialog();
        assertNotNull(label(menu.startLevelDialog.getTable(), "Chapter 1: First Blood"));
    }

    @Test
    public void fromLibraryListsTheHomeFoldersMp3sOnDesktopAndTheSearchFieldFiltersThem() throws Exception {
        GameHarness.start();
        // A unique folder under the external storage path, with one copy of a default track at the
        // top and one in a subfolder, tests both listing and descent into subfolders.
        File dir = new File(Gdx.files.getExternalStoragePath(), "SlashEmTestMusic" + System.nanoTime());
        File alpha = new File(dir, "Alpha Test Song.mp3");
        File beta = new File(new File(dir, "sub"), "Beta Test Song.mp3");
        File track = new File("audio/music/Default_tracks/SackJo22_-_The_Haunted_Hotel.mp3");
        // mkdirs creates both the folder and its subfolder and returns false if they already
        // exist, which fails the test here.
        assertTrue(beta.getParentFile().mkdirs());
        Files.copy(track.toPath(), alpha.toPath());
        Files.copy(track.toPath(), beta.toPath());
        try {
            freshMenu(1, false);
            final StartLevelDialog dialog = openStartDialog(1);
            tapInDialog("Choose track");
            tapInDialog("From library");
            // Up to 60 s, since the library view has to scan the folders first.
            GameHarness.waitUntil(() -> GameHarness.findLabel(dialog.getTable(), "Alpha Test Song") != null
                    && GameHarness.findLabel(dialog.getTable(), "Beta Test Song") != null, 60);

            // The search field is taken as the first TextField directly under the dialog's table.
            TextField field = GameHarness.onRenderThread(() -> {
                for (Actor a : dialog.getTable().getChildren()) {
                    if (a instanceof TextField) {
                        return (TextField) a;
                    }
                }
                return null;
            });
            // The tap gives the field keyboard focus, so the typed keys reach it.
            GameHarness.tap(field);
            for (char c : "beta".toCharArray()) {
                GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyTyped(c));
            }
            assertNull(label(dialog.getTable(), "Alpha Test Song"));
            tapLabel(dialog.getTable(), "Beta Test Song");
            GameHarness.waitUntil(() -> GameHarness.findLabel(dialog.getTable(), "Track chosen") != null, 5);
            // The chosen path is the absolute path of the file in the subfolder.
            assertEquals(beta.getAbsolutePath(), dialog.getMusicPath());

            // opened again, the field starts empty, so the same filter finds the same song
            tapInDialog("Track chosen");
            tapInDialog("From library");
            GameHarness.waitUntil(() -> GameHarness.findLabel(dialog.getTable(), "Beta Test Song") != null, 60);
            GameHarness.tap(field);
            for (char c : "beta".toCharArray()) {
                GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().keyTyped(c));
            }
            assertNotNull(label(dialog.getTable(), "Beta Test Song"));
        } finally {
            // Files first, then the subfolder, then the folder, because File.delete fails on a
            // non-empty directory; the results are not checked.
            for (File f : new File[]{alpha, beta, beta.getParentFile(), dir}) {
                f.delete();
            }
        }
    }

    @Test
    public void withNoTrackStartIsRefusedAndBackStepsOutOneViewAtATime() {
        freshMenu(1, false);
        StartLevelDialog dialog = openStartDialog(1);
        // Before a track is chosen, the first child of the start button table shows the
        // choose-track-first region.
        Image refused = (Image) GameHarness.onRenderThread(() -> dialog.startButtonTable.getChildren().get(0));
        TextureAtlas buttons = SlashEm.ASSET_MANAGER.get(MainMenu.START_BUTTON_ATLAS, TextureAtlas.class);
        assertSame(buttons.findRegion("choose_track_first"), ((TextureRegionDrawable) refused.getDrawable()).getRegion());
        GameHarness.tap(refused);
        // Half a second for a start that should not happen; the menu must still be the screen and
        // no music chosen.
        GameHarness.sleep(500);
        assertSame(menu, game.getScreen());
        assertNull(dialog.getMusicPath());

        tapInDialog("Choose track");
        assertNotNull(label(dialog.getTable(), "Default tracks"));
        // Back from the list of default tracks returns to the choose-track view; a second back
        // closes the dialog and ends story mode.
        GameHarness.tap(dialog.backButton);
        waitViewSwapped();
        assertNotNull(label(dialog.getTable(), "Choose track"));
        GameHarness.tap(dialog.backButton);
        GameHarness.waitUntil(() -> !MainMenu.storyMode && dialog.background.getY() >= MainMenu.HEIGHT, 10);
    }

    @Test
    public void aDefaultTrackCanBeChosenAndStartChapterBuildsTheLevelAndTheGame() {
        freshMenu(1, false);
        StartLevelDialog dialog = openStartDialog(1);
        tapInDialog("Choose track");
        tapInDialog("Default tracks");
        assertEquals(4, (int) GameHarness.onRenderThread(() -> {
            // Counts actors named tap_def0, tap_def1 and so on, stopping at the first missing
            // name, so a gap in the numbering ends the count.
            int n = 0;
            while (dialog.getTable().findActor("tap_def" + n) != null) {
                n++;
            }
            return n;
        }));
        GameHarness.tap(named(dialog.getTable(), "tap_def0"));
        waitViewSwapped();
        assertNotNull(label(dialog.getTable(), "Track chosen"));
        // The first default entry maps to this track path.
        assertEquals("audio/music/Default_tracks/donniedrost_-_Angry_Ophelia_s_Song.mp3", dialog.getMusicPath());

        // The chapter's content comes with the gameplay data; without it the level cannot be built.
        Assume.assumeTrue(Gdx.files.internal("XMLs/Level1.xml").exists());
        GameHarness.tap(GameHarness.onRenderThread(() -> dialog.startButtonTable.getChildren().get(0)));
        // Building the level can take time, so the wait for the game screen allows 30 s.
        GameHarness.waitUntil(() -> game.getScreen() instanceof GameScreen, 30);
    }
}
