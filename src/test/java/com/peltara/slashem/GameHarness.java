/*
 * Starts one shared game per JVM in an LWJGL3 application on a daemon thread, and gives tests ways
 * to run code on its render thread, wait for conditions, find labels and send taps or drags. start
 * must be called first: it empties the preferences folder, builds the game and configuration
 * through the desktop launcher, then blocks until the main menu has its table. The static failure
 * field carries any throwable from the game thread, so waitUntil and onRenderThread can report it
 * instead of only timing out. Input helpers either call the current input processor on the render
 * thread or move the real mouse with an AWT Robot placed relative to the window.
 */
package com.peltara.slashem;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.peltara.slashem.desktop.DesktopLauncher;
import com.peltara.slashem.screens.MainMenu;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the game as the desktop launcher builds it, once per test JVM, in a real LWJGL3 window
 * (under Xvfb) with its own preferences folder. Tests act and look on the render thread.
 */
public final class GameHarness {

    /**
     * Relative to the working directory; start resolves it to an absolute path for the preferences
     * configuration and deletes it beforehand, so each test JVM begins with no stored progress.
     */
    public static final String PREFS_DIR = "../target/test-prefs/";
    /**
     * Set once by start under the class lock; later calls return this same instance.
     */
    private static SlashEm game;
    /**
     * Written by the game thread and read by test threads, hence volatile.
     */
    private static volatile Throwable failure;

    private GameHarness() {
    }

    public static synchronized SlashEm start() {
        // Only the first call launches; an LWJGL3 application is created once, so every later test
        // shares it.
        if (game == null) {
            deleteTree(new File(PREFS_DIR));
            game = DesktopLauncher.createGame();
            final Lwjgl3ApplicationConfiguration config = DesktopLauncher.configuration();
            config.setPreferencesConfig(new File(PREFS_DIR).getAbsolutePath(), Files.FileType.Absolute);
            // The Lwjgl3Application constructor runs the main loop and returns only on exit, so it
            // needs its own thread; whatever it throws is kept for the waiting test thread.
            Thread thread = new Thread(() -> {
                try {
                    new Lwjgl3Application(game, config);
                } catch (Throwable t) {
                    failure = t;
                }
            }, "game");
            // As a daemon, the game thread does not keep the JVM alive after the tests end.
            thread.setDaemon(true);
            thread.start();
            // Gdx.app stays null until the application constructor sets it, and waitUntil skips
            // polling until then.
            waitUntil(() -> game.getScreen() instanceof MainMenu && MainMenu.table != null, 60);
        }
        return game;
    }

    /** Runs the call on the render thread and returns its result. */
    public static <T> T onRenderThread(Callable<T> call) {
        // Must not be called from the render thread: the posted runnable runs only when the loop
        // gets to it, so a caller blocking there would just wait out the 30 s.
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A timeout, an interruption or an exception from the call all become an
            // AssertionError, which carries the game thread's failure in place of the local one
            // when there is one.
            throw new AssertionError(failure != null ? failure : e);
        }
    }

    public static void waitUntil(BooleanSupplier condition, int seconds) {
        // Example: seconds 60 gives a deadline 60000 ms ahead; each poll also waits for a
        // render-thread round trip, so polls are more than 50 ms apart.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // A dead game thread is reported at once instead of after the full timeout.
            if (failure != null) {
                throw new AssertionError("the game stopped", failure);
            }
            if (Gdx.app != null && onRenderThread(condition::getAsBoolean)) {
                return;
            }
            sleep(50);
        }
        throw new AssertionError("timed out after " + seconds + " s");
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the sleep ends early.
            Thread.currentThread().interrupt();
        }
    }

    /** The first label under the group whose trimmed text is the given one, or null. */
    public static Label findLabel(Group group, String text) {
        // Depth first in child order: a nested group is searched fully before later siblings, so
        // the first match in that order wins.
        for (Actor a : group.getChildren()) {
            if (a instanceof Label && ((Label) a).getText().toString().trim().equals(text)) {
                return (Label) a;
            }
            if (a instanceof Group) {
                Label l = findLabel((Group) a, text);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Taps the middle of the actor through the application's input processor. */
    public static void tap(final Actor actor) {
        // Actor sizes and positions are read on the render thread; localToStage then stageToScreen
        // gives the y-down screen coordinates that the input processor expects.
        final Vector2 p = onRenderThread(() -> {
            Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            return actor.getStage().stageToScreenCoordinates(v);
        });
        // The int casts truncate toward zero.
        touch((int) p.x, (int) p.y);
    }

    /** A touch down and up at screen coordinates, on the render thread. */
    public static void touch(final int x, final int y) {
        // Pointer 0 and button 0 (the left button); the pause between down and up lets the game
        // render between the two events.
        onRenderThread(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, 0));
        sleep(50);
        onRenderThread(() -> Gdx.input.getInputProcessor().touchUp(x, y, 0, 0));
    }

    private static void deleteTree(File f) {
        // listFiles is null for a plain file or a missing path, which ends the recursion; children
        // are deleted first because File.delete fails on a non-empty directory.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    /** A new, loaded main menu, set the way GameScreen returns to the menu. */
    public static MainMenu freshMenu(final SlashEm game) {
        // The new menu is known to have loaded once the static table is no longer the one seen
        // here.
        final Object oldTable = MainMenu.table;
        final MainMenu menu = onRenderThread(() -> {
            MainMenu m = new MainMenu(game);
            // The three story flags are cleared after the menu is built and before it becomes the
            // screen.
            MainMenu.blackStoryMode = false;
            MainMenu.blackStoryModeInv = false;
            MainMenu.storyMode = false;
            game.setScreen(m);
            return m;
        });
        waitUntil(() -> MainMenu.table != oldTable && menu.underlineSkeleton != null, 30);
        return menu;
    }

    /** A quick mouse drag through the display from x1 to x2 at height y, in window coordinates. */
    public static void fling(int x1, int x2, int y) {
        int[] o = onRenderThread(() -> {
            // The window origin is read on the render thread, because Robot works in desktop
            // coordinates and x1, x2 and y are window coordinates.
            Lwjgl3Window w = ((Lwjgl3Graphics) Gdx.graphics).getWindow();
            return new int[]{w.getPositionX(), w.getPositionY()};
        });
        try {
            Robot robot = new Robot();
            robot.mouseMove(o[0] + x1, o[1] + y);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            // Four steps, each a quarter of the way with 15 ms between; example x1 100, x2 500:
            // moves to 200, 300, 400, 500.
            for (int i = 1; i <= 4; i++) {
                robot.delay(15);
                robot.mouseMove(o[0] + x1 + (x2 - x1) * i / 4, o[1] + y);
            }
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        } catch (AWTException e) {
            // Robot throws AWTException when no input can be sent, for instance on a headless
            // display.
            throw new AssertionError(e);
        }
    }
}
