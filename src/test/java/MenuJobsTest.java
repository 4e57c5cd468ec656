/*
 * Drives one emulated MIDlet through the main-menu jobs in method-name order, so each test starts
 * where the one before it ended. job01 walks from the title screen to the main menu ("Hud"), and
 * each later test starts on that menu and returns to it. choose reads the current screen's cursor
 * and steps to the requested row with UP or DOWN presses before OK, while back presses END and
 * checks that the menu is shown again. Settings changed along the way (name Bob, sex 1, sound and
 * music off, vibration on) are read back after the save and load in job12.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 1, 2, 4 and 8 to 14 from the main menu, in one running MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		// Starts without toMenu, because job01 goes through the title and loading screens itself.
		Phone.start(false);
	}

	/**
	 * Works on any current screen with an int cursor field. Each step is a real key press, which
	 * waits until the game takes and handles the key before the next one.
	 */
	static void choose(int row) throws Exception {
		int cursor = (Integer) Phone.get(Phone.get("Game.instance.currentScreen"), "cursor");
		for (; cursor < row; cursor++) Phone.press(Phone.DOWN);
		for (; cursor > row; cursor--) Phone.press(Phone.UP);
		Phone.press(Phone.OK);
	}

	static void back() throws Exception {
		Phone.press(Phone.END);
		assertEquals("Hud", Phone.screen());
	}

	/**
	 * Returns the LCDUI screen currently shown: a Form or Alert while the profile form is open,
	 * otherwise the Game canvas itself.
	 */
	static Displayable shown() throws Exception {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	@Test
	public void job01StartLoadsAndOpensTheMainMenu() throws Exception {
		assertEquals("TitleScreen", Phone.screen());
		// -2 marks the field as untouched, so reading 0 after loading shows that sound 0 was
		// recorded during start-up.
		Phone.set("SoundManager.lastSound", -2);
		Phone.press(Phone.OK);
		// Waits until the current screen's loading flag is set before the loaded fields are
		// checked and OK is pressed.
		Phone.until("the loading prompt", () -> (Boolean) Phone.get(Phone.get("Game.instance.currentScreen"), "loading"));
		assertEquals(Phone.string(55) + "1.0.0", Phone.get("Game.instance.appTitle"));
		assertNotNull(Phone.get("Game.instance.promptText"));
		assertNotNull(Phone.get("BlackjackScreen.instance.tableImage"));
		assertNotNull(Phone.get("Game.instance.listScreen"));
		assertEquals(0, Phone.get("SoundManager.lastSound"));
		Phone.press(Phone.OK);
		Phone.until("the main menu", () -> "Hud".equals(Phone.screen()));
	}

	@Test
	public void job02MainMenuRowsOpenTheirScreens() throws Exception {
		// UP lands on row 6 and DOWN then wraps to row 1, so the menu has six rows and wraps past
		// the bottom.
		Phone.press(Phone.UP);
		assertEquals(6, Phone.get("Game.instance.mainMenuScreen.cursor"));
		Phone.press(Phone.DOWN);
		assertEquals(1, Phone.get("Game.instance.mainMenuScreen.cursor"));
		// Rows 1 to 5 each open a screen, identified by class name; rows 4 and 5 both use
		// ListScreen.
		String[] screens = { "QuickMenu", "OptionsScreen2", "OptionsScreen", "ListScreen", "ListScreen" };
		for (int row = 1; row <= 5; row++) {
			choose(row);
			assertEquals(screens[row - 1], Phone.screen());
			back();
		}
	}

	@Test
	public void job04PlayMenuRefillsAndGoesBack() throws Exception {
		choose(1);
		assertEquals("QuickMenu", Phone.screen());
		// With the gold already held, row 3 only shows message 10. After gold is set to 0, the
		// same row sets gold to 1500.
		choose(3);
		assertEquals(Phone.string(10), Phone.dialogText());
		Phone.press(Phone.OK);
		Phone.set("GameState.gold", 0L);
		choose(3);
		assertEquals(1500L, Phone.get("GameState.gold"));
		Phone.press(Phone.OK);
		choose(1);
		// Row 1 opens a list whose selectedIndex is 6 minus GameState.playerCount; for example, a
		// count of 6 selects index 0. END returns the play menu's index to 0.
		assertEquals(6 - (Byte) Phone.get("GameState.playerCount"), Phone.get("MenuScreen.button.selectedIndex"));
		Phone.press(Phone.END);
		assertEquals(0, Phone.get("Game.instance.quickMenu.currentIndex"));
		choose(4);
		assertEquals("Hud", Phone.screen());
		// With no gold, choosing play raises refill question 72. The first OK refills gold to 1500
		// and the second closes the message.
		Phone.set("GameState.gold", 0L);
		choose(1);
		Phone.until("the refill offer", () -> Phone.dialogUp() && Phone.string(72).equals(Phone.dialogText()));
		Phone.press(Phone.OK);
		assertEquals(1500L, Phone.get("GameState.gold"));
		Phone.press(Phone.OK);
		back();
	}

	@Test
	public void job08And09ProfileFormChecksAndSavesTheName() throws Exception {
		choose(2);
		// Uses send, which waits only for the key to be taken: this step leaves the canvas for a
		// Form, so the test waits for the Form instead of for the game's key wait.
		Phone.send(Phone.OK);
		Phone.until("the form", () -> shown() instanceof Form);
		Form form = (Form) shown();
		TextField name = (TextField) form.get(0);
		// The form is its own CommandListener, so its okCommand field is fired by calling
		// commandAction directly.
		CommandListener listener = (CommandListener) form;
		javax.microedition.lcdui.Command ok = (javax.microedition.lcdui.Command) Phone.get(form, "okCommand");
		// An empty name brings alert 17 and a name containing '{' brings alert 16. Only the plain
		// name with choice 1 is stored, as playerName Bob and playerSex 1.
		name.setString("");
		listener.commandAction(ok, form);
		assertEquals(Phone.string(17), ((Alert) shown()).getString());
		name.setString("Bo{b");
		listener.commandAction(ok, form);
		assertEquals(Phone.string(16), ((Alert) shown()).getString());
		name.setString("Bob");
		((ChoiceGroup) form.get(1)).setSelectedIndex(1, true);
		listener.commandAction(ok, form);
		assertEquals("Bob", Phone.get("GameState.playerName"));
		assertEquals((byte) 1, Phone.get("GameState.playerSex"));
		Phone.until("the canvas", () -> shown() == Phone.get("Game.instance"));
		assertEquals("OptionsScreen2", Phone.screen());
		Phone.send(Phone.OK);
		Phone.until("the form", () -> shown() instanceof Form);
		form = (Form) shown();
		((TextField) form.get(0)).setString("Ann");
		((CommandListener) form).commandAction((javax.microedition.lcdui.Command) Phone.get(form, "backCommand"), form);
		assertEquals("Bob", Phone.get("GameState.playerName"));
		Phone.until("the canvas", () -> shown() == Phone.get("Game.instance"));
		choose(2);
		assertEquals("Hud", Phone.screen());
	}

	@Test
	public void job10OptionsSwitchApplyAndSave() throws Exception {
		// In options, row 1 holds sound; LEFT then OK switches it off, and rows 2 and 3 do the
		// same for music and, with RIGHT, vibration.
		choose(3);
		assertEquals(true, Phone.get("GameState.soundOn"));
		choose(1);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.OK);
		assertEquals(false, Phone.get("GameState.soundOn"));
		Phone.set("SoundManager.lastSound", -2);
		// With sound off, a key dispatched straight to the game must leave lastSound at -2,
		// meaning no sound was recorded.
		Phone.call(Phone.get("Game.instance"), "dispatchKey", 2);
		assertEquals(-2, Phone.get("SoundManager.lastSound"));
		choose(2);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.OK);
		assertEquals(false, Phone.get("GameState.musicEnabled"));
		choose(3);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.OK);
		assertEquals(true, Phone.get("GameState.vibrateOn"));
		choose(4);
		assertEquals("Hud", Phone.screen());
	}

	@Test
	public void job11HelpScrollsWithinItsBoundsAndAboutShowsTheVersion() throws Exception {
		// Each DOWN scrolls the box by half its height, clamped between 0 and bottom (height minus
		// totalHeight). For example, height 100 and totalHeight 160 give bottom -60, so the first
		// DOWN stops at max(-50, -60) = -50.
		choose(4);
		Object box = Phone.get("MenuScreen.infoBox");
		int height = (Integer) Phone.get(box, "height");
		int bottom = height - (Integer) Phone.get(box, "totalHeight");
		assertTrue("the help text is longer than its box", bottom < 0);
		Phone.press(Phone.DOWN);
		assertEquals(Math.max(-(height >> 1), bottom), Phone.get(box, "scrollOffset"));
		// Twenty presses each way are enough to reach both clamps, which must hold exactly.
		for (int i = 0; i < 20; i++) Phone.press(Phone.DOWN);
		assertEquals(bottom, Phone.get(box, "scrollOffset"));
		for (int i = 0; i < 20; i++) Phone.press(Phone.UP);
		assertEquals(0, Phone.get(box, "scrollOffset"));
		back();
		// Row 5 shows the version text in the same infoBox object that help used.
		choose(5);
		assertTrue(((String) Phone.get(box, "text")).contains(Phone.string(55) + "1.0.0"));
		back();
	}

	@Test
	public void job12SavedStateSurvivesARestart() throws Exception {
		// Saves, overwrites every saved field in memory, then loads. Each field must come back to
		// its saved value, including the name, sex and settings left by earlier tests.
		Phone.set("GameState.gold", 777L);
		Phone.set("GameState.playerCount", (byte) 3);
		Phone.call(Phone.type("GameState"), "save");
		Phone.set("GameState.gold", 0L);
		Phone.set("GameState.playerName", null);
		Phone.set("GameState.soundOn", true);
		Phone.set("GameState.musicEnabled", true);
		Phone.set("GameState.vibrateOn", false);
		Phone.set("GameState.playerSex", (byte) 0);
		Phone.set("GameState.playerCount", (byte) 6);
		Phone.call(Phone.type("GameState"), "load");
		assertEquals(777L, Phone.get("GameState.gold"));
		assertEquals("Bob", Phone.get("GameState.playerName"));
		assertEquals((byte) 1, Phone.get("GameState.playerSex"));
		assertEquals((byte) 3, Phone.get("GameState.playerCount"));
		assertEquals(false, Phone.get("GameState.soundOn"));
		assertEquals(false, Phone.get("GameState.musicEnabled"));
		assertEquals(true, Phone.get("GameState.vibrateOn"));
	}

	@Test
	public void job13KeyZeroOpensThePauseDialog() throws Exception {
		// Key '0' on the main menu opens pause dialog 111; OK closes it and the menu stays.
		Phone.press('0');
		assertTrue(Phone.dialogUp());
		assertEquals(Phone.string(111), Phone.dialogText());
		Phone.press(Phone.OK);
		assertFalse(Phone.dialogUp());
		assertEquals("Hud", Phone.screen());
	}
}
