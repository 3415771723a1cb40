/*
 * Tests Txt, which wraps text into lines and draws them centred, in white and in a small bold
 * system font, inside a box that scrolls one line at a time. It also tests paintBmpTextCenter,
 * which draws a line cut from a bitmap strip centred on the screen width. The strip gets
 * per-column colours so that drawn pixels can be traced back to strip columns. The expected images
 * are drawn directly with Graphics, and whole pixel arrays are compared.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TxtTest {

	private static final String TEXT = "The quick brown fox jumps over the lazy dog while five boxing wizards jump quickly "
			+ "and a sphinx of black quartz judges my vow.";
	/**
	 * WIDTH is the screen width that Txt centres on; HEIGHT only sizes the test images.
	 */
	private static final int WIDTH = GameDef._WIDTH, HEIGHT = 120;
	private static Font fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private static int[] aiStrip = new int[879 * 16];
	private static Txt txt;

	@BeforeClass
	public static void start() throws Exception {
		GameMIDletTest.device();
		for (int i = 0; i < aiStrip.length; i++)
			aiStrip[i] = 0xff000000 | ((i % 879) + 1) * 0x030201;
		// drawText, drawCenteredText and getVecSize are static, so they show whatever the latest
		// prepareText set up on this instance.
		txt = new Txt(Image.createRGBImage(aiStrip, 879, 16, false));
	}

	private static Image blank() {
		Image img = Image.createImage(WIDTH, HEIGHT);
		Graphics g = img.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		return img;
	}

	private static int[] pixels(Image img) {
		int[] rgb = new int[WIDTH * HEIGHT];
		img.getRGB(rgb, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
		return rgb;
	}

	/** What the box should show: the given lines from y, each centred on the screen width. */
	private static int[] expected(Vector lines, int iFirst, int iCount, int y) {
		Image img = blank();
		Graphics g = img.getGraphics();
		g.setColor(0xffffff);
		g.setFont(fnt);
		for (int i = iFirst; i < iFirst + iCount; i++, y += fnt.getHeight()) {
			String s = (String) lines.elementAt(i);
			// Each line is centred the way Txt centres it: half the spare width, halved by a
			// shift.
			g.drawString(s, (WIDTH - fnt.stringWidth(s)) >> 1, y, 0);
		}
		return pixels(img);
	}

	private static int[] drawn(boolean bCentered, int y) {
		Image img = blank();
		if (bCentered)
			Txt.drawCenteredText(img.getGraphics(), y);
		else
			Txt.drawText(img.getGraphics(), y);
		return pixels(img);
	}

	@Test
	public void wrapsCentresDrawsAndScrolls() {
		// The box is 150 wide and three font lines high.
		txt.prepareText(TEXT, 150, fnt.getHeight() * 3, 0);
		Vector lines = txt.getVecTex();
		assertTrue(lines.size() > 3);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			// Every wrapped line is strictly narrower than the box width.
			assertTrue(fnt.stringWidth((String) lines.elementAt(i)) < 150);
			sb.append(' ').append(lines.elementAt(i));
		}
		// each wrapped line starts after the space it broke at
		assertEquals(" " + TEXT, sb.toString());
		assertEquals(lines.size(), Txt.getVecSize());

		// drawText starts at the current scroll line and draws as many lines as the box height
		// holds, three here.
		assertArrayEquals(expected(lines, 0, 3, 2), drawn(false, 2));
		txt.scrollTextUp();
		assertArrayEquals(expected(lines, 0, 3, 2), drawn(false, 2));
		txt.scrollTextDown();
		assertArrayEquals(expected(lines, 1, 3, 2), drawn(false, 2));
		for (int i = 0; i < lines.size(); i++)
			txt.scrollTextDown();
		// Scrolling down stops once the last three lines fill the box, however many times it is
		// pressed.
		assertArrayEquals(expected(lines, lines.size() - 3, 3, 2), drawn(false, 2));
	}

	@Test
	public void centredBoxKeepsItsLinesInside() {
		// more lines than fit: the lines shown are centred in the box
		txt.prepareText(TEXT, 150, fnt.getHeight() * 3 + 6, 0);
		Vector lines = txt.getVecTex();
		// The box is 6 pixels taller than three lines, so the lines start at half the spare
		// height, y = 3.
		assertArrayEquals(expected(lines, 0, 3, 3), drawn(true, 0));
		// fewer lines than fit: all of them, centred
		txt.prepareText("One line", 150, fnt.getHeight() * 3, 0);
		// One line in a three-line box is centred: (3h - h) / 2 = h.
		assertArrayEquals(expected(txt.getVecTex(), 0, 1, fnt.getHeight()), drawn(true, 0));
	}

	@Test
	public void bitmapLineIsCentredOnTheScreen() {
		Image img = blank();
		Graphics g = img.getGraphics();
		Txt.paintBmpTextCenter(g, "AB", 0, 4);
		int[] rgb = pixels(img);
		// There is no gap between the two cells, so the 20-pixel line starts at (WIDTH - 20) / 2.
		int x = (WIDTH - 9 - 11) >> 1;
		// 'A' is the strip's first cell, 9 wide, and 'B' the next, 11 wide
		for (int i = 0; i < 20; i++)
			assertEquals(aiStrip[879 + i], rgb[WIDTH * 5 + x + i]);
		// The pixel after the pair stays black, so B's cell is cut at its width.
		assertEquals(0xff000000, rgb[WIDTH * 5 + x + 20]);
	}
}
