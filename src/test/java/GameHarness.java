import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet in MicroEmulator, headless, and drives the GameCanvas it puts on the
 * display with the game's own key codes and timer.
 */
final class GameHarness {
    static final int OK = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
            STAR = 42;
    static final int INTRO = 0, MENU = 1, HELP = 2, ABOUT = 3, GAME = 4, PAUSE = 5, CLEAR = 6, ENDING = 7,
            STORY = 8;
    static final byte IDLE = 4;

    static GameMIDlet midlet;
    private static GameCanvas last;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** A new GameCanvas from GameMIDlet.startApp, as the emulator shows it. */
    static GameCanvas start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        } else {
            // The canvas left by the previous test stays on its timer: park it on the menu.
            GameCanvas.setScreen(last, MENU);
            GameCanvas.setPromptState(last, 9);
            midlet.startApp();
        }
        waitFor(new Condition() {
            public boolean holds() {
                return Display.getDisplay(midlet).getCurrent() != last;
            }
        }, 2000);
        last = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        return last;
    }

    /** A new canvas on the main menu. */
    static GameCanvas menu() throws Exception {
        GameCanvas c = start();
        waitScreen(c, MENU, 5000);
        return c;
    }

    /** From the main menu, a new game with no save, up to level 0 loaded. */
    static GameCanvas newGame() throws Exception {
        GameCanvas c = menu();
        GameCanvas.getProgress(c).deleteStore();
        c.keyPressed(OK);
        waitScreen(c, GAME, 3000);
        return c;
    }

    /** Loads a level into a game in progress, as a level clear does. */
    static void load(GameCanvas c, int level) {
        GameCanvas.setLevel(c, level);
        GameCanvas.loadLevel(c);
    }

    static void waitFor(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    /** Waits for the screen, and for the tick that switched to it to end. */
    static void waitScreen(final GameCanvas c, final int screen, long millis) throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return GameCanvas.getScreen(c) == screen;
            }
        }, millis);
        settle(c);
    }

    /** Waits for the tick in progress to end: the canvas's Timer runs one task at a time. */
    static void settle(GameCanvas c) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        ((Timer) field(c, "ticker")).schedule(new TimerTask() {
            public void run() {
                done.countDown();
            }
        }, 0);
        if (!done.await(2, TimeUnit.SECONDS)) {
            throw new AssertionError("timer stuck");
        }
    }

    /** Presses and releases a direction, then waits until the block stops or the screen changes. */
    static void move(final GameCanvas c, int key) throws Exception {
        c.keyPressed(key);
        c.keyReleased(key);
        waitFor(new Condition() {
            public boolean holds() {
                return GameCanvas.getMoveDir(c) == IDLE || GameCanvas.getScreen(c) != GAME;
            }
        }, 5000);
        settle(c);
    }

    /** Paints the canvas into an off-screen image, and returns it; an exception fails the test. */
    static Image paint(GameCanvas c) {
        Image screen = Image.createImage(128, 128);
        c.paint(screen.getGraphics());
        return screen;
    }

    /** Reads a private field the canvas has no accessor for. */
    static Object field(GameCanvas c, String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(c);
    }

    static int[] position(GameCanvas c) throws Exception {
        return new int[] {(Integer) field(c, "curCol"), (Integer) field(c, "curRow")};
    }
}
