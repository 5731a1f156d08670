/*
 * Follows a fresh start through the intro's three logos to the main menu, checking that each logo
 * loads in turn, the intro lasts at least 2.5 seconds, the save store is created only at the menu
 * and the logo images are released.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void logosShowInTurnThenTheMenuWithTheSaveStore() throws Exception {
        long started = System.currentTimeMillis();
        final GameCanvas c = GameHarness.start();
        assertEquals(GameHarness.INTRO, GameCanvas.getScreen(c));
        assertNull(GameCanvas.getProgress(c));
        GameHarness.paint(c);
        final MapLoader assets = GameCanvas.getAssets(c);
        assertNotNull(assets.firstLogoImage);
        // Each logo holds about twelve frames before the next one is loaded.
        GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return assets.secondLogoImage != null && GameCanvas.getFrame(c) > 12;
            }
        }, 2000);
        GameHarness.paint(c);
        GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return assets.thirdLogoImage != null && GameCanvas.getFrame(c) > 24;
            }
        }, 2000);
        GameHarness.paint(c);
        GameHarness.waitScreen(c, GameHarness.MENU, 2000);
        // The whole intro, from start to menu, takes at least 2500 ms.
        assertTrue(System.currentTimeMillis() - started >= 2500);
        assertNotNull(GameCanvas.getProgress(c));
        // Prompt 9 is the idle state the no-record notice also returns to.
        assertEquals(9, GameCanvas.getPromptState(c));
        assertNull(assets.firstLogoImage);
        assertNull(assets.secondLogoImage);
        assertNull(assets.thirdLogoImage);
        GameHarness.paint(c);
    }
}
