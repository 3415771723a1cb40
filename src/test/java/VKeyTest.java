/*
 * Drives the VKey letter picker one frame at a time through updateKeyboard, with the game's frame
 * loop stopped. The tests check that a held direction moves one letter per step and that a release
 * lets the current step finish before stopping. They also check that letters wrap between A and Z
 * and how the touch row splits into left, select and right areas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class VKeyTest {

	private static Font fnt;
	private static int iFramesAStep;

	@BeforeClass
	public static void start() throws Exception {
		GameMIDletTest.device();
		fnt = Font.getDefaultFont();
		// a step is one cell, twice the font height, at 3 px a frame
		iFramesAStep = (fnt.getHeight() * 2 - 1 + 2) / 3;
	}

	@Before
	public void init() {
		VKey.initVkey(Defines.WIDTH, fnt);
		VKey.setPosition(200);
		// Each test starts with a key marked as pressed, as GameScreen does before it sets its
		// direction flags.
		VKey.keyPressed();
	}

	private static void frames(int n, boolean bLeft, boolean bRight) {
		for (int i = 0; i < n; i++)
			VKey.updateKeyboard(bLeft, bRight);
	}

	@Test
	public void heldKeyScrollsAndReleaseFinishesTheStep() {
		char c = VKey.getChar();
		// One frame short of a step leaves the letter unchanged; the next frame completes it.
		frames(iFramesAStep - 1, false, true);
		assertEquals(c, VKey.getChar());
		frames(1, false, true);
		assertEquals(c + 1, VKey.getChar());
		frames(iFramesAStep, false, true);
		assertEquals(c + 2, VKey.getChar());
		assertEquals(String.valueOf((char) (c + 2)), VKey.getString());

		// released half way: the step is finished, then the picker stops
		frames(iFramesAStep / 2, false, true);
		VKey.keyReleased();
		// Many more frames with the flag still set do not go past the step that was under way.
		frames(iFramesAStep * 3, false, true);
		assertEquals(c + 3, VKey.getChar());
		assertTrue(VKey.allKeysReleased);

		VKey.keyPressed();
		frames(iFramesAStep, true, false);
		assertEquals(c + 2, VKey.getChar());
	}

	@Test
	public void lettersWrapBetweenAAndZ() {
		char c = VKey.getChar();
		// Moving left c - 'A' steps reaches 'A'; one more step wraps to 'Z'.
		frames(iFramesAStep * (c - 'A'), true, false);
		assertEquals('A', VKey.getChar());
		frames(iFramesAStep, true, false);
		assertEquals('Z', VKey.getChar());
		frames(iFramesAStep, false, true);
		assertEquals('A', VKey.getChar());
	}

	@Test
	public void touchAreasSplitTheRow() {
		// A y inside the row that starts at the position set in init.
		int y = 200 + fnt.getHeight() / 4;
		assertTrue(VKey.isVKeyLeft(20, y));
		assertTrue(VKey.isVKeySelect(Defines.WIDTH / 2, y));
		assertTrue(VKey.isVKeyRight(Defines.WIDTH - 20, y));
		assertFalse(VKey.isVKeyLeft(Defines.WIDTH / 2, y));
		assertFalse(VKey.isVKeySelect(20, y));
		assertFalse(VKey.isVKeyRight(Defines.WIDTH / 2, y));
		// above and below the row
		assertFalse(VKey.isVKeySelect(Defines.WIDTH / 2, 200 - 60));
		assertFalse(VKey.isVKeySelect(Defines.WIDTH / 2, 200 + fnt.getHeight() + 2));
	}
}
