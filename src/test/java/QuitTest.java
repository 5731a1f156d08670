/*
 * Selects the menu's last item and checks that quitting drops the map data, replaces the current
 * MIDlet and stops the canvas timer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void quitStopsTheTimerDropsTheMapAndDestroysTheMidlet() throws Exception {
        GameCanvas c = GameHarness.menu();
        MapLoader assets = GameCanvas.getAssets(c);
        assets.loadMapData(0);
        // UP from index 0 wraps to the last item, quit.
        c.keyPressed(GameHarness.UP);
        c.keyPressed(GameHarness.OK);
        assertNull(assets.tileIds);
        assertNotSame(GameHarness.midlet, MIDletBridge.getCurrentMIDlet());
        // On the intro screen every tick advances frame; a cancelled task advances nothing.
        GameCanvas.setScreen(c, GameHarness.INTRO);
        int frame = GameCanvas.getFrame(c);
        // Three hundred milliseconds spans several ticks, enough for a running timer to move the
        // frame.
        Thread.sleep(300);
        assertEquals(frame, GameCanvas.getFrame(c));
    }
}
