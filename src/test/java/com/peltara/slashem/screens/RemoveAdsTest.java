/*
 * Opens the Remove Ads dialog with SlashEm.ALERTER swapped for a recorder of which alert calls
 * happen, then taps Buy, Restore and Cancel in turn. The checks cover the order of wait, hideWait
 * and alert calls, the BOUGHT preference staying absent, the Remove Ads entry still being listed,
 * and the dialog sliding away. The original alerter is put back in finally, even if a check fails.
 */
package com.peltara.slashem.screens;

import com.peltara.slashem.GameHarness;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.Utils.Alerter;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class RemoveAdsTest {

    /**
     * Preferences key that must still be absent after both Buy and Restore.
     */
    private static final String BOUGHT = "8fe22f8999160436b1adca14a75a0366";

    @Test
    public void buyIsRefusedUnpaidRestoreFindsNothingAndCancelCloses() {
        final MainMenu menu = GameHarness.freshMenu(GameHarness.start());
        final List<String> alerts = new ArrayList<>();
        Alerter alerter = SlashEm.ALERTER;
        SlashEm.ALERTER = new Alerter() {
            // Only the kind of call is recorded, not the message or tag, so the checks compare
            // call order alone.
            public void alert(String msg) { alerts.add("alert"); }
            public void wait(String tag) { alerts.add("wait"); }
            public void hideWait(String tag) { alerts.add("hideWait"); }
        };
        try {
            GameHarness.tap(GameHarness.onRenderThread(() -> GameHarness.findLabel(MainMenu.table, "Remove Ads")));
            // The dialog counts as settled once it has no running actions and the dim has reached
            // at least 0.65.
            GameHarness.waitUntil(() -> menu.confirmationDialog.getActions().size == 0 && menu.storyDimAlpha >= 0.65f, 10);

            tapInDialog(menu, "Buy");
            assertEquals("[wait, hideWait, alert]", alerts.toString());
            tapInDialog(menu, "Restore");
            // Restore adds only a wait, with no hideWait or alert recorded after it by the time of
            // this check.
            assertEquals("[wait, hideWait, alert, wait]", alerts.toString());
            assertFalse(SlashEm.preferences.contains(BOUGHT));
            assertNotNull(GameHarness.onRenderThread(() -> GameHarness.findLabel(MainMenu.table, "Remove Ads")));

            tapInDialog(menu, "Cancel");
            // The dialog counts as closed once story mode is off and its background sits at or
            // above MainMenu.HEIGHT.
            GameHarness.waitUntil(() -> !MainMenu.storyMode && menu.confirmationDialog.getBackground().getY() >= MainMenu.HEIGHT, 10);
        } finally {
            SlashEm.ALERTER = alerter;
        }
    }

    private static void tapInDialog(MainMenu menu, String text) {
        GameHarness.tap(GameHarness.onRenderThread(() -> GameHarness.findLabel(menu.confirmationDialog.getTable(), text)));
    }
}
