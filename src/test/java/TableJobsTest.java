/*
 * Plays at the table in one MIDlet, tests t1 to t5 in name order, reading table fields by
 * reflection through BlackjackScreen.instance. enterTable opens the play menu, picks a row and
 * waits for the table. playHand deals, then loops until phase reads 2; whenever the player is to
 * act, it presses the key of the first offered kind from its list. Chips are read from each seat's
 * timestamp field, and allChips sums the six seats so a test can check that chips only move
 * between seats. Each test ends where the next one begins.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 5, 6, 7, 13 and 14 at the table, in one running MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TableJobsTest {
	/**
	 * Option kind codes as stored in the table's optionKinds array.
	 */
	static final int FOLD = 2, CHECK = 3, CALL = 4, BET = 5, RAISE = 6;
	static Object table;

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start(true);
		table = Phone.get("BlackjackScreen.instance");
	}

	static int get(String field) throws Exception {
		return ((Number) Phone.get(table, field)).intValue();
	}

	static Object seat(int n) throws Exception {
		return ((Object[]) Phone.get(table, "seats"))[n];
	}

	static long chips(int n) throws Exception {
		return (Long) Phone.get(seat(n), "timestamp");
	}

	static long allChips() throws Exception {
		long sum = 0;
		for (int n = 0; n < 6; n++) sum += chips(n);
		return sum;
	}

	/** The option number of that kind, or 0 when it is not offered. */
	static int option(int kind) throws Exception {
		int[] kinds = (int[]) Phone.get(table, "optionKinds");
		boolean[] enabled = (boolean[]) Phone.get(table, "optionEnabled");
		// Options map to keys '1' onward by position, so the third option is key '3'. A disabled
		// option counts as not offered.
		for (int i = 0; i < get("optionCount"); i++) if (kinds[i] == kind && enabled[i]) return '1' + i;
		return 0;
	}

	static boolean playersTurn() throws Exception {
		// isPlayerTurn is only called once at least one option exists.
		return get("optionCount") > 0 && (Boolean) Phone.call(table, "isPlayerTurn");
	}

	static void enterTable(int picks) throws Exception {
		Phone.press(Phone.OK);
		// picks counts the DOWN presses in the list opened by the first OK.
		for (int i = 0; i < picks; i++) Phone.press(Phone.DOWN);
		Phone.press(Phone.OK);
		Phone.until("the table", () -> "BlackjackScreen".equals(Phone.screen()));
		Phone.idle();
	}

	/** Deals and plays one hand to its summary, taking the first of the kinds that is offered. */
	static void playHand(int... kinds) throws Exception {
		Phone.press(Phone.OK);
		while (get("phase") != 2) {
			Phone.idle();
			// The phase is read again after idle, because the hand can end while waiting. Turns of
			// other seats just loop.
			if (get("phase") == 2 || !playersTurn()) continue;
			for (int kind : kinds) {
				if (option(kind) != 0) {
					Phone.press(option(kind));
					// An extra OK follows the option whenever currentIndex reads 2 afterwards.
					if (get("currentIndex") == 2) Phone.press(Phone.OK);
					break;
				}
			}
		}
	}

	@Test
	public void t1Job05CashHandSharesThePotAndSavesTheMoney() throws Exception {
		Phone.press(Phone.OK);
		enterTable(3);
		// Three picks give a table with three open seats, and the player sits in seat 1 with 1500
		// chips.
		assertEquals(3, Phone.call(table, "countOpenSeats"));
		assertEquals(1500L, chips(1));
		assertEquals(Phone.get("GameState.playerName"), Phone.get(seat(1), "name"));
		assertEquals(1, Phone.get("BlackjackScreen.playerSeat"));
		playHand(BET, RAISE, CHECK, CALL);
		assertTrue("cards were dealt", (Integer) Phone.get(seat(1), "cardCount") == 7);
		// 4500 is three seats of 1500, so the hand only moved chips between seats.
		assertEquals(4500L, allChips());
		// OK on the summary copies seat 1's chips into gold, and loading again shows the value was
		// also saved.
		Phone.press(Phone.OK);
		assertEquals(chips(1), Phone.get("GameState.gold"));
		Phone.set("GameState.gold", 0L);
		Phone.call(Phone.type("GameState"), "load");
		assertEquals(chips(1), Phone.get("GameState.gold"));
	}

	@Test
	public void t2Job07TableMenuTogglesAndLeaves() throws Exception {
		Phone.press(Phone.END);
		assertTrue((Boolean) Phone.get("BlackjackScreen.showingMenu"));
		Phone.press(Phone.DOWN, Phone.OK);
		assertEquals(false, Phone.get("GameState.soundOn"));
		Phone.press(Phone.DOWN, Phone.OK);
		assertEquals(false, Phone.get("GameState.musicEnabled"));
		Phone.press(Phone.DOWN, Phone.OK);
		assertEquals(false, Phone.get("GameState.hintsOn"));
		// Going back up and pressing each row again restores sound, music and hints before END
		// closes the menu.
		Phone.press(Phone.UP, Phone.UP, Phone.OK, Phone.DOWN, Phone.OK, Phone.DOWN, Phone.OK);
		Phone.press(Phone.END);
		assertFalse((Boolean) Phone.get("BlackjackScreen.showingMenu"));
		// END reopens the menu, DOWN then OK picks leave, and question 34 appears; OK returns to
		// the play menu.
		Phone.press(Phone.END, Phone.DOWN);
		Phone.send(Phone.OK);
		Phone.until("the leave question", () -> Phone.dialogUp() && Phone.string(34).equals(Phone.dialogText()));
		Phone.press(Phone.OK);
		Phone.until("the play menu", () -> "QuickMenu".equals(Phone.screen()));
	}

	@Test
	public void t3Job06TournamentPaysThePlaceAndPrize() throws Exception {
		Phone.idle();
		// With 100 gold, the entry of 500 is not taken: dialogs 36 and 37/38 show the fee, and
		// gold stays 100.
		Phone.set("GameState.gold", 100L);
		Phone.press(Phone.DOWN, Phone.OK);
		assertEquals(Phone.string(36) + 500, Phone.dialogText());
		Phone.press(Phone.OK);
		assertEquals(Phone.string(37) + 500 + Phone.string(38), Phone.dialogText());
		Phone.press(Phone.OK);
		assertEquals(100L, Phone.get("GameState.gold"));
		Phone.set("GameState.gold", 1500L);
		// With 1500 gold, the 500 fee is taken, leaving 1000 gold, and the table holds 3000 chips.
		Phone.press(Phone.OK, Phone.OK);
		Phone.until("the table", () -> "BlackjackScreen".equals(Phone.screen()));
		Phone.until("the prize dialog", () -> Phone.dialogUp() && Phone.dialogText().startsWith(Phone.string(18) + 500));
		assertEquals(1000L, Phone.get("GameState.gold"));
		assertEquals(3000L, allChips());
		Phone.press(Phone.OK);
		String last = null;
		// Plays hands, folding when folding is offered, until the play menu returns. It keeps each
		// dialog that starts with text 51, so the last one holds the place and prize.
		while (!"QuickMenu".equals(Phone.screen())) {
			playHand(FOLD, CHECK);
			Phone.press(Phone.OK);
			Phone.until("the next hand", () -> Phone.dialogUp() || "QuickMenu".equals(Phone.screen()));
			if (Phone.dialogText().startsWith(Phone.string(51))) {
				last = Phone.dialogText();
				Phone.press(Phone.OK);
			}
		}
		assertTrue("the place and prize were shown", last != null);
		// The prize is the number between text 52 and the first ". ", and it must be added to the
		// 1000 left after the fee.
		long prize = Long.parseLong(last.substring(last.indexOf(Phone.string(52)) + Phone.string(52).length(), last.indexOf(". ")));
		assertEquals(1000L + prize, Phone.get("GameState.gold"));
	}

	@Test
	public void t4Job14SoundsFollowTheSoundSetting() throws Exception {
		enterTable(0);
		Phone.set("SoundManager.lastSound", -2);
		Phone.press(Phone.OK);
		// Sound 3 is recorded by the time the player first has to act.
		Phone.until("the player's turn", () -> { Phone.idle(); return playersTurn(); });
		assertEquals(3, Phone.get("SoundManager.lastSound"));
		// END, DOWN, OK, END switches sound off from the table menu; folding to the summary after
		// that records no sound.
		Phone.press(Phone.END, Phone.DOWN, Phone.OK, Phone.END);
		assertEquals(false, Phone.get("GameState.soundOn"));
		Phone.set("SoundManager.lastSound", -2);
		Phone.press(option(FOLD));
		Phone.until("the summary", () -> { Phone.idle(); return get("phase") == 2; });
		assertEquals(-2, Phone.get("SoundManager.lastSound"));
		Phone.press(Phone.OK);
	}

	@Test
	public void t5Job13HidingTheCanvasAtTheTablePauses() throws Exception {
		Phone.idle();
		assertEquals("BlackjackScreen", Phone.screen());
		// Calling hideNotify directly at the table raises pause dialog 111; showNotify and OK then
		// clear it.
		Phone.call(Phone.get("Game.instance"), "hideNotify");
		Phone.until("the pause dialog", () -> Phone.dialogUp() && Phone.string(111).equals(Phone.dialogText()));
		Phone.call(Phone.get("Game.instance"), "showNotify");
		Phone.press(Phone.OK);
		assertFalse(Phone.dialogUp());
	}
}
