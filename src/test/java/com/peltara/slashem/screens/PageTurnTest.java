/*
 * Checks that opening a page by tap or fling plays menu.turn1, that turning back plays menu.turn2,
 * and that the swipe notice appears only the first time an entry is opened. Both sounds are
 * wrapped by counting, so plays are tallied while the real sounds still run. The static helpers
 * open and turnedTo are also used by the other menu page tests: open clears the way past the
 * notice, and turnedTo waits for a page turn to settle.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.audio.Sound;
import com.peltara.slashem.GameHarness;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.screens.MainMenu.PseudoScreen;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PageTurnTest {

    @Test
    public void flingsTurnPagesWithTheirSoundAndTheSwipeNoticeShowsOnce() {
        SlashEm game = GameHarness.start();
        final MainMenu menu = GameHarness.freshMenu(game);
        final AtomicInteger forward = new AtomicInteger(), backward = new AtomicInteger();
        // The preference and the sound wrappers are set together on the render thread, before any
        // tap, so the opening turn is already counted.
        GameHarness.onRenderThread(() -> {
            // With SWIPE_BACK false, the next entry opened shows the swipe notice and enters story
            // mode.
            SlashEm.preferences.putBoolean("SWIPE_BACK", false);
            menu.turn1 = counting(menu.turn1, forward);
            menu.turn2 = counting(menu.turn2, backward);
            return null;
        });

        GameHarness.tap(GameHarness.onRenderThread(() -> GameHarness.findLabel(MainMenu.table, "Learn to Play")));
        // A tap on an entry starts the "underline" animation on track 0 of
        // underlineAnimationState.
        assertEquals("underline", GameHarness.onRenderThread(() -> menu.underlineAnimationState.getCurrent(0).getAnimation().getName()));
        turnedTo(menu, PseudoScreen.LEARN_TO_PLAY);
        assertTrue(MainMenu.storyMode);
        // Showing the notice sets SWIPE_BACK to true, which is why Credits later opens with
        // storyMode still false.
        assertTrue(SlashEm.preferences.getBoolean("SWIPE_BACK"));
        // The tap that opened the page counts as one forward turn.
        assertEquals(1, forward.get());
        GameHarness.tap(GameHarness.onRenderThread(() -> GameHarness.findLabel(menu.notificationDialog.getTable(), NotificationDialog.CONFIRM)));
        // The flings are sent only after the notice is confirmed and the story dimming has fully
        // faded back to zero.
        GameHarness.waitUntil(() -> !MainMenu.storyMode && menu.storyDimAlpha == 0, 10);

        GameHarness.fling(900, 300, 700);
        turnedTo(menu, PseudoScreen.LEARN_TO_PLAY_2);
        // Tally: one play from the tap plus one from this forward fling gives 2.
        assertEquals(2, forward.get());
        GameHarness.fling(300, 900, 700);
        turnedTo(menu, PseudoScreen.LEARN_TO_PLAY);
        // Two backward flings are needed from LEARN_TO_PLAY_2 to reach MAIN_MENU, so turn2 plays
        // twice.
        GameHarness.fling(300, 900, 700);
        turnedTo(menu, PseudoScreen.MAIN_MENU);
        assertEquals(2, backward.get());

        GameHarness.tap(GameHarness.onRenderThread(() -> GameHarness.findLabel(MainMenu.table, "Credits")));
        turnedTo(menu, PseudoScreen.CREDITS);
        assertFalse(MainMenu.storyMode);
    }

    /** Taps a main menu entry, with the swipe notice already seen, and waits for its page. */
    static void open(MainMenu menu, String entry, PseudoScreen screen) {
        // Marking the notice as seen keeps story mode from interrupting the tests that use this
        // helper.
        SlashEm.preferences.putBoolean("SWIPE_BACK", true);
        GameHarness.tap(GameHarness.onRenderThread(() -> GameHarness.findLabel(MainMenu.table, entry)));
        turnedTo(menu, screen);
    }

    static void turnedTo(final MainMenu menu, final PseudoScreen screen) {
        // Both conditions must hold, so callers continue only when screen names the target and
        // switched is false.
        GameHarness.waitUntil(() -> menu.screen == screen && !menu.switched, 10);
    }

    private static Sound counting(final Sound sound, final AtomicInteger plays) {
        return (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class}, (proxy, method, args) -> {
            if (method.getName().equals("play")) {
                plays.incrementAndGet();
            }
            // Every call, not just play, is forwarded, so the sound still plays and its return
            // value is passed back.
            return method.invoke(sound, args);
        });
    }
}
