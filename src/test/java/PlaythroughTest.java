/*
 * Plays all twenty levels from a new game with one key sequence each, checking after each clear
 * that the save points to the next level, then that the last level leads to the ending, which
 * deletes the save, and back to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlaythroughTest {
    /** One key sequence per level: U, D, L, R. */
    private static final String[] SOLUTIONS = {"RD", "RDR", "RDR", "RD", "R", "R", "RDL", "RDR", "UUR", "URD",
        "RD", "R", "RDLD", "DD", "RDR", "DRU", "URDD", "R", "RDL", "RDD"};

    @Test
    public void everyLevelClearsAndTheEndingDeletesTheSave() throws Exception {
        GameCanvas c = GameHarness.newGame();
        SaveStore save = GameCanvas.getProgress(c);
        for (int level = 0; level < 20; level++) {
            assertEquals(level, GameCanvas.getLevel(c));
            GameHarness.paint(c);
            for (char key : SOLUTIONS[level].toCharArray()) {
                // Letters map onto the consecutive codes from UP: L has index 2 in UDLR, so -1 - 2
                // = -3, LEFT.
                GameHarness.move(c, GameHarness.UP - "UDLR".indexOf(key));
            }
            // Level 19 goes to the ending rather than the clear screen, so only the earlier ones
            // are checked here.
            if (level < 19) {
                assertEquals("level " + level, GameHarness.CLEAR, GameCanvas.getScreen(c));
                assertEquals(level + 1, save.getLevel());
                GameHarness.waitScreen(c, GameHarness.GAME, 2000);
            }
        }
        GameHarness.waitScreen(c, GameHarness.ENDING, 2000);
        GameHarness.paint(c);
        assertEquals(-1, save.getLevel());
        GameHarness.waitScreen(c, GameHarness.MENU, 3000);
        GameHarness.paint(c);
    }
}
