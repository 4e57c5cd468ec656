/*
 * Shows four localized lines centred on a black screen, the last one set a blank line lower. Any
 * key clears the screen to black and starts a new loading screen.
 */
import javax.microedition.lcdui.Graphics;

public class TitleScreen extends MenuScreen {

  public void onUpdate() {
    Game.instance.fillAndWait(0);
  }

  public void paint(Graphics g) {
    g.setClip(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight);
    g.setColor(0);
    g.fillRect(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight);
    int lineSpacing = 10;
    // For a 200-high screen the lines sit at y 90, 100, 110 and 130.
    Game.instance.fontRenderer.drawStringAligned(g, Localizer.getString(112), MainMidlet.screenWidth >> 1, (MainMidlet.screenHeight >> 1) - lineSpacing, 0, 0, 1);
    Game.instance.fontRenderer.drawStringAligned(g, Localizer.getString(113), MainMidlet.screenWidth >> 1, MainMidlet.screenHeight >> 1, 0, 0, 1);
    Game.instance.fontRenderer.drawStringAligned(g, Localizer.getString(114), MainMidlet.screenWidth >> 1, (MainMidlet.screenHeight >> 1) + lineSpacing, 0, 0, 1);
    Game.instance.fontRenderer.drawStringAligned(g, Localizer.getString(115), MainMidlet.screenWidth >> 1, (MainMidlet.screenHeight >> 1) + lineSpacing * 3, 0, 0, 1);
  }

  public void onKey(int key) {
    Game.instance.fillAndWait(0);
    Game.instance.setNextScreen(new LoadingScreen());
  }

}
