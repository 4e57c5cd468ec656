/*
 * Draws and drives the numbered main menu: nine rows 21 pixels apart from y 46. The selected row
 * is marked by a black bar that grows over 13 frames, then by the panel image. Key handling runs
 * on the game thread, so moving the cursor blocks it for 13 waits of at least 60 ms before the
 * menu acts. A confirmed row 1 to 5 switches screens. Row 6 or an end key asks for confirmation
 * and, on yes, shows a transition message, which ends the application because no next screen is
 * given.
 */
import javax.microedition.lcdui.Graphics;

public class Hud extends ItemMenu {

  public int anim;

  public Hud() {
    this.labels = Game.instance.menuLabels;
    // Rows at 46, 67, 88 and so on up to 214.
    this.itemY = new int[]{
      46,
      46 + 21,
      46 + 21 + 21,
      46 + 21 + 21 + 21,
      46 + 21 + 21 + 21 + 21,
      46 + 21 + 21 + 21 + 21 + 21,
      46 + 21 + 21 + 21 + 21 + 21 + 21,
      46 + 21 + 21 + 21 + 21 + 21 + 21 + 21,
      46 + 21 + 21 + 21 + 21 + 21 + 21 + 21 + 21
    };
    this.locked = new boolean[this.itemY.length];
  }

  public void onExit() {
    this.animateTo(BlackjackScreen.instance.bufferGraphics, true);
  }

  public static void draw(Graphics g) {
    paintRightIcon(g);
    paintLeftIcon(g);
  }


  /**
   * Both icons sit at y 184; this one is right-aligned 3 pixels from the 176-wide edge.
   */
  public static void paintRightIcon(Graphics g) {

    g.setClip(0, 0, 176, MainMidlet.screenHeight);

    g.drawImage(BlackjackScreen.instance.glowImage,
            173 - BlackjackScreen.instance.glowImage.getWidth(), 184, 0);
  }

  public static void paintLeftIcon(Graphics g) {

    g.setClip(0, 0, 176, MainMidlet.screenHeight);

    g.drawImage(BlackjackScreen.instance.lockImage, 3, 184, 0);
  }

  /**
   * cursor is 1-based. For cursor 2, y is 67 and the bar starts at 80 - anim, anim pixels high; at
   * anim 13 it spans from 67, with the panel at 58. The digit is 48 + cursor as a char, so only
   * single digits show.
   */
  public void paintSelected(Graphics g) {

    g.setClip(0, 0, 176, MainMidlet.screenHeight);

    int y = this.itemY[this.cursor - 1];
    g.setColor(0);
    g.fillRect(0, y + 13 - this.anim, 176, this.anim);
    if(this.anim == 13) {
      g.drawImage(BlackjackScreen.instance.panelImage, 0, y - 9, Graphics.TOP | Graphics.LEFT);
    }

    y = y + 3;

    Game.instance.fontRenderer.drawChar(g, (char)(48 + this.cursor), 18, y);
    Game.instance.fontRenderer.drawChar(g, '.', 24, y);
    Game.instance.fontRenderer.drawString(g, this.labels[this.cursor - 1], 29, y, 1);
  }

  public void onEnter() {
    // Clearing started makes KeyMapper use its first table.
    MainMidlet.started = false;
    this.anim = 13;
  }

  public void onKey(int key) {
    int oldcursor = this.cursor;
    this.handleNavigation(key);
    if(oldcursor != this.cursor) {
      this.anim = 0;

      while(this.anim < 13) {
        ++this.anim;
        Game.instance.waitFrame(60);
      }
    }

    if(this.confirmed) {
      this.anim = 13;

      switch(this.cursor) {
        case 1:
          Game.instance.setNextScreen(Game.instance.quickMenu);
          break;
        case 2:
          Game.instance.setNextScreen(Game.instance.optionsScreen2);
          break;
        case 3:
          Game.instance.setNextScreen(Game.instance.optionsScreen);
          break;
        case 4:
          Game.instance.listScreen.init(Game.instance.menuLabels[3], Localizer.getString(60));
          Game.instance.setNextScreen(Game.instance.listScreen);
          break;
        case 5:
          Game.instance.listScreen.init(Game.instance.menuLabels[4], Localizer.getString(61) + Localizer.getString(62) + Game.instance.appTitle + Localizer.getString(63));
          Game.instance.setNextScreen(Game.instance.listScreen);
          break;
          // quit
        case 6:
          if(MessageDialog.INSTANCE.showTimedCompact(Localizer.getString(64), Localizer.getString(9), Localizer.getString(65), -1L)) {

            TransitionScreen.showMessage(Localizer.getString(66));
          }
          break;
      }
    } else if(Game.instance.isKeyEnd(key)) {
      if(MessageDialog.INSTANCE.showTimedCompact(Localizer.getString(64), Localizer.getString(9), Localizer.getString(65), -1L)) {
        TransitionScreen.showMessage(Localizer.getString(66));
      }
    }

  }

}
