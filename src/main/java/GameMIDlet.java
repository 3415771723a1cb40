/*
 * Shows one GameScreen, created on the first start and reused on later ones, and stops its frame
 * loop when the MIDlet is destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

	private GameScreen screen;

	protected void startApp() {
		if (screen == null)
			screen = new GameScreen();
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (screen != null)
			screen.bRunning = false;
	}
}
