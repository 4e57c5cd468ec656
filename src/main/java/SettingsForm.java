/*
 * Native MIDP form for editing the player name and sex, shown as soon as it is constructed. OK
 * validates the trimmed name, stores the name and sex in GameState and saves them. It then returns
 * to the game canvas after repainting the profile menu into the shared buffer. Back returns
 * without changes. A validation failure shows an error Alert for 1500 ms, after which the form
 * comes back.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Native form for the player name and sex. Constructing it already puts it on screen.
 */
public class SettingsForm extends Form implements CommandListener {

	public Command okCommand;
	public Command backCommand;
	/**
	 * Prefilled with the current name; 6 is the maximum length and 0 is TextField.ANY.
	 */
	public TextField nameField = new TextField(Localizer.getString(12), GameState.playerName, 6, 0);	
	public Display display;
	public ChoiceGroup sexChoice;

	public SettingsForm() {
		super(Localizer.getString(11));
		append(nameField);
		setCommandListener(this);
		okCommand = new Command(Localizer.getString(9), Command.OK, 1);
		backCommand = new Command(Localizer.getString(13), Command.CANCEL, 1);
		sexChoice = new ChoiceGroup(Localizer.getString(14), ChoiceGroup.EXCLUSIVE);
		sexChoice.append(Localizer.getString(3), null);
		sexChoice.append(Localizer.getString(4), null);
		// playerSex holds only this 0/1 choice, matching the group's two entries.
		sexChoice.setSelectedIndex(GameState.playerSex, true);
		append(sexChoice);
		addCommand(okCommand);
		addCommand(backCommand);
		display = Display.getDisplay(Game.instance.midlet);
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {		
			display.setCurrent(Game.instance);
			Game.instance.fillBackground(0x999999);
		} else if (c == okCommand) {
			// size() counts the untrimmed text, so a name of only spaces passes here and is stored
			// empty. GameState.load later replaces the empty name with the default name.
			if (nameField.size() > 0) {
				char[] chars = nameField.getString().trim().toCharArray();
				// only printable characters up to 'z' are accepted
				for (int n = 0; n < chars.length; n++) {
					if (chars[n] < ' ' || chars[n] > 'z') {
						showAlert(Localizer.getString(15), Localizer.getString(16), 1500);
						return;
					}
				}
				GameState.playerName = nameField.getString().trim();
				GameState.playerSex = (byte)sexChoice.getSelectedIndex();
				GameState.save();
				display.setCurrent(Game.instance);
				Game.instance.optionsScreen2.paintItems(BlackjackScreen.instance.bufferGraphics);
				Game.instance.fillBackground(0x999999);
			} else {
				showAlert(Localizer.getString(15), Localizer.getString(17), 1500);
			}
		}
	}
	
	public void showAlert(String title, String text, int timeout) {
		Alert a = new Alert(title, text, null, AlertType.ERROR);
		a.setTimeout(timeout);
		// An Alert shown this way returns to the form once its timeout ends.
		display.setCurrent(a);
	}
}
