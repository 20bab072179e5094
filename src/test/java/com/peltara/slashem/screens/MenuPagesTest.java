/*
 * Drives the Learn to Play and Credits pages of a fresh main menu with real taps and flings, and
 * checks what each spread shows in both menu.tableLeft and the static MainMenu.table. open starts
 * the game, builds a new menu and reaches an entry's page through PageTurnTest.open, so the swipe
 * notice never gets in the way. After each fling, PageTurnTest.turnedTo waits for the turn to
 * finish before the next lookup. Scene lookups run through GameHarness.onRenderThread, while taps
 * and flings are sent from the test thread. openedOnTap checks which link a tapped entry asks
 * Gdx.net to open.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.peltara.slashem.GameHarness;
import com.peltara.slashem.screens.MainMenu.PseudoScreen;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MenuPagesTest {

    @Test
    public void learnToPlayShowsItsThreeSpreadsAndOpensTheVideo() {
        MainMenu menu = open("Learn to Play", PseudoScreen.LEARN_TO_PLAY);
        assertNotNull(GameHarness.onRenderThread(() -> GameHarness.findLabel(MainMenu.table, "Control system")));
        // openedOnTap returns the recorded list in its toString form, so a tap that opens exactly
        // one link gives that link inside square brackets.
        assertEquals("[http://youtu.be/YkTpX91nN68]", openedOnTap(GameHarness.onRenderThread(() -> GameHarness.findLabel(menu.tableLeft, "Watch instructions video"))));

        // In these tests, a fling whose first argument is larger than its second turns one page
        // forward.
        GameHarness.fling(900, 300, 700);
        PageTurnTest.turnedTo(menu, PseudoScreen.LEARN_TO_PLAY_2);
        assertNotNull(GameHarness.onRenderThread(() -> GameHarness.findLabel(menu.tableLeft, "Combos")));
        assertNotNull(GameHarness.onRenderThread(() -> GameHarness.findLabel(MainMenu.table, "How to start a level")));
        GameHarness.fling(900, 300, 700);
        PageTurnTest.turnedTo(menu, PseudoScreen.LEARN_TO_PLAY_3);
        assertNotNull(GameHarness.onRenderThread(() -> GameHarness.findLabel(MainMenu.table, "Scores")));
    }

    @Test
    public void creditsTurnThroughFivePagesAndAnEntryOpensItsLink() {
        MainMenu menu = open("Credits", PseudoScreen.CREDITS);
        // Credit entries are found by actor name with findActor rather than by label text, so each
        // entry's actor must be named with its full line.
        assertNotNull(GameHarness.onRenderThread(() -> menu.tableLeft.findActor("1. Fire by audiomaker1")));
        assertNotNull(GameHarness.onRenderThread(() -> MainMenu.table.findActor("11. Chopping Wood_02 by audiomaker11")));
        GameHarness.fling(900, 300, 700);
        PageTurnTest.turnedTo(menu, PseudoScreen.CREDITS_2);
        assertNotNull(GameHarness.onRenderThread(() -> menu.tableLeft.findActor("16. Shashkut by audiomaker16")));
        assertNotNull(GameHarness.onRenderThread(() -> MainMenu.table.findActor("1. Paper texture by texturemaker1")));
        GameHarness.fling(900, 300, 700);
        PageTurnTest.turnedTo(menu, PseudoScreen.CREDITS_3);
        Actor font = GameHarness.onRenderThread(() -> menu.tableLeft.findActor("1. Merriweather by fontmaker1"));
        // Font entries open their link on tap in the same way as the video label on the first
        // spread.
        assertEquals("[http://www.fonts-online.ru/font/Merriweather-Regular]", openedOnTap(font));
    }

    private static MainMenu open(String entry, PseudoScreen screen) {
        MainMenu menu = GameHarness.freshMenu(GameHarness.start());
        PageTurnTest.open(menu, entry, screen);
        return menu;
    }

    /** Taps the actor with Gdx.net wrapped to record the links it is asked to open. */
    private static String openedOnTap(Actor actor) {
        // The real Net is kept so that every proxied call can be forwarded to it and Gdx.net can
        // be put back afterwards.
        final Net net = Gdx.net;
        final List<Object> opened = new ArrayList<>();
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class}, (proxy, method, args) -> {
            // Only the first argument of each openURI call is recorded; other Net calls pass
            // through unrecorded.
            if (method.getName().equals("openURI")) {
                opened.add(args[0]);
            }
            // Forwarding every call means the real openURI still runs, and each result is handed
            // back to the caller unchanged.
            return method.invoke(net, args);
        });
        try {
            GameHarness.tap(actor);
        } finally {
            // Restoring in finally stops a failing tap from leaving the recording proxy in place
            // for later tests.
            Gdx.net = net;
        }
        // A tap that opens nothing gives "[]", which fails the equality checks above.
        return opened.toString();
    }
}
