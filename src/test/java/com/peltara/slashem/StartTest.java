/*
 * Checks that the shared game opens on MainMenu with its five entry labels in the static table,
 * and that both asset manager fields hold the same instance; each label lookup runs on the render
 * thread.
 */
package com.peltara.slashem;

import com.peltara.slashem.screens.MainMenu;
import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest {

    @Test
    public void startsOnTheMainMenuWithItsEntries() {
        SlashEm game = GameHarness.start();
        assertTrue(GameHarness.onRenderThread(() -> game.getScreen() instanceof MainMenu));
        for (String entry : new String[]{"Start Game", "Learn to Play", "Settings", "Credits", "Remove Ads"}) {
            assertNotNull(entry, GameHarness.onRenderThread(() -> GameHarness.findLabel(MainMenu.table, entry)));
        }
        assertSame(SlashEm.ASSET_MANAGER, SlashEm.EXTERNAL_ASSET_MANAGER);
    }
}
