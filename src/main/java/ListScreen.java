/*
 * Scrollable text page with a title: init feeds the text to infoBox, and onUpdate draws the static
 * frame into BlackjackScreen's buffer. paint then overlays the text, and keys scroll it until End
 * returns to the main menu.
 */
import javax.microedition.lcdui.Graphics;

public class ListScreen extends MenuScreen {

	public String text;
	public String title;
	
	public void init(String title, String text) {
		this.text = text;	
		this.title = title;
		infoBox.setup(text, 10, 48, 152 - 1, MainMidlet.screenHeight - 68 - 10 - 6, 1, 4, Game.instance.smallFont);
	}

	public void onUpdate() {
		super.onUpdate();	
		Graphics g = BlackjackScreen.instance.bufferGraphics;
		paintFrame(g);
		drawBackdrop(g);
		drawHeaderPanel(g, title, 26);
		drawPanelWithIcons(g, 5, 36, 165 + 1, MainMidlet.screenHeight - 43 - 10, 2);
		Game.instance.repaintAndWait();
	}

	public void paint(Graphics g) {
		super.paint(g);
		infoBox.paint(g);
	}

	
	public void onKey(int key) {
		infoBox.scroll(key);
		// Scrolling runs before the End check, so the End key is also passed to infoBox.
		if (Game.instance.isKeyEnd(key)) Game.instance.setNextScreen(Game.instance.mainMenuScreen);	
	}

}
