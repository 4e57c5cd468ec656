/**
 * Holds the player profile in static fields and persists it as one record named by Localizer
 * string 6. On a successful read, load fills every field from that record. On failure it falls
 * back to 1500 gold, sound, hints and music on, vibrate off, sex 0 and six players. In either case
 * it substitutes Localizer string 7 for an empty name. Each gold change is saved at once through
 * saveAll. spendGold deducts and returns the amount only when gold covers it; otherwise it returns
 * -1 and leaves gold alone. showLowGoldMessage tops gold up to 1500 when it is below that and
 * shows one of two timed messages.
 */
public class GameState {
	public static String playerName;
	public static long gold;
	public static boolean soundOn;
	public static boolean vibrateOn;
	public static boolean hintsOn;
	public static boolean musicEnabled;
	public static byte playerSex;
	public static byte playerCount;

	/**
	 * Record layout: 8-byte gold, four flag bytes, playerSex, playerCount, name length, then name
	 * bytes. Any failure resets everything except playerName.
	 */
	public static void load() {
		try {	
			byte[] buf = ByteReader.loadRecord(Localizer.getString(6));
			int crs = 0;
			gold = ByteReader.readLong(buf, crs);
			crs += 8;
			soundOn = buf[crs++] != 0;
			vibrateOn = buf[crs++] != 0;
			hintsOn = buf[crs++] != 0;
			musicEnabled = buf[crs++] != 0;
			playerSex = buf[crs++];
			playerCount = buf[crs++];
			int nl = buf[crs++];
			playerName = ByteReader.readString(buf, crs, nl);
		} catch(Exception e) {
			gold = 1500;
			soundOn = true;
			vibrateOn = false;
			hintsOn = true;
			musicEnabled = true;
			playerSex = 0;
			playerCount = 6;
		}
		if (playerName == null || playerName.length() == 0) playerName = Localizer.getString(7);

	}

	public static void save() {
		// Capping keeps gold bounded. The 100-byte buffer leaves 85 bytes for the name after the
		// 15-byte header.
		if (gold > 99999000000000L) gold = 99999000000000L;
		try {
			byte[] buf = new byte[100];
			int crs = 0;
			crs += ByteReader.writeLong(buf, crs, gold);
			buf[crs++] = (byte)(soundOn ? 1 : 0);
			buf[crs++] = (byte)(vibrateOn ? 1 : 0);
			buf[crs++] = (byte)(hintsOn ? 1 : 0);
			buf[crs++] = (byte)(musicEnabled ? 1 : 0);
			buf[crs++] = playerSex;
			buf[crs++] = playerCount;
			buf[crs++] = (byte)playerName.length();
			crs += ByteReader.writeString(buf, crs, playerName);
			ByteReader.saveRecord(Localizer.getString(6), buf, crs);		
		}catch(Exception e) {
	
		}
	}

	public static void saveAll() {
		save();
	}

	public static long getGold() { return gold; }

	public static void setGold(long value) {
		gold = value;
		saveAll();	
	}

	public static long spendGold(long value) {
		if (gold >= value) { 
			gold -= value;
			saveAll();
			return value;
		}
		return -1;
	}

	public static void addGold(long value) {
		gold += value;
		saveAll();
	}

	public static void showLowGoldMessage() {
		if (gold < 1500) {	
			setGold(1500);
			MessageDialog.INSTANCE.showTimed(Localizer.getString(8) + 1500L, Localizer.getString(9), null, -1L);
		} else {
			MessageDialog.INSTANCE.showTimed(Localizer.getString(10), Localizer.getString(9), null, -1L);
		}
	}

}
