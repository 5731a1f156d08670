import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The tile rules of the step methods, on the game's levels and on test level 20. */
public class RulesTest {

    private static int[][] ids(GameCanvas c) {
        return GameCanvas.getAssets(c).tileIds;
    }

    private static int[][] flags(GameCanvas c) {
        return GameCanvas.getAssets(c).tileFlags;
    }

    @Test
    public void aWallStopsTheBlockAndSlidingOffRestartsWithoutTheMoves() throws Exception {
        GameCanvas c = GameHarness.newGame();
        GameHarness.load(c, 2);
        GameHarness.move(c, GameHarness.RIGHT);
        assertArrayEquals(new int[] {4, 1}, GameHarness.position(c));
        GameHarness.move(c, GameHarness.UP);
        assertArrayEquals(new int[] {1, 1}, GameHarness.position(c));
        assertEquals(0, GameHarness.field(c, "moveCount"));
        assertEquals(GameHarness.GAME, GameCanvas.getScreen(c));
    }

    @Test
    public void aWheelSendsTheBlockOnFromItsSameFlagPartner() throws Exception {
        GameCanvas c = GameHarness.newGame();
        GameHarness.load(c, 10);
        GameHarness.move(c, GameHarness.RIGHT);
        assertArrayEquals(new int[] {8, 3}, GameHarness.position(c));
        // The flag-2 wheel below leads to its flag-2 partner, and on down to the goal.
        GameHarness.move(c, GameHarness.DOWN);
        assertEquals(GameHarness.CLEAR, GameCanvas.getScreen(c));
    }

    @Test
    public void trianglesStopOrTurnTheBlockByHeight() throws Exception {
        GameCanvas c = GameHarness.newGame();
        int[][] stops = {{GameHarness.UP, 3, 2}, {GameHarness.LEFT, 2, 3}, {GameHarness.DOWN, 3, 4},
            {GameHarness.RIGHT, 4, 3}};
        for (int[] stop : stops) {
            GameHarness.load(c, 20);
            GameHarness.move(c, stop[0]);
            assertArrayEquals(new int[] {stop[1], stop[2]}, GameHarness.position(c));
        }
        // Level 11: one slide turns on all four heights on its way to the goal.
        GameHarness.load(c, 11);
        GameHarness.move(c, GameHarness.RIGHT);
        assertEquals(GameHarness.CLEAR, GameCanvas.getScreen(c));
    }

    @Test
    public void aMergeTileBecomesAWallAndClearsItsNeighbours() throws Exception {
        GameCanvas c = GameHarness.newGame();
        GameHarness.load(c, 19);
        GameHarness.move(c, GameHarness.RIGHT);
        GameHarness.move(c, GameHarness.DOWN);
        assertArrayEquals(new int[] {5, 6}, GameHarness.position(c));
        // Passed down: the walls left and right of it are gone.
        assertEquals(1, ids(c)[7][8]);
        assertEquals(0, ids(c)[7][7]);
        assertEquals(0, ids(c)[7][9]);
        // Passed leftwards: the wall above it is gone.
        assertEquals(1, ids(c)[6][9]);
        assertEquals(0, ids(c)[5][9]);
    }

    @Test
    public void stopTilesAndTheSwitchStopTheBlockOnThem() throws Exception {
        GameCanvas c = GameHarness.newGame();
        GameHarness.load(c, 3);
        GameHarness.move(c, GameHarness.RIGHT);
        assertArrayEquals(new int[] {5, 1}, GameHarness.position(c));
        GameHarness.load(c, 6);
        GameHarness.move(c, GameHarness.RIGHT);
        assertArrayEquals(new int[] {7, 1}, GameHarness.position(c));
        assertEquals(0, ids(c)[1][7]);
        assertEquals(1, ids(c)[5][7]);
        assertEquals(1, flags(c)[5][7]);
        GameHarness.move(c, GameHarness.DOWN);
        assertArrayEquals(new int[] {7, 4}, GameHarness.position(c));
        // A restart reloads the map: the switch and the id-7 tile are back.
        GameHarness.move(c, GameHarness.RIGHT);
        assertEquals(6, ids(c)[1][7]);
        assertEquals(7, ids(c)[5][7]);
    }

    @Test
    public void emitterAndLaserFlagsAreSetOnEntryAndPutBackOnLeaving() throws Exception {
        GameCanvas c = GameHarness.newGame();
        GameHarness.load(c, 8);
        GameHarness.move(c, GameHarness.UP);
        assertArrayEquals(new int[] {4, 2}, GameHarness.position(c));
        // The emitter's height 2 covers its own cell and the three to its left.
        assertArrayEquals(new int[] {0, 2, 2, 2, 2, 0}, Arrays.copyOfRange(flags(c)[2], 0, 6));
        GameHarness.move(c, GameHarness.UP);
        assertArrayEquals(new int[] {0, 1, 1, 1, 1, 0}, Arrays.copyOfRange(flags(c)[2], 0, 6));
        GameHarness.load(c, 9);
        GameHarness.move(c, GameHarness.UP);
        assertEquals(2, flags(c)[3][3]);
        GameHarness.move(c, GameHarness.RIGHT);
        assertEquals(1, flags(c)[3][3]);
    }
}
