/*
 * Tests BmpFont, which draws text by cutting per-character cells out of one image strip. The strip
 * gets per-column colours, so a drawn pixel shows which strip column it came from. The tests cover
 * the sorted character tables and their binary search, and width sums that add a gap between drawn
 * chars and skip a backslash pair and unknown chars. They also cover drawing that restores the
 * clip, and the digit-array number font.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BmpFontTest {

	/**
	 * W and H are the strip size matching the Fnt tables; BACK is the opaque black page that the
	 * drawing test paints first.
	 */
	private static final int W = 879, H = 16, BACK = 0xff000000;
	private static int[] aiStrip = new int[W * H];
	private static BmpFont font;

	@BeforeClass
	public static void buildFont() throws Exception {
		GameMIDletTest.device();
		// every column of the strip has its own colour, so a drawn column tells where it was cut
		for (int i = 0; i < aiStrip.length; i++)
			aiStrip[i] = 0xff000000 | ((i % W) + 1) * 0x010305;
		font = new BmpFont(Image.createRGBImage(aiStrip, W, H, false), Fnt.caFontChar, Fnt.iaFontCharXPos,
				Fnt.iaFontCharWidth, 2, false);
	}

	private static int width(char c) {
		// Looks up a width the way the font does: search the sorted code table, then index the
		// parallel width table with the result.
		return font.iSupCharWidth[BmpFont.BinarySearchA(font.iSupChar, (short) c)];
	}

	@Test
	public void tablesAreSortedForBinarySearch() {
		for (int i = 1; i < font.iSupChar.length; i++)
			assertEquals(true, font.iSupChar[i - 1] < font.iSupChar[i]);
		// 'V' and 'W' stand in the strip as W, V: each keeps its own cell
		int iV = BmpFont.BinarySearchA(font.iSupChar, (short) 'V');
		assertEquals(207, font.iSupCharXPos[iV]);
		assertEquals(11, font.iSupCharWidth[iV]);
		assertEquals(12, width('W'));
		// not found: the complement of the insertion point
		assertEquals(~2, BmpFont.BinarySearchA(new short[] { 10, 20, 30 }, (short) 25));
		assertEquals(~0, BmpFont.BinarySearchA(new short[0], (short) 25));
	}

	@Test
	public void textWidthSkipsTheFormatPairAndUnknownChars() {
		String s = "AV\\bW" + (char) 0x4e00;
		// Three drawn chars with a 2-pixel gap between each pair: A + V + W + 4. The \b pair and
		// char 0x4e00 add neither width nor gap.
		int iExpected = width('A') + width('V') + width('W') + 2 * 2;
		assertEquals(iExpected, font.GetTextWidth(s));
		assertEquals(iExpected, font.getCharsWidth(s.toCharArray(), 0, s.length()));
		// From index 1 this covers V, the \b pair and W, so there is one gap between the two drawn
		// chars.
		assertEquals(width('V') + width('W') + 2, font.GetTextWidth(s, 1, 4));
		// 'a' has no cell in these tables, so its width is 0.
		assertEquals(0, font.GetCharWidth('a'));
	}

	@Test
	public void drawTextCutsEachCellAndGivesBackTheClip() {
		Image img = Image.createImage(200, 40);
		Graphics g = img.getGraphics();
		g.setColor(BACK);
		g.fillRect(0, 0, 200, 40);
		g.setClip(3, 4, 150, 30);
		// The \x pair is skipped as in measuring, leaving A, space and V. The clip set just before
		// must come back unchanged after drawing.
		int iEnd = font.DrawText(g, 10, 5, "A\\x V");
		assertArrayEquals(new int[] { 3, 4, 150, 30 }, new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });

		int[] row = new int[200];
		// Row 6 of the image is strip row 1, because the text was drawn at y = 5; hence the strip
		// index is W plus the column.
		img.getRGB(row, 0, 200, 0, 6, 200, 1);
		int iPos = 10;
		String s = "A V";
		for (int c = 0; c < s.length(); c++) {
			int i = BmpFont.BinarySearchA(font.iSupChar, (short) s.charAt(c));
			for (int x = 0; x < font.iSupCharWidth[i]; x++)
				assertEquals(s.charAt(c) == ' ' ? BACK : aiStrip[W + font.iSupCharXPos[i] + x], row[iPos + x]);
			// The pixel just past each cell stays background, which shows the cell is cut to
			// exactly its width.
			assertEquals(BACK, row[iPos + font.iSupCharWidth[i]]);
			iPos += font.iSupCharWidth[i] + 2;
		}
		// DrawText returns the x after the last char's trailing gap: 10 plus each width plus 2 per
		// char.
		assertEquals(iPos, iEnd);
	}

	@Test
	public void fastNumberFontArrayAndWidth() {
		byte[] digits = new byte[6];
		BmpFont.ConvertNum2FastNumFontArray(407, digits, 0);
		// For 407 the first byte holds the digit count, 3, followed by the digits lowest first, 7,
		// 0 and 4; the other bytes stay 0.
		assertArrayEquals(new byte[] { 3, 7, 0, 4, 0, 0 }, digits);
		byte[] abWidth = { 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 };
		BmpFont num = new BmpFont(Image.createImage(95, 8), null, new short[10], abWidth, 1, true);
		// The digits 4, 0 and 7 have widths 9, 5 and 12, and the 1-pixel gap between the three
		// adds 2.
		assertEquals(9 + 5 + 12 + 2, num.GetFastNumFontArrayWidth(digits));
	}
}
