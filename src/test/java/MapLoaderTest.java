/*
 * Loads test map 21 and checks how MapLoader splits four-character cells into id, height, flag and
 * extra, reads a one-character cell as an id, and zeroes cells the file lacks.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class MapLoaderTest {

    @Test
    public void readsOneAndFourCharacterCellsAndLeavesTheRestOfAShortFileEmpty() {
        // 21.map: 3x2, params 1 1 2 0, items 1 2, then cells "1234", "0", "2a0b" and no more.
        MapLoader map = new MapLoader();
        map.loadMapData(21);
        assertArrayEquals(new int[] {1, 1, 2, 0}, map.params);
        assertArrayEquals(new int[] {1, 2}, map.items);
        assertArrayEquals(new int[][] {{1, 0, 2}, {0, 0, 0}}, map.tileIds);
        // The hex digits a and b read as heights 10 and extras 11.
        assertArrayEquals(new int[][] {{2, 0, 10}, {0, 0, 0}}, map.tileHeights);
        assertArrayEquals(new int[][] {{3, 0, 0}, {0, 0, 0}}, map.tileFlags);
        assertArrayEquals(new int[][] {{4, 0, 11}, {0, 0, 0}}, map.tileExtras);
    }
}
