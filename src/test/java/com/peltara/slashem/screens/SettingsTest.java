/*
 * Exercises the Settings page through raw touch events sent to Gdx.input's processor. In the first
 * test, dragging a slider updates its SlashEm field at once, but the matching preference is
 * written only on touchUp. A restart is then simulated by resetting the fields and calling
 * create() again on the render thread, after which the test checks that the saved values are
 * reloaded into both the fields and the rebuilt sliders. The second test checks that tapping a
 * "Note:" label leaves the page and its switch state unchanged. pressAt and release are separate
 * steps so the state can be checked while the press is held.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.peltara.slashem.GameHarness;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.screens.MainMenu.PseudoScreen;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SettingsTest {

    @Test
    public void slidersChangeLiveSaveOnReleaseAndHoldAfterARestart() {
        final SlashEm game = GameHarness.start();
        MainMenu menu = GameHarness.freshMenu(game);
        PageTurnTest.open(menu, "Settings", PseudoScreen.SETTINGS);
        Slider music = GameHarness.onRenderThread(() -> menu.tableLeft.findActor("In-game music"));
        Slider mobs = GameHarness.onRenderThread(() -> MainMenu.table.findActor("MobCount"));

        // The press is held here so the check below can see the live value before the release
        // saves it.
        Vector2 p = pressAt(music, 0.2f);
        float volume = music.getValue();
        assertEquals(volume, SlashEm.GAME_MUSIC_VOLUME, 0f);
        // This check assumes a press at 0.2 of the width gives a value different from the one
        // already saved.
        assertFalse(SlashEm.preferences.getFloat("In-game music volume") == volume);
        release(p);
        assertEquals(volume, SlashEm.preferences.getFloat("In-game music volume"), 0f);
        // Pressing at the middle and releasing at once saves the mob count immediately; its float
        // value is cast to int for comparison.
        release(pressAt(mobs, 0.5f));
        int count = (int) mobs.getValue();
        assertEquals(count, SlashEm.MOB_COUNT);
        assertEquals(count, SlashEm.preferences.getInteger("Mob count"));

        // A restart: the fields start from their defaults and create() runs again.
        SlashEm.GAME_MUSIC_VOLUME = 1f;
        SlashEm.MOB_COUNT = 3;
        // The old table is kept so the wait can tell when create() has built a new menu that
        // replaces the static MainMenu.table.
        final Object table = MainMenu.table;
        GameHarness.onRenderThread(() -> {
            game.create();
            return null;
        });
        // The wait also needs underlineSkeleton on the new screen, so the restarted menu is ready
        // before it is opened.
        GameHarness.waitUntil(() -> MainMenu.table != table && ((MainMenu) game.getScreen()).underlineSkeleton != null, 30);
        assertEquals(volume, SlashEm.GAME_MUSIC_VOLUME, 0f);
        assertEquals(count, SlashEm.MOB_COUNT);
        MainMenu restarted = (MainMenu) game.getScreen();
        PageTurnTest.open(restarted, "Settings", PseudoScreen.SETTINGS);
        // Both sliders are looked up again on the rebuilt tables, because the ones read earlier
        // belong to the old menu.
        assertEquals(volume, GameHarness.onRenderThread(() -> ((Slider) restarted.tableLeft.findActor("In-game music")).getValue()), 0f);
        assertEquals(count, GameHarness.onRenderThread(() -> ((Slider) MainMenu.table.findActor("MobCount")).getValue()), 0f);
    }

    @Test
    public void tappingTheTextOfASettingStaysOnSettings() {
        MainMenu menu = GameHarness.freshMenu(GameHarness.start());
        PageTurnTest.open(menu, "Settings", PseudoScreen.SETTINGS);
        Label note = GameHarness.onRenderThread(() -> {
            // The note is found by scanning the table's children for a Label whose trimmed text
            // starts with "Note:"; if none matches, null is returned.
            for (Actor a : MainMenu.table.getChildren()) {
                if (a instanceof Label && ((Label) a).getText().toString().trim().startsWith("Note:")) {
                    return (Label) a;
                }
            }
            return null;
        });
        GameHarness.tap(note);
        // The pause gives any unwanted page turn time to start before the screen and switched flag
        // are checked.
        GameHarness.sleep(300);
        assertEquals(PseudoScreen.SETTINGS, menu.screen);
        assertFalse(menu.switched);
    }

    /** Touches the slider down at the given fraction of its width; returns the screen point. */
    private static Vector2 pressAt(final Slider slider, final float fraction) {
        // The point sits at the given fraction of the slider's width and at half its height,
        // converted from slider-local to stage to screen coordinates; for example, a slider 200
        // wide pressed at 0.2 is hit at local x 40.
        final Vector2 p = GameHarness.onRenderThread(() -> slider.getStage().stageToScreenCoordinates(
                slider.localToStageCoordinates(new Vector2(slider.getWidth() * fraction, slider.getHeight() / 2))));
        // touchDown goes straight to the input processor with pointer 0 and button 0, and the
        // coordinates are truncated to int.
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0));
        return p;
    }

    private static void release(final Vector2 p) {
        // The release goes to the same screen point the press used, so the slider ends its drag
        // where it started.
        GameHarness.onRenderThread(() -> Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0));
    }
}
