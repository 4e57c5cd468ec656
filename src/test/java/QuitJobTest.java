/*
 * Starts a MIDlet at the main menu and opens the quit question (64) twice. The first time, LEFT
 * then OK closes the dialog and stays on the menu. The second time, the row above the cursor and
 * OK reopen it, and OK shows a TransitionScreen with message 66. After that the MIDlet's running
 * flag turns false and the emulator drops the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 3: the quit dialog's other choice stays in the menu, and OK ends the MIDlet. */
public class QuitJobTest {

	@Test
	public void quitAsksThenDestroysTheMidlet() throws Exception {
		Phone.start(true);
		Object midlet = MIDletBridge.getCurrentMIDlet();
		// Uses send where a key opens a dialog, then waits for that dialog's text instead of the
		// game's key wait.
		Phone.send(Phone.END);
		Phone.until("the quit question", () -> Phone.dialogUp() && Phone.string(64).equals(Phone.dialogText()));
		Phone.press(Phone.LEFT, Phone.OK);
		assertFalse(Phone.dialogUp());
		assertEquals("Hud", Phone.screen());
		Phone.press(Phone.UP);
		Phone.send(Phone.OK);
		Phone.until("the quit question", () -> Phone.dialogUp() && Phone.string(64).equals(Phone.dialogText()));
		Phone.send(Phone.OK);
		Phone.until("the closing transition", () -> "TransitionScreen".equals(Phone.screen()));
		assertEquals(Phone.string(66), Phone.get(Phone.get("Game.instance.currentScreen"), "message"));
		Phone.until("the MIDlet destroyed", () -> Boolean.FALSE.equals(Phone.get(midlet, "running")));
		Phone.until("the MIDlet gone", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
