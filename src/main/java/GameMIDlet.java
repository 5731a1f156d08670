/*
 * Entry point of the MIDP application: on every start or resume it builds a fresh GameCanvas
 * around the single remembered MIDlet instance and makes that canvas the current screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {

	private static Display display;
	private static GameCanvas screen;
	private static GameMIDlet instance = null;

	@Override
	public void destroyApp(boolean unconditional) {
		instance = null;

	}

	@Override
	public void pauseApp() {

	}

	@Override
	public void startApp() throws MIDletStateChangeException {
		if (instance == null) {
			instance = this;
		}
		display = Display.getDisplay(instance);
		// A new canvas is created on each call, so resuming replaces the previous screen object.
		screen = new GameCanvas(instance);
		display.setCurrent(screen);
	}

}
