/*
 * Checks ByteReader's static char and long codecs and KeyMapper.mapKey, which reads the static
 * flags MainMidlet.started and BlackjackScreen.showingMenu, so each key mode is set through those
 * flags before its keys are mapped.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** ByteReader's encodings and KeyMapper's three modes; these need no running phone. */
public class CodecAndKeysTest {

	@Test
	public void charNumbersRoundTripAndPackLowDigitFirst() {
		char[] chars = new char[11];
		// unpackChars writes the number into 8 chars from index 3 and returns that count;
		// packChars must read the same span back to the same value.
		assertEquals(8, ByteReader.unpackChars(chars, 3, 123456789012L, 8));
		assertEquals(123456789012L, ByteReader.packChars(chars, 3, 8));
		// The pair '"','!' packs to 1: with '!' as digit zero and the first char as the lowest
		// digit, this is 1 + 0*95. If the first char were the highest digit, it would be 95.
		assertEquals(1L, ByteReader.packChars("\"!".toCharArray(), 0, 2));
		// Index 0 lies before the written span, so it keeps its zero, and every written char stays
		// within the 95 codes starting at '!'.
		assertEquals(0, chars[0]);
		for (int i = 3; i < 11; i++) assertEquals(true, chars[i] >= '!' && chars[i] < '!' + 95);
	}

	@Test
	public void longsAreLittleEndianAndRoundTrip() {
		byte[] bytes = new byte[10];
		// -2 is written over 8 bytes from index 1. Little-endian order puts the low byte (-2)
		// first and a sign-filled byte (-1) last, at index 8.
		assertEquals(8, ByteReader.writeLong(bytes, 1, -2L));
		assertEquals(-2, bytes[1]);
		assertEquals(-1, bytes[8]);
		assertEquals(-2L, ByteReader.readLong(bytes, 1));
		ByteReader.writeLong(bytes, 2, 1500L);
		assertEquals(1500L, ByteReader.readLong(bytes, 2));
	}

	@Test
	public void copyCharsClampsToTheRoom() {
		char[] dest = new char[4];
		assertEquals(2, ByteReader.copyChars(dest, 2, "abc".toCharArray(), 0, 3));
		assertArrayEquals(new char[] { 0, 0, 'a', 'b' }, dest);
	}

	@Test
	public void keysMapByMode() {
		// With started false, every key takes the menu mapping: '#' gives the same code as '5',
		// and both '*' and its negative give 35.
		MainMidlet.started = false;
		int[] menu = { KeyMapper.mapKey('2'), KeyMapper.mapKey('8'), KeyMapper.mapKey('4'), KeyMapper.mapKey('6'),
				KeyMapper.mapKey('5'), KeyMapper.mapKey('#'), KeyMapper.mapKey('*'), KeyMapper.mapKey(-'*') };
		assertArrayEquals(new int[] { 1, 6, 2, 5, 8, 8, 35, 35 }, menu);
		// At the table with its menu hidden, keys 1, 2 and 8 come back as their own char codes,
		// while 4, 5 and '*' still map as in menus.
		MainMidlet.started = true;
		BlackjackScreen.showingMenu = false;
		int[] table = { KeyMapper.mapKey('1'), KeyMapper.mapKey('2'), KeyMapper.mapKey('8'), KeyMapper.mapKey('4'),
				KeyMapper.mapKey('5'), KeyMapper.mapKey('*') };
		assertArrayEquals(new int[] { '1', '2', '8', 2, 8, 35 }, table);
		// Showing the table menu turns 2, 8 and 5 back into the menu codes.
		BlackjackScreen.showingMenu = true;
		assertArrayEquals(new int[] { 1, 6, 8 }, new int[] { KeyMapper.mapKey('2'), KeyMapper.mapKey('8'), KeyMapper.mapKey('5') });
	}
}
