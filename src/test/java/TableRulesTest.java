/*
 * Calls game classes directly in a started MIDlet to check the rules beneath its screens. hand
 * builds a PokerHand from card ids, with the table's dealing flag set before cards are added, then
 * evaluates it. rank reads handRank, which the first test runs from 1 (ten to ace suited) to 13
 * (no pair), and compare returns compareTo. The pot test resets and fills the seats of the shared
 * BlackjackScreen.instance, and the last test leaves GameState at its defaults.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, run in the started MIDlet: hand evaluation, ranking and pot
 * sharing, menu and list navigation, font measures, and the money rules of GameState.
 */
public class TableRulesTest {
	static Object table;

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start(true);
		table = Phone.get("BlackjackScreen.instance");
	}

	/** A card id from rank 1 (ace) to 13 and suit 1 to 4. */
	static int card(int rank, int suit) {
		// Ids run 0 to 51, suit by suit; for example, ace of suit 1 is 0 and king of suit 4 is
		// 3*13 + 12 = 51.
		return (suit - 1) * 13 + rank - 1;
	}

	static Object hand(int... cards) throws Exception {
		Object hand = Phone.make("PokerHand");
		Phone.set(table, "dealing", true);
		for (int id : cards) Phone.call(hand, "addCard", id);
		// evaluateHand gets start 0 and the card count, so five-card and seven-card hands are
		// rated the same way.
		Phone.call(hand, "evaluateHand", 0, cards.length);
		return hand;
	}

	static int rank(int... cards) throws Exception {
		return (Integer) Phone.get(hand(cards), "handRank");
	}

	static int compare(Object a, Object b) throws Exception {
		return (Integer) Phone.call(a, "compareTo", b);
	}

	@Test
	public void everyCategoryIsFoundWithAcesHighAndLow() throws Exception {
		// Straight flushes are category 1 with the ace high and 3 with the ace low; plain
		// straights are 7 with the ace high, 8 without an ace and 9 for A to 5.
		assertEquals(1, rank(card(10, 1), card(11, 1), card(12, 1), card(13, 1), card(1, 1), card(2, 2), card(3, 3)));
		assertEquals(2, rank(card(5, 2), card(6, 2), card(7, 2), card(8, 2), card(9, 2), card(1, 3), card(13, 4)));
		assertEquals(3, rank(card(1, 4), card(2, 4), card(3, 4), card(4, 4), card(5, 4), card(9, 1), card(11, 2)));
		assertEquals(4, rank(card(7, 1), card(7, 2), card(7, 3), card(7, 4), card(2, 1), card(9, 2), card(11, 3)));
		assertEquals(5, rank(card(7, 1), card(7, 2), card(7, 3), card(9, 4), card(9, 1), card(2, 2), card(11, 3)));
		assertEquals(6, rank(card(2, 3), card(6, 3), card(9, 3), card(11, 3), card(13, 3), card(4, 1), card(5, 2)));
		assertEquals(7, rank(card(10, 1), card(11, 2), card(12, 3), card(13, 4), card(1, 1), card(3, 2), card(3, 3)));
		assertEquals(8, rank(card(4, 1), card(5, 2), card(6, 3), card(7, 4), card(8, 1), card(13, 2), card(13, 3)));
		assertEquals(9, rank(card(1, 1), card(2, 2), card(3, 3), card(4, 4), card(5, 1), card(9, 2), card(11, 3)));
		assertEquals(10, rank(card(8, 1), card(8, 2), card(8, 3), card(2, 4), card(5, 1), card(10, 2), card(12, 3)));
		assertEquals(11, rank(card(8, 1), card(8, 2), card(3, 3), card(3, 4), card(5, 1), card(10, 2), card(12, 3)));
		assertEquals(12, rank(card(8, 1), card(8, 2), card(3, 3), card(6, 4), card(5, 1), card(10, 2), card(12, 3)));
		assertEquals(13, rank(card(8, 1), card(2, 2), card(3, 3), card(6, 4), card(5, 1), card(10, 2), card(12, 3)));
	}

	@Test
	public void sameCategoryComparesByRanksThenKickers() throws Exception {
		// With the same paired board, the higher hole kicker wins (1, and -1 the other way) and an
		// equal kicker ties at 0, because the 2 or 3 is not among the best five.
		int[] board = { card(1, 1), card(1, 2), card(4, 3), card(8, 4), card(9, 1) };
		Object kingKicker = hand(board[0], board[1], board[2], board[3], board[4], card(13, 2), card(2, 3));
		Object queenKicker = hand(board[0], board[1], board[2], board[3], board[4], card(12, 2), card(2, 4));
		Object sameKing = hand(board[0], board[1], board[2], board[3], board[4], card(13, 3), card(3, 4));
		assertEquals(1, compare(kingKicker, queenKicker));
		assertEquals(-1, compare(queenKicker, kingKicker));
		assertEquals(0, compare(kingKicker, sameKing));
		Object acesUp = hand(card(1, 1), card(1, 2), card(3, 3), card(3, 4), card(8, 1), card(10, 2), card(12, 3));
		Object kingsUp = hand(card(13, 1), card(13, 2), card(12, 1), card(12, 4), card(8, 2), card(10, 3), card(2, 3));
		assertEquals(1, compare(acesUp, kingsUp));
		// A six-high straight beats A to 5, and A to 5 still beats two pair.
		Object sixHigh = hand(card(2, 1), card(3, 2), card(4, 3), card(5, 4), card(6, 1), card(13, 2), card(13, 3));
		Object wheel = hand(card(1, 1), card(2, 2), card(3, 3), card(4, 4), card(5, 1), card(13, 1), card(13, 4));
		assertEquals(1, compare(sixHigh, wheel));
		assertEquals(1, compare(wheel, kingsUp));
		// These flushes differ only in their fifth card, 4 against 3.
		Object fourLow = hand(card(13, 1), card(11, 1), card(9, 1), card(7, 1), card(4, 1), card(2, 2), card(2, 3));
		Object threeLow = hand(card(13, 1), card(11, 1), card(9, 1), card(7, 1), card(3, 1), card(2, 2), card(2, 3));
		assertEquals(1, compare(fourLow, threeLow));
		// Full houses with equal trips are compared by the pair, so sevens beat twos; the first
		// hand's third seven does not count.
		Object ninesFullOfSevens = hand(card(9, 1), card(9, 2), card(9, 3), card(7, 1), card(7, 2), card(7, 3), card(13, 4));
		Object ninesFullOfTwos = hand(card(9, 1), card(9, 2), card(9, 3), card(2, 1), card(2, 2), card(13, 3), card(12, 4));
		assertEquals(1, compare(ninesFullOfSevens, ninesFullOfTwos));
		// The sixth and seventh cards do not count: both hands' best five are A K 9 7 5, so they
		// tie.
		Object threeSixth = hand(card(1, 1), card(13, 2), card(9, 3), card(7, 4), card(5, 1), card(3, 2), card(2, 3));
		Object fourSixth = hand(card(1, 1), card(13, 2), card(9, 3), card(7, 4), card(5, 1), card(4, 2), card(2, 3));
		assertEquals(0, compare(threeSixth, fourSixth));
	}

	static String held(Object hand) throws Exception {
		StringBuilder ranks = new StringBuilder();
		Object[] cards = (Object[]) Phone.get(hand, "heldCards");
		for (int n = 0; n < (Integer) Phone.get(hand, "heldCount"); n++) ranks.append(Phone.get(cards[n], "rank")).append(' ');
		return ranks.toString().trim();
	}

	@Test
	public void theHeldCardsAreTheFiveThatCount() throws Exception {
		// Held cards are listed high first with no pair, trips before the pair in a full house,
		// and low to high with the ace last in this flush (3 9 11 13 1).
		assertEquals("13 9 7 4 2", held(hand(card(13, 1), card(9, 2), card(7, 3), card(4, 4), card(2, 1))));
		assertEquals("9 9 9 7 7", held(hand(card(9, 1), card(9, 2), card(9, 3), card(7, 1), card(7, 2), card(7, 3), card(13, 4))));
		assertEquals("3 9 11 13 1", held(hand(card(2, 1), card(3, 1), card(9, 1), card(11, 1), card(13, 1), card(1, 1), card(5, 2))));
	}

	@Test
	public void tiesShareAPotAndAShortAllInLeavesTheRestToTheNext() throws Exception {
		Object[] seats = (Object[]) Phone.get(table, "seats");
		// On the board A A 9 9 4, seats 0 and 1 both make aces and nines with a king, and seat 2
		// has a queen. Seats 3 to 5 stay empty.
		int[] board = { card(1, 1), card(1, 2), card(9, 3), card(9, 4), card(4, 1) };
		int[][] holes = { { card(13, 1), card(2, 2) }, { card(13, 3), card(3, 4) }, { card(12, 1), card(2, 3) } };
		for (int n = 0; n < 6; n++) {
			Phone.call(seats[n], "reset");
			Phone.call(seats[n], "reset2");
			if (n < 3) {
				for (int id : holes[n]) Phone.call(seats[n], "addCard", id);
				for (int id : board) Phone.call(seats[n], "addCard", id);
				Phone.call(seats[n], "saveScore");
			}
		}
		Phone.call(table, "sortSeats");
		// sortSeats puts equal best hands at place 0, the queen hand at 1 and empty seats at -1.
		assertEquals(0, Phone.get(seats[0], "focusIndex"));
		assertEquals(0, Phone.get(seats[1], "focusIndex"));
		assertEquals(1, Phone.get(seats[2], "focusIndex"));
		assertEquals(-1, Phone.get(seats[3], "focusIndex"));
		// After seat 0's spent is capped at 100, the 300 pot gives the tied seats 0 and 1 50 and
		// 150, and the remaining 100 goes to seat 2, placed next.
		Phone.set(seats[0], "spent", 100L);
		Phone.call(table, "distributePot", 0, 300L);
		assertEquals(50L, Phone.get(seats[0], "timestamp"));
		assertEquals(150L, Phone.get(seats[1], "timestamp"));
		assertEquals(100L, Phone.get(seats[2], "timestamp"));
	}

	@Test
	public void menusWrapAndSkipLockedRows() throws Exception {
		Object menu = Phone.make("ItemMenu");
		// Key codes are the menu codes: 1 moves up, 6 moves down and 8 confirms. Rows 1 to 3 wrap,
		// and row 2 (locked index 1) is skipped, so DOWN from row 1 goes to row 3.
		Phone.set(menu, "locked", new boolean[] { false, true, false });
		Phone.call(menu, "moveSelection", 1, 1, 3);
		assertEquals(3, Phone.get(menu, "cursor"));
		Phone.call(menu, "moveSelection", 6, 1, 3);
		assertEquals(1, Phone.get(menu, "cursor"));
		Phone.call(menu, "moveSelection", 6, 1, 3);
		assertEquals(3, Phone.get(menu, "cursor"));
		Phone.call(menu, "moveSelection", 8, 1, 3);
		assertEquals(true, Phone.get(menu, "confirmed"));

		Object list = Phone.make("BigFont");
		// After four adds, topIndex is 2. Key 6 returns -1 with both the selection and the top at
		// 0, key 1 wraps the selection to 3, key 8 returns it, and key 35 returns -2.
		Phone.call(list, "setBounds", 0, 0, 50, 10, 2, 0, 3);
		for (String s : new String[] { "6", "5", "4", "3" }) Phone.call(list, "add", s);
		assertEquals(2, Phone.get(list, "topIndex"));
		assertEquals(-1, Phone.call(list, "handleKey", 6));
		assertEquals(0, Phone.get(list, "selectedIndex"));
		assertEquals(0, Phone.get(list, "topIndex"));
		Phone.call(list, "handleKey", 1);
		assertEquals(3, Phone.get(list, "selectedIndex"));
		assertEquals(3, Phone.call(list, "handleKey", 8));
		assertEquals(-2, Phone.call(list, "handleKey", 35));
	}

	@Test
	public void fontsMeasureAndWrapByTheirGlyphTables() throws Exception {
		Object font = Phone.get("Game.instance.smallFont");
		// A space is 2 wide and 'A' and 'a' measure the same. "AB" with arguments 1 and 0 measures
		// both glyphs plus 2, and with -1 as the last argument it measures 0.
		assertEquals(2, Phone.call(font, "charWidth", ' '));
		assertEquals(Phone.call(font, "charWidth", 'A'), Phone.call(font, "charWidth", 'a'));
		int ab = (Integer) Phone.call(font, "charWidth", 'A') + (Integer) Phone.call(font, "charWidth", 'B') + 2;
		assertEquals(ab, Phone.call(font, "stringWidth", "AB", 1, 0));
		assertEquals(0, Phone.call(font, "stringWidth", "AB", 1, -1));
		int line = (Integer) Phone.call(font, "getLineHeight");
		assertEquals(line, Phone.call(font, "wrappedTextHeight", "AB", 100, 1, 2));
		// A '|' forces a line break, and a width of 40 splits "WORD WORD"; with these arguments
		// two lines measure twice the line height plus 2.
		assertEquals(2 * line + 2, Phone.call(font, "wrappedTextHeight", "AB|CD", 100, 1, 2));
		assertEquals(2 * line + 2, Phone.call(font, "wrappedTextHeight", "WORD WORD", 40, 1, 2));
	}

	@Test
	public void goldIsSpentOnlyWhenThereIsEnoughAndABadRecordGivesDefaults() throws Exception {
		Class<?> state = Phone.type("GameState");
		// spendGold returns -1 and leaves gold untouched when it is short. Otherwise it returns
		// the amount, and load reading 100 afterwards shows the remaining gold was saved.
		Phone.set("GameState.gold", 400L);
		assertEquals(-1L, Phone.call(state, "spendGold", 500L));
		assertEquals(400L, Phone.get("GameState.gold"));
		assertEquals(300L, Phone.call(state, "spendGold", 300L));
		Phone.set("GameState.gold", 0L);
		Phone.call(state, "load");
		assertEquals(100L, Phone.get("GameState.gold"));
		// After a 3-byte record is saved under name 6, load falls back to the defaults: 1500 gold,
		// 6 players and sound on.
		Phone.call(Phone.type("ByteReader"), "saveRecord", Phone.string(6), new byte[3], 3);
		Phone.set("GameState.playerCount", (byte) 2);
		Phone.call(state, "load");
		assertEquals(1500L, Phone.get("GameState.gold"));
		assertEquals((byte) 6, Phone.get("GameState.playerCount"));
		assertTrue((Boolean) Phone.get("GameState.soundOn"));
	}
}
