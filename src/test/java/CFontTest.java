/*
 * Tests CFont, which measures and draws with either a system Font or an image grid font. It wraps
 * text into a Vector of lines and ends the Vector with two summary strings of per-line numbers.
 * Inline tags set a colour with ~c(RRGGBB), go back to default with ~d, and turn on bold,
 * underline and strikethrough with ~b, ~u and ~l. ~p(NNN) places a picture from imgTempPic, and ~i
 * is an icon tag. Most drawing checks build the expected image with plain Graphics calls and
 * compare every pixel.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CFontTest {

	/**
	 * W is the width of every test image; RED is the opaque colour that ~c(FF0000) must draw.
	 */
	private static final int W = 240, RED = 0xffff0000;
	private static Font fnt;
	private static Image imgPic;
	private CFont cFont;

	@BeforeClass
	public static void start() throws Exception {
		GameMIDletTest.device();
		fnt = Font.getDefaultFont();
		// A 20x40 picture made without alpha processing, so its zero pixels are opaque black. The
		// tests use it as picture 000.
		imgPic = Image.createRGBImage(new int[20 * 40], 20, 40, false);
	}

	@Before
	public void font() {
		cFont = new CFont();
		cFont.setFont(fnt);
		// Each test gets a fresh CFont, and tests that reuse one call reset between passes.
		// ~p(000) refers to entry 0 of imgTempPic.
		cFont.imgTempPic = new Image[] { imgPic };
	}

	private static Image blank(int h) {
		Image img = Image.createImage(W, h);
		Graphics g = img.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, W, h);
		g.setColor(0);
		return img;
	}

	private static int[] pixels(Image img) {
		int[] rgb = new int[W * img.getHeight()];
		img.getRGB(rgb, 0, W, 0, 0, W, img.getHeight());
		return rgb;
	}

	private static Vector vector(String[] lines) {
		Vector vec = new Vector();
		for (int i = 0; i < lines.length; i++)
			vec.addElement(lines[i]);
		return vec;
	}

	@Test
	public void systemOrGridFontMeasuresAndDrawsWithTheGap() {
		// With no font set yet, the width is -1.
		assertEquals(-1, new CFont().stringWidth("abc"));
		int[] cells = new int[32 * 8];
		for (int i = 0; i < cells.length; i++)
			cells[i] = 0xff000000 | (i % 32 / 8 + 1) * 0x402010;
		cFont.setFont(Image.createRGBImage(cells, 32, 8, false), "ABCD", 1);
		// stringWidth adds no gap: two 8-pixel cells give 16.
		assertEquals(16, cFont.stringWidth("DA"));

		Image img = blank(8);
		// drawFont takes its own gap, 2 here. D covers x 10 to 17, and A starts at 10 + 8 + 2 =
		// 20.
		cFont.drawFont(10, 0, "DA", 2, img.getGraphics());
		int[] row = new int[W];
		img.getRGB(row, 0, W, 0, 3, W, 1);
		for (int x = 0; x < 8; x++) {
			assertEquals(cells[24 + x], row[10 + x]);
			assertEquals(cells[x], row[20 + x]);
		}
		// The pixels just past each cell stay white: x 18 lies in the gap and x 28 is past A.
		assertEquals(0xffffffff, row[18]);
		assertEquals(0xffffffff, row[28]);

		cFont.setFont(fnt);
		assertEquals(fnt.stringWidth("DA"), cFont.stringWidth("DA"));
	}

	@Test
	public void plainTextWrapsAndJustifies() {
		String text = "one two three four five six seven eight\nnine ten";
		Vector lines = cFont.preprocessTextSL(text, 100);
		// The last two elements are summaries, not text, so n counts only the wrapped lines.
		int n = lines.size() - 2;
		// addSpaces gives a vector of the same size, where each text line is widened by extra
		// spaces between its words but stays within 100. The check below collapses runs of spaces
		// to prove that only the spacing changed.
		Vector justified = cFont.addSpaces(lines, 100);
		assertEquals(lines.size(), justified.size());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			String s = (String) lines.elementAt(i), sJust = (String) justified.elementAt(i);
			assertTrue(fnt.stringWidth(s) <= 100);
			assertTrue(fnt.stringWidth(sJust) > fnt.stringWidth(s) && fnt.stringWidth(sJust) <= 100);
			assertEquals(s.trim().replace(' ', '|'), sJust.trim().replace(' ', '|').replaceAll("\\|+", "|"));
			sb.append(s.trim()).append(' ');
		}
		// The newline forces a break, so the last text line holds only the words after it.
		assertEquals("nine ten", lines.elementAt(n - 1));
		// Joining the trimmed lines with single spaces gives back the text, with the newline as a
		// space, so no word is lost or split.
		assertEquals(text.replace('\n', ' '), sb.toString().trim());

		cFont.reset();
		// After reset the same input gives the same justified lines, so a first pass leaves
		// nothing that changes the second.
		assertEquals(justified, cFont.addSpaces(cFont.preprocessTextSL(text, 100), 100));
	}

	/**
	 * The timeout catches a scan that never moves past a tag, which would otherwise hang the run.
	 */
	@Test(timeout = 10000)
	public void taggedTextWrapsWithSpacesAndTagsSummaries() {
		// The width the tag text would take if drawn as plain text, with ~c, its colour argument
		// and ~d each measured separately.
		int iTags = fnt.stringWidth("~c") + fnt.stringWidth("(FF0000)") + fnt.stringWidth("~d");
		String text = "Some ~c(FF0000)red words~d and averyveryverylongwordthatdoesnotfit";
		// The wrap width is that of the visible words 'Some red words ', so tags do not count
		// against it. The long word that fits nowhere gets a line of its own instead of being
		// split.
		Vector lines = cFont.preprocessText(text, fnt.stringWidth("Some red words "));
		assertEquals(vector(new String[] { "Some ~c(FF0000)red words~d ", "and ", "averyveryverylongwordthatdoesnotfit",
				" 2 0 0", " " + iTags + " 0 0" }), lines);
		Vector copy = new Vector(lines);
		cFont.reset();
		assertEquals(copy, cFont.preprocessTextCh(text, fnt.stringWidth("Some red words ")));
		// an icon tag is scanned past, not looped on
		cFont.reset();
		// The icon tag stays in the line and counts as one tag, yet the width summary is 0.
		assertEquals(vector(new String[] { "a ~i(000)b", " 1", " 0" }), cFont.preprocessTextCh("a ~i(000)b", W));
	}

	@Test
	public void pictureTagReservesBlankLinesBelowIt() {
		// The number of blank lines below a picture: its 40-pixel height in whole font lines,
		// rounded down.
		int iLines = 40 / fnt.getHeight();
		// A picture alone on its line is followed by iLines empty lines; the one after text on its
		// line gets one more.
		Vector lines = cFont.preprocessText("~p(000)\nafter text ~p(000)\nend", W);
		Vector expected = new Vector();
		expected.addElement("~p(000)");
		for (int i = 0; i < iLines; i++)
			expected.addElement("");
		expected.addElement("after text ~p(000)");
		for (int i = 0; i <= iLines; i++)
			expected.addElement("");
		expected.addElement("end");
		assertEquals(expected, new Vector(lines.subList(0, lines.size() - 2)));
	}

	@Test
	public void tagsDrawColoursAcrossLinesBoldLinesAndPictures() {
		// Each source line becomes one font line, so the picture line is the sixth, at y = 5h.
		int h = fnt.getHeight(), iPicY = 5 * h;
		Vector lines = cFont.preprocessText("~c(FF0000)red words\nnext ~dplain\n~uunder\n~lstrike\n~bbold~d,\n~p(000)", W);
		Image img = blank(iPicY + 40);
		cFont.drawLineSeparatedText(lines, 0, 0, 0, W, img.getHeight(), img.getGraphics());

		Image imgExp = blank(iPicY + 40);
		Graphics g = imgExp.getGraphics();
		g.setFont(fnt);
		g.setColor(RED);
		// Red covers both 'red words' and 'next ', because the colour carries across the newline
		// until ~d.
		g.drawString("red words", 0, 0, 0);
		g.drawString("next ", 0, h, 0);
		g.setColor(0);
		g.drawString("plain", fnt.stringWidth("next "), h, 0);
		g.drawString("under", 0, 2 * h, 0);
		// The underline is drawn at the bottom of the line, 3h; the strikethrough below it is at
		// half the height.
		g.drawLine(0, 3 * h, fnt.stringWidth("under"), 3 * h);
		g.drawString("strike", 0, 3 * h, 0);
		g.drawLine(0, 3 * h + h / 2, fnt.stringWidth("strike"), 3 * h + h / 2);
		// ~b switches to the small bold system font. After ~d the set font resumes, starting after
		// the bold word's width.
		g.setFont(Font.getFont(0, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("bold", 0, 4 * h, 0);
		g.setFont(fnt);
		g.drawString(",", Font.getFont(0, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth("bold"), 4 * h, 0);
		// The picture is centred in W: it is 20 wide, so x = W/2 - 10.
		g.drawImage(imgPic, W / 2 - 10, iPicY, 0);
		assertArrayEquals(pixels(imgExp), pixels(img));

		// from the second line on, in the colour that the first line left
		Image imgScrolled = blank(2 * h);
		cFont.drawLineSeparatedText(lines, 1, 0, 0, W, 2 * h, imgScrolled.getGraphics());
		int[] rgb = pixels(imgScrolled), rgbExp = pixels(imgExp);
		for (int i = 0; i < W * 2 * h; i++)
			assertEquals(rgbExp[W * h + i], rgb[i]);
	}

	@Test
	public void centredLineCountsOnlyWhatIsDrawn() {
		cFont.bCentering = true;
		Image img = blank(fnt.getHeight());
		// With centring, the line is placed by the width of 'red' alone; the tag text is not part
		// of it.
		cFont.drawLineSeparatedText(cFont.preprocessText("~c(FF0000)red", W), 0, 0, 0, W, fnt.getHeight(), img.getGraphics());
		Image imgExp = blank(fnt.getHeight());
		Graphics g = imgExp.getGraphics();
		g.setFont(fnt);
		g.setColor(RED);
		g.drawString("red", (W - fnt.stringWidth("red")) / 2, 0, 0);
		assertArrayEquals(pixels(imgExp), pixels(img));
	}

	@Test
	public void lineEndingInNewlineKeepsItsTagWidth() {
		// iTags is the tag width for the second case below, whose colour argument is written in
		// lower case.
		int h = fnt.getHeight(), iTags = fnt.stringWidth("~c") + fnt.stringWidth("(ff0000)") + fnt.stringWidth("~d");
		cFont.bCentering = true;
		Image img = blank(h);
		// The first line ends in a newline, and centring still leaves out its tag width. So
		// 'Title' lands at 20 plus half of 200's spare width, and only that line fits in h.
		cFont.drawLineSeparatedText(cFont.preprocessText("~c(C00000)Title~d\nsome plain words", 200), 0, 20, 0, 200, h, img.getGraphics());
		Image imgExp = blank(h);
		Graphics g = imgExp.getGraphics();
		g.setFont(fnt);
		g.setColor(0xc00000);
		g.drawString("Title", 20 + (200 - fnt.stringWidth("Title")) / 2, 0, 0);
		assertArrayEquals(pixels(imgExp), pixels(img));

		cFont.reset();
		// A picture two lines high, for the summary case below.
		cFont.imgTempPic = new Image[] { Image.createImage(20, 2 * h) };
		Vector lines = cFont.preprocessText("~c(ff0000)Ti~d ~p(000)\nend", W);
		// Five values for five lines: the first line's ~c, colour and ~d widths, with the picture
		// tag adding nothing. Then come 0 for the three blank lines the picture reserves and 0 for
		// 'end'.
		assertEquals(" " + iTags + " 0 0 0 0", lines.lastElement());
	}

	@Test
	public void textWithoutSpacesWrapsByCharacterAroundPictures() {
		String text = "abcdefghijklmnopqrstuvwxyz";
		// preprocessChina breaks by character, so no spaces are needed; its two summaries here are
		// '1' and '1'.
		Vector lines = cFont.preprocessChina(text, 60);
		int n = lines.size() - 2;
		assertEquals(vector(new String[] { "1", "1" }), new Vector(lines.subList(n, lines.size())));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			assertTrue(fnt.stringWidth((String) lines.elementAt(i)) <= 60);
			sb.append(lines.elementAt(i));
		}
		// Joining the lines with nothing between them gives back the text, so the breaking loses
		// no char.
		assertEquals(text, sb.toString());
		assertTrue(n > 2);

		// The picture gets an element of its own after 'X', followed by lines holding a single
		// space; the rest of the text continues by character after them.
		lines = cFont.preprocessChina("abcdefghij\nX~p(000)QRSTUVWXYZ0123", 60);
		int i = lines.indexOf("~p(000)") + 1;
		for (int k = 0; k < 40 / fnt.getHeight(); k++)
			assertEquals(" ", lines.elementAt(i++));
		sb.setLength(0);
		while (i < lines.size() - 2)
			sb.append(lines.elementAt(i++));
		assertEquals("QRSTUVWXYZ0123", sb.toString());

		// a picture that ends the text, and one whose image is not loaded
		lines = cFont.preprocessChina("ab~p(000)", 60);
		// At the end of the text the picture still gets its own element, after 'ab'.
		assertEquals("~p(000)", lines.elementAt(1));
		cFont.imgTempPic = new Image[1];
		// With no image loaded in entry 0, the tag is dropped and the text is not broken around
		// it.
		assertEquals(vector(new String[] { "abcd", "1", "1" }), cFont.preprocessChina("ab~p(000)cd", 60));
	}

	@Test
	public void tagsAreStrippedAndSummariesRead() {
		// deleteTags removes ~c with its argument, ~d, ~b and ~u, and leaves bTags false.
		assertEquals("x red b", cFont.deleteTags("x ~c(FF0000)red~d ~bb~u"));
		assertEquals(false, cFont.bTags);
		// deleteTagsP removes only picture tags and keeps the colour tag.
		assertEquals("ab ~c(FF0000)c", cFont.deleteTagsP("a~p(000)b ~c(FF0000)c"));
		// getIntFromString reads the n-th space-separated number of a summary, counting from 0.
		assertEquals(12, cFont.getIntFromString(" 3 0 12", 2));
		assertEquals(0, cFont.getIntFromString(" 3 0 12", 1));
		assertEquals(3, cFont.getIntFromString(" 3 0 12", 0));
	}
}
