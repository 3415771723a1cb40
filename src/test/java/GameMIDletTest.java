import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameMIDletTest {

	private static GameScreen screen;

	/** Starts the game as the README's headless command does and gives the screen the display shows. */
	static synchronized GameScreen start() throws InterruptedException {
		if (screen == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet" });
			for (int i = 0; i < 200 && screen == null; i++) {
				MIDlet midlet = MIDletBridge.getCurrentMIDlet();
				if (midlet instanceof GameMIDlet && Display.getDisplay(midlet).getCurrent() instanceof GameScreen)
					screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
				else
					Thread.sleep(50);
			}
		}
		return screen;
	}

	/** The device for tests that drive the classes themselves: the game's frame loop is stopped. */
	static void device() throws InterruptedException {
		start().bRunning = false;
		Thread.sleep(200);
	}

	@Test
	public void keysMoveTheLetterPickerTypeTheNameAndScrollTheText() throws Exception {
		GameScreen s = start();
		char cFirst = VKey.getChar();
		// a short press: the frames finish the step that it began, then stop
		s.keyPressed(s.getKeyCode(Canvas.RIGHT));
		s.keyReleased(s.getKeyCode(Canvas.RIGHT));
		for (int i = 0; i < 250 && !VKey.allKeysReleased; i++)
			Thread.sleep(20);
		assertTrue(VKey.allKeysReleased);
		char cPicked = VKey.getChar();
		assertEquals(cFirst + 1, cPicked);

		s.keyPressed(s.getKeyCode(Canvas.FIRE));
		assertEquals(String.valueOf(cPicked), s.sbName.toString());

		assertEquals(0, Txt.actualLine);
		s.keyPressed(s.getKeyCode(Canvas.DOWN));
		assertEquals(1, Txt.actualLine);
	}
}
