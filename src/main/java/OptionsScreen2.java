/*
 * Profile menu built on ItemMenu with the two profileLabels. While currentIndex is 0 it paints its
 * items under a titled panel, and on a confirmed choice it opens SettingsForm or returns to the
 * main menu.
 */
import javax.microedition.lcdui.Graphics;

public class OptionsScreen2 extends ItemMenu {


	public OptionsScreen2() {
		labels = Game.instance.profileLabels;
		itemY = new int[] { 72, 93, 114, 135 };
		locked = new boolean[itemY.length]; 
	}
 

	public void paintItemsAt(Graphics g, int[] coords) {
		
switch (currentIndex) {
	case 0:  
		super.paintItemsAt(g, coords);	
		drawTitledPanel(g, Game.instance.menuLabels[1]);
		break;
}
	
	}
	 
	public void onKey(int key) {
		switch (currentIndex) {
			case 0: { 
				handleNavigation(key);
				if (confirmed) {
					switch (cursor) {
						case 1: new SettingsForm(); break;
						case 2: Game.instance.setNextScreen(Game.instance.mainMenuScreen); break;
					}
				}

			} break;
		}
		// processKey runs for every key, after the menu's own handling.
		processKey(key);
	}

}
