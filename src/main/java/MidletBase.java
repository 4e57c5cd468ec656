/*
 * Connects the MIDlet lifecycle to one GameCanvasBase. startApp shows the screen, calls onShow
 * only on the first start and startGame on every start; pauseApp forwards to onHide and destroyApp
 * to stopGame. setScreen must run first, or every callback does nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MidletBase extends MIDlet {
	public boolean started = false;
	public boolean running;
	public GameCanvasBase currentScreen;
	
	public void setScreen(GameCanvasBase screen) {
		currentScreen = screen;	
		// The back reference is set before display so the screen can reach its MIDlet, as
		// SettingsForm does through Game.instance.midlet.
		currentScreen.midlet = this;
		Display.getDisplay(this).setCurrent(currentScreen);
	}

	public void startApp() {
		if (currentScreen != null) {
			Display.getDisplay(this).setCurrent(currentScreen);
			if (!started) {
				started = true;
				currentScreen.onShow();
			}
			currentScreen.startGame();
		}	
	}
	public void pauseApp() { 
		if (currentScreen != null) currentScreen.onHide();
	}
	public void destroyApp(boolean unconditional) { 
		if (currentScreen != null) currentScreen.stopGame();	
	}
}
