/*
 * Drives GameMIDlet's canvas through JUnit tests with key codes and reads its private state to
 * check the menu, prompts, help, about, sliding, browse mode, pause, tile drawing and saving.
 * GameHarness starts or reuses the emulated MIDlet and returns a fresh canvas, while waitFor,
 * waitScreen and settle keep the test in step with the canvas's timer thread. Key presses on menus
 * change state at once, so those asserts follow them directly; moves and screen changes run on
 * ticks, so the test waits first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** One test for each of jobs 2 to 12 of the game, through GameMIDlet's own canvas. */
public class JobsTest {

    /**
     * The index is shared by the main and pause menus, as pauseMenuOpensHelpAndResumes shows, and
     * GameCanvas has no getter for it.
     */
    private static int menuIndex(GameCanvas c) throws Exception {
        return (Integer) GameHarness.field(c, "menuIndex");
    }

    /**
     * The frame counter is read on the test thread, so after it reaches the target the test still
     * settles, letting the tick that advanced it finish.
     */
    private static void waitTicks(final GameCanvas c, int ticks) throws Exception {
        final int end = GameCanvas.getFrame(c) + ticks;
        GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return GameCanvas.getFrame(c) >= end;
            }
        }, 2000);
        GameHarness.settle(c);
    }

    /**
     * UP from index 0 wraps to 4, so the menu has five items; 56 and 50 are MIDP's KEY_NUM8 and
     * KEY_NUM2 codes and act as down and up.
     */
    @Test
    public void menuCyclesFiveItemsWrappingAtBothEnds() throws Exception {
        GameCanvas c = GameHarness.menu();
        c.keyPressed(GameHarness.UP);
        assertEquals(4, menuIndex(c));
        c.keyPressed(56);
        assertEquals(0, menuIndex(c));
        c.keyPressed(GameHarness.DOWN);
        c.keyPressed(50);
        c.keyPressed(GameHarness.UP);
        assertEquals(4, menuIndex(c));
        // Painting only has to finish without an exception.
        GameHarness.paint(c);
    }

    /**
     * OK over an existing save opens prompt 0 instead of starting; RIGHT_SOFT declines and keeps
     * the save at level 3, while LEFT_SOFT accepts, deletes the save and shows the story first.
     */
    @Test
    public void newGameOverASaveAsksFirstThenStartsLevelOneWithNoSteps() throws Exception {
        GameCanvas c = GameHarness.menu();
        GameCanvas.getProgress(c).saveData(3, 40);
        c.keyPressed(GameHarness.OK);
        assertEquals(0, GameCanvas.getPromptState(c));
        GameHarness.paint(c);
        c.keyPressed(GameHarness.RIGHT_SOFT);
        assertEquals(9, GameCanvas.getPromptState(c));
        assertEquals(3, GameCanvas.getProgress(c).getLevel());
        c.keyPressed(GameHarness.OK);
        c.keyPressed(GameHarness.LEFT_SOFT);
        assertEquals(GameHarness.STORY, GameCanvas.getScreen(c));
        assertEquals(-1, GameCanvas.getProgress(c).getLevel());
        GameHarness.paint(c);
        // The story screen moves on to GAME by itself within three seconds.
        GameHarness.waitScreen(c, GameHarness.GAME, 3000);
        assertEquals(0, GameCanvas.getLevel(c));
        assertEquals(0, GameHarness.field(c, "steps"));
        GameHarness.paint(c);
    }

    /**
     * DOWN moves to index 1, Continue; with no store it raises the no-record notice, prompt 1,
     * which the timer clears back to 9 without a key.
     */
    @Test
    public void continueStartsTheSavedLevelOrShowsTheNoRecordNotice() throws Exception {
        final GameCanvas c = GameHarness.menu();
        GameCanvas.getProgress(c).deleteStore();
        c.keyPressed(GameHarness.DOWN);
        c.keyPressed(GameHarness.OK);
        assertEquals(1, GameCanvas.getPromptState(c));
        GameHarness.paint(c);
        GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() {
                return GameCanvas.getPromptState(c) == 9;
            }
        }, 1500);
        GameCanvas.getProgress(c).saveData(2, 17);
        // With a save present, Continue goes straight to GAME with the saved level and step count,
        // skipping the story.
        c.keyPressed(GameHarness.OK);
        assertEquals(GameHarness.GAME, GameCanvas.getScreen(c));
        assertEquals(2, GameCanvas.getLevel(c));
        assertEquals(17, GameHarness.field(c, "steps"));
        GameHarness.paint(c);
    }

    @Test
    public void helpScrollsWithinItsLinesAndGoesBackToTheMenu() throws Exception {
        GameCanvas c = GameHarness.menu();
        c.keyPressed(GameHarness.DOWN);
        c.keyPressed(GameHarness.DOWN);
        c.keyPressed(GameHarness.OK);
        assertEquals(GameHarness.HELP, GameCanvas.getScreen(c));
        // UP at the top leaves the scroll at 0, and fifteen DOWNs stop at 14, so the scroll stays
        // within 0 to 14.
        c.keyPressed(GameHarness.UP);
        assertEquals(0, GameHarness.field(c, "helpScroll"));
        GameHarness.paint(c);
        for (int i = 0; i < 15; i++) {
            c.keyPressed(GameHarness.DOWN);
        }
        assertEquals(14, GameHarness.field(c, "helpScroll"));
        GameHarness.paint(c);
        c.keyPressed(GameHarness.RIGHT_SOFT);
        assertEquals(GameHarness.MENU, GameCanvas.getScreen(c));
        GameHarness.paint(c);
    }

    @Test
    public void aboutGoesBackToTheMenu() throws Exception {
        GameCanvas c = GameHarness.menu();
        // Two UPs from index 0 wrap to 4 and then 3, About.
        c.keyPressed(GameHarness.UP);
        c.keyPressed(GameHarness.UP);
        c.keyPressed(GameHarness.OK);
        assertEquals(GameHarness.ABOUT, GameCanvas.getScreen(c));
        GameHarness.paint(c);
        c.keyPressed(GameHarness.RIGHT_SOFT);
        assertEquals(GameHarness.MENU, GameCanvas.getScreen(c));
        GameHarness.paint(c);
    }

    @Test
    public void aDirectionSlidesTheBlockUntilAWallAndLeavesATrail() throws Exception {
        GameCanvas c = GameHarness.newGame();
        // 54 is KEY_NUM6: on level 0 the block slides right from column 1 to 6, five moves, and
        // marks each cell it enters but not its starting cell.
        GameHarness.move(c, 54);
        assertEquals(6, GameHarness.position(c)[0]);
        assertEquals(1, GameHarness.position(c)[1]);
        assertEquals(5, GameHarness.field(c, "moveCount"));
        boolean[][] visited = (boolean[][]) GameHarness.field(c, "visited");
        assertTrue(visited[1][2] && visited[1][6]);
        assertFalse(visited[1][1]);
        GameHarness.paint(c);
    }

    @Test
    public void browseModeScrollsWhileHeldAndBlockModeRecentres() throws Exception {
        final GameCanvas c = GameHarness.newGame();
        // STAR switches to browse mode, where a held DOWN keeps scrolling the view while the block
        // stays on row 7.
        GameHarness.load(c, 12);
        c.keyPressed(GameHarness.STAR);
        c.keyPressed(GameHarness.DOWN);
        GameHarness.waitFor(new GameHarness.Condition() {
            public boolean holds() throws Exception {
                return (Integer) GameHarness.field(c, "viewRow") == 2;
            }
        }, 1000);
        c.keyReleased(GameHarness.DOWN);
        GameHarness.settle(c);
        // Two more ticks after the release must leave viewRow at 2, so scrolling stops with the
        // key.
        waitTicks(c, 2);
        assertEquals(2, GameHarness.field(c, "viewRow"));
        assertEquals(7, GameHarness.position(c)[1]);
        GameHarness.paint(c);
        // STAR again recentres the view and moves the block again, here to column 14.
        c.keyPressed(GameHarness.STAR);
        assertEquals(0, GameHarness.field(c, "viewRow"));
        GameHarness.move(c, GameHarness.RIGHT);
        assertEquals(14, GameHarness.position(c)[0]);
    }

    @Test
    public void pauseMenuOpensHelpAndResumes() throws Exception {
        GameCanvas c = GameHarness.newGame();
        // OK in the game opens the pause menu, and OK on its first item opens help, whose
        // RIGHT_SOFT goes back to the pause menu rather than the main menu.
        c.keyPressed(GameHarness.OK);
        assertEquals(GameHarness.PAUSE, GameCanvas.getScreen(c));
        GameHarness.paint(c);
        c.keyPressed(GameHarness.OK);
        assertEquals(GameHarness.HELP, GameCanvas.getScreen(c));
        GameHarness.paint(c);
        c.keyPressed(GameHarness.RIGHT_SOFT);
        assertEquals(GameHarness.PAUSE, GameCanvas.getScreen(c));
        c.keyPressed(GameHarness.RIGHT_SOFT);
        assertEquals(GameHarness.GAME, GameCanvas.getScreen(c));
        GameHarness.paint(c);
        // The main menu opens on the index left here, 1, Continue.
        c.keyPressed(GameHarness.LEFT_SOFT);
        c.keyPressed(GameHarness.UP);
        assertEquals(1, menuIndex(c));
        c.keyPressed(GameHarness.OK);
        assertEquals(GameHarness.MENU, GameCanvas.getScreen(c));
        assertEquals(1, menuIndex(c));
        GameHarness.paint(c);
    }

    @Test
    public void rightSoftInTheGameGoesToTheMenuOnContinue() throws Exception {
        GameCanvas c = GameHarness.newGame();
        // Leaving the game releases its background image.
        c.keyPressed(GameHarness.RIGHT_SOFT);
        assertEquals(GameHarness.MENU, GameCanvas.getScreen(c));
        assertEquals(1, menuIndex(c));
        assertNull(GameCanvas.getAssets(c).gameBackImage);
        GameHarness.paint(c);
    }

    @Test
    public void aTileIsDrawnFromTheSheetRowOfItsItem() throws Exception {
        GameCanvas c = GameHarness.newGame();
        // 22.map: one row of three cells, items 1 3 5; the middle cell is id 5, items[2].
        GameHarness.load(c, 22);
        // A sheet whose pixels hold their own sheet row.
        int[] rgb = new int[64 * 64];
        // Pixel i lies on image row i / 64, so i / 64 / 8 is its 8-pixel sheet row; for i = 1600,
        // row 25 gives sheet row 3. The alpha bits make every pixel opaque.
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = 0xff000000 | i / 64 / 8;
        }
        GameCanvas.getAssets(c).mapImage = Image.createRGBImage(rgb, 64, 64, false);
        Image screen = GameHarness.paint(c);
        // The cell sits at (6 + 1) * 8, 6 * 8 and comes from sheet row 3.
        screen.getRGB(rgb, 0, 1, 60, 52, 1, 1);
        // The mask drops the alpha byte, leaving the sheet row the pixel came from.
        assertEquals(3, rgb[0] & 0xffffff);
    }

    @Test
    public void levelClearSavesAndTheSaveOutlivesARestart() throws Exception {
        GameCanvas c = GameHarness.newGame();
        // Level 0 clears with RIGHT then DOWN, six steps in all, and the clear screen moves on to
        // level 1 by itself.
        GameHarness.move(c, GameHarness.RIGHT);
        GameHarness.move(c, GameHarness.DOWN);
        assertEquals(GameHarness.CLEAR, GameCanvas.getScreen(c));
        GameHarness.paint(c);
        GameHarness.waitScreen(c, GameHarness.GAME, 2000);
        assertEquals(1, GameCanvas.getLevel(c));
        // A fresh canvas from startApp still continues at level 1 with six steps, so the clear
        // wrote them to the record store.
        c = GameHarness.menu();
        c.keyPressed(GameHarness.DOWN);
        c.keyPressed(GameHarness.OK);
        assertEquals(1, GameCanvas.getLevel(c));
        assertEquals(6, GameHarness.field(c, "steps"));
    }
}
