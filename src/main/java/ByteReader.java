/*
 * Static helpers for the save format: byte-level string and little-endian long encoding, a base-95
 * packing of printable characters into a long, and storage of a single record in a named
 * RecordStore. After a successful saveRecord the store holds just the new record, which loadRecord
 * reads back by the highest ID.
 */
import javax.microedition.rms.RecordStore;

public class ByteReader {
	/**
	 * Stores only the low 8 bits of each char, so chars above 255 lose their high byte. Returns
	 * the number of bytes written so callers can advance a cursor.
	 */
	public static int writeString(byte[] dest, int offset, String s) {
		for (int n = 0; n < s.length(); n++) {
			dest[offset + n] = (byte)s.charAt(n);	
		}
		return s.length();
	}
	
	public static String readString(byte[] src, int offset, int length) {
		return new String(src, offset, length);
	}

	/**
	 * The first char is the least significant digit, with '!' as digit 0 and '"' as digit 1: '!'
	 * followed by '"' packs to 0 + 95*1 = 95. Up to 9 characters stay exact, since 95^9 is below
	 * Long.MAX_VALUE.
	 */
	public static long packChars(char[] chars, int offset, int count) {	

		long res = 0;		
		long prod = 1;
		// base-95 number over the printable characters starting at '!'
		for (int n = 0; n < count; n++) {
			res += prod * (chars[n + offset] - 0x21);

			prod *= 0x5f;
		}
		return res;
	}

	
	/**
	 * Inverse of packChars: writes count digits, least significant first, each mapped back by
	 * adding 0x21.
	 */
	public static int unpackChars(char[] chars, int offset, long x, int count) {	
	
		for (int n = 0; n < count; n++) {
			chars[n + offset] = (char) ((x % 0x5f) + 0x21);
			x /= 0x5f;
		}
		return count;

	}

	public static void saveRecord(String name, byte[] data, int length) throws Exception {
		// Deleting and recreating the store when it already has records drops the old record, so
		// the new record is the only one.
		RecordStore rs = RecordStore.openRecordStore(name, true);	
		if (rs.getNumRecords() > 0) {
			rs.closeRecordStore();
			RecordStore.deleteRecordStore(name);	
			rs = RecordStore.openRecordStore(name, true);
		}
		try {
			rs.addRecord(data, 0, length);
		} finally {
			rs.closeRecordStore();
		}
	}

	public static byte[] loadRecord(String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, false);	
		try {
			// getNextRecordID() - 1 is the ID of the most recently added record. A missing store
			// makes openRecordStore throw, and the exception reaches the caller.
			return rs.getRecord(rs.getNextRecordID() - 1);
		} finally {
			rs.closeRecordStore();	
		}
	}

	/**
	 * Little-endian: the byte at offset is the least significant. writeLong uses the same order
	 * and returns 8 so the caller can advance its cursor.
	 */
	public static long readLong(byte[] bytes, int offset) {	
		long res = (bytes[offset + 7] & 0xffL) << 56 | (bytes[offset + 6] & 0xffL) << 48 | (bytes[offset + 5] & 0xffL) << 40 | (bytes[offset + 4] & 0xffL) << 32;
		res |= (bytes[offset + 3] & 0xffL) << 24 | (bytes[offset + 2] & 0xffL) << 16 | (bytes[offset + 1] & 0xffL) << 8 | (bytes[offset] & 0xffL);
		return res;
	}

	public static int writeLong(byte[] bytes, int offset, long value) { 	
		bytes[offset + 7] = (byte)(value >>> 56);	
		bytes[offset + 6] = (byte)(value >> 48);
		bytes[offset + 5] = (byte)(value >> 40);	
		bytes[offset + 4] = (byte)(value >> 32);	
		bytes[offset + 3] = (byte)(value >> 24);	
		bytes[offset + 2] = (byte)(value >> 16);
		bytes[offset + 1] = (byte)(value >> 8);	
		bytes[offset] = (byte)value;		     
		return 8;
	}

	public static int copyChars(char[] dest, int destOffset, char[] src, int srcOffset, int count) { 
		// Count is clamped to the room left in both arrays: dest length 5 at offset 3 with count 4
		// copies 2.
		count = Math.min(count, Math.min(dest.length - destOffset, src.length - srcOffset)); 
		System.arraycopy(src, srcOffset, dest, destOffset, count);
		return count;
	}
}
