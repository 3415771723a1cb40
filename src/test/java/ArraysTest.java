/*
 * Tests the Arrays helpers that treat fixed-size arrays as slot lists, with INT_NULL or null
 * marking an empty slot. Adding fills the first empty slot, removal empties a slot without
 * shifting, and n-th lookups skip empty slots. A saved int list loads back with its values packed
 * to the front.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ArraysTest {

	/**
	 * Short name for the empty-slot sentinel in the expected arrays.
	 */
	private static final int N = Arrays.INT_NULL;

	@Test
	public void intSlotListAddsRemovesAndChangesValues() {
		int[] a = new int[6];
		Arrays.resetIntsArray(a);
		assertEquals(0, Arrays.addIntToArray(a, 5));
		Arrays.addIntsToArray(a, new int[] { 7, 5 });
		Arrays.addUniqueIntToArray(a, 7);
		Arrays.addUniqueIntsToArray(a, new int[] { 9, 5 });
		// Trace: 5 goes to slot 0, then 7 and 5 go to slots 1 and 2. The unique 7 is refused since
		// it is present, the unique 9 takes slot 3, and the unique 5 is refused.
		assertArrayEquals(new int[] { 5, 7, 5, 9, N, N }, a);
		assertEquals(2, Arrays.countIntInArray(a, 5));
		assertTrue(Arrays.arrayContainsInt(a, 9));

		Arrays.changeIntInArray(a, 3, 4);
		Arrays.swapIntArrayVals(a, 0, 1);
		assertArrayEquals(new int[] { 7, 5, 5, 4, N, N }, a);
		// Both counts see the four filled slots and ignore the two INT_NULL ones.
		assertEquals(4, Arrays.intsInArray(a));
		assertEquals(4, Arrays.getNonNullValuesCount(a));

		// printIntArray writes to System.out, so the output is captured, and the real stream is
		// put back in finally even if printing throws; each value is followed by a comma.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Arrays.printIntArray(a);
		} finally {
			System.setOut(out);
		}
		assertEquals("7,5,5,4,", printed.toString().trim());
	}

	@Test
	public void intNullSentinelMarksEmptySlots() {
		int[] a = { 5, 7, 5, 9 };
		// remove takes the value nearest the end
		Arrays.removeIntFromArray(a, 5);
		assertArrayEquals(new int[] { 5, 7, N, 9 }, a);
		// the n-th value skips the empty slot, and past the values there is none
		assertEquals(9, Arrays.intInArray(a, 2));
		assertEquals(N, Arrays.intInArray(a, 3));
		// The index counts filled values, not slots: value 2 sits in slot 3, past the empty slot,
		// so 9 becomes 8.
		Arrays.changeIntInArray(a, 2, 8);
		assertArrayEquals(new int[] { 5, 7, N, 8 }, a);
		// the empty slot is filled, then a full list refuses
		assertEquals(2, Arrays.addIntToArray(a, 1));
		// -1 means that no empty slot was left.
		assertEquals(-1, Arrays.addIntToArray(a, 3));
		assertFalse(Arrays.arrayContainsInt(a, 3));
	}

	@Test
	public void objectSlotListAddsFindsAndResets() {
		Object[] a = new Object[4];
		String sA = "a", sB = "b";
		Arrays.addObjectToArray(a, sA);
		Arrays.addObjectToArray(a, sB);
		// Emptying slot 0 by hand lets the next add reuse it, so sA lands in slot 0 again rather
		// than in slot 2.
		a[0] = null;
		Arrays.addObjectToArray(a, sA);
		assertArrayEquals(new Object[] { sA, sB, null, null }, a);
		a[0] = null;
		assertEquals(1, Arrays.objectsInArray(a));
		// objectInArray also counts filled slots: with slot 0 empty, object 0 is sB and there is
		// no object 1, so null.
		assertSame(sB, Arrays.objectInArray(a, 0));
		assertEquals(null, Arrays.objectInArray(a, 1));
		assertTrue(Arrays.arrayContainsObject(a, sB));
		assertFalse(Arrays.arrayContainsObject(a, sA));
		Arrays.resetObjectsArray(a);
		assertEquals(0, Arrays.objectsInArray(a));
	}

	@Test
	public void savedIntSlotListLoadsBackPacked() throws Exception {
		int[] a = { 3, N, 8, 4 };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Arrays.saveIntArrayValues(a, new DataOutputStream(bytes));
		int[] b = { 1, 1, 1, 1, 1 };
		// The empty slot does not survive the round trip. Loading puts 3, 8 and 4 first and sets
		// the remaining slots of the longer b to INT_NULL, replacing its 1s.
		Arrays.loadIntArrayValues(b, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertArrayEquals(new int[] { 3, 8, 4, N, N }, b);
	}

	@Test
	public void resizeArrayGivesTheGrownArray() {
		Object[] a = { "x", "y" };
		// resizeArray is called on an instance; it gives a longer array with the old elements
		// first and null after them.
		Object[] b = new Arrays().resizeArray(a, 4);
		assertArrayEquals(new Object[] { "x", "y", null, null }, b);
	}
}
