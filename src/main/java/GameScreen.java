/*
 * Runs a demo canvas with three parts: a bitmap-font text box that scrolls, a block of tagged
 * styled text, and a letter picker that builds a name. The constructor prepares the Txt lines and
 * the CFont line vector once, sets up VKey and its row, then starts a thread. Every 40 ms that
 * thread advances VKey with the held direction and repaints. Key and pointer presses both go
 * through press, which maps game actions to text scrolling, picker steps or appending the picked
 * letter. Releases hand over to VKey so it can finish its current step.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable {

	static final int TEXT_Y = 8, TEXT_H = 64, TAG_Y = 90, TAG_H = 96, NAME_Y = 236, VKEY_Y = 286;

	private Txt txt;
	private CFont cFont;
	private Vector vecTagText;
	private Font fnt = Font.getDefaultFont();
	private boolean bLeft, bRight;
	StringBuffer sbName = new StringBuffer();
	/**
	 * The frame thread reads this flag, and destroyApp clears it from another thread, so it is
	 * volatile; the loop ends at its next check.
	 */
	volatile boolean bRunning = true;

	GameScreen() {
		setFullScreenMode(true);
		try {
			txt = new Txt(Image.createImage("/font.png"));
		} catch (IOException e) {
			throw new RuntimeException("font.png: " + e);
		}
		txt.prepareText("Pick the letters of your name below. LEFT and RIGHT scroll the letters, "
				+ "FIRE takes the one in the frame. UP and DOWN scroll this text, which is longer "
				+ "than its box, so that every line of it can be read in turn.", Defines.WIDTH - 20, TEXT_H, 0);

		cFont = new CFont();
		cFont.setFont(fnt);
		cFont.bCentering = true;
		vecTagText = cFont.preprocessText("Some ~c(C00000)red words~d and ~c(0000C0)blue words~d, "
				+ "~bbold~d, ~uunderlined~d and ~lstruck~d text.", Defines.WIDTH - 20);

		VKey.initVkey(Defines.WIDTH, fnt);
		VKey.setPosition(VKEY_Y);
		new Thread(this).start();
	}

	public void run() {
		while (bRunning) {
			VKey.updateKeyboard(bLeft, bRight);
			repaint();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected void paint(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x203060);
		g.fillRect(0, TEXT_Y, Defines.WIDTH, TEXT_H);
		// The clip confines the text to its box, so lines scrolled partly outside are cut off; it
		// is reset before the next section.
		g.setClip(0, TEXT_Y, Defines.WIDTH, TEXT_H);
		Txt.drawCenteredText(g, TEXT_Y);
		g.setClip(0, 0, getWidth(), getHeight());

		g.setColor(0x000000);
		cFont.drawLineSeparatedText(vecTagText, 0, 10, TAG_Y, Defines.WIDTH - 20, TAG_H, g);

		Txt.paintBmpTextCenter(g, "NAME", 0, NAME_Y - 20);
		g.setFont(fnt);
		g.drawString("Name: " + sbName, Defines.WIDTH >> 1, NAME_Y, Graphics.HCENTER | Graphics.TOP);
		VKey.paint(g);
	}

	private void press(int iAction) {
		switch (iAction) {
		case UP:
			txt.scrollTextUp();
			break;
		case DOWN:
			txt.scrollTextDown();
			break;
		case LEFT:
		case RIGHT:
			VKey.keyPressed();
			// The flags are not cleared on release; the frame loop keeps passing them on, and
			// VKey.keyReleased is what stops the picker.
			bLeft = iAction == LEFT;
			bRight = iAction == RIGHT;
			break;
		case FIRE:
			sbName.append(VKey.getChar());
			break;
		}
	}

	protected void keyPressed(int keyCode) {
		press(getGameAction(keyCode));
	}

	protected void keyReleased(int keyCode) {
		int iAction = getGameAction(keyCode);
		if (iAction == LEFT || iAction == RIGHT)
			VKey.keyReleased();
	}

	protected void pointerPressed(int x, int y) {
		// The picker row is split into three touch areas, which map to the same actions as the
		// keys.
		if (VKey.isVKeyLeft(x, y))
			press(LEFT);
		else if (VKey.isVKeyRight(x, y))
			press(RIGHT);
		else if (VKey.isVKeySelect(x, y))
			press(FIRE);
	}

	protected void pointerReleased(int x, int y) {
		VKey.keyReleased();
	}
}
