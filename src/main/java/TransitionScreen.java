/*
 * Plays a bar animation before moving on. open passes a screen to switch to; showMessage passes
 * text and no screen, which ends the application afterwards. The work happens in onUpdate on the
 * game thread: it lays out positions from the canvas width and a fixed 200-pixel panel, then
 * lowers scrollX by 4 per repaint until it passes -centerX. paint uses scrollX to choose how much
 * of the bar image to show. transitioning stays true from creation until onUpdate finishes.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TransitionScreen extends MenuScreen {

  public int canvasWidth;
  public int panelHeight;
  public int centerX;
  public int centerY;
  public int barY;
  public int barRight;
  public int barLeft;
  public int barOffset;
  public Image frame;
  public Image bar;
  public String message;
  public Screen nextScreen;

  public int scrollX;

  public static final Font messageFont;
  public static boolean transitioning;

  public static void open(Screen screen) {
    transitioning = true;
    Game.instance.setNextScreen( new TransitionScreen(screen, null));
  }

  public static void showMessage(String text) {
    transitioning = true;
   Game.instance.setNextScreen(new TransitionScreen(null, text));
  }

  public TransitionScreen(Screen screen, String text) {
    // canvasWidth is still 0 here; onUpdate sets both fields again.
    this.scrollX = this.canvasWidth;
    try {
      this.frame = Image.createImage("/mf0.png");
      this.bar = Image.createImage("/mf1.png");
    } catch (Exception e) {
      ;
    }

    this.message = text;
    this.nextScreen = screen;
  }

  public void onUpdate() {

    this.canvasWidth = Game.instance.getWidth();
    this.panelHeight = 200;
    this.centerX = this.canvasWidth >> 1;
    this.centerY = this.panelHeight >> 1;
    // With a 176-wide canvas: centerX 88, centerY 100, barY 89.
    this.barY = this.centerY - 11;
    this.barLeft = this.centerX - ( this.bar.getWidth() >> 1);
    this.barRight = this.barLeft + this.bar.getWidth() - 10;
    this.barOffset = this.bar.getHeight() - 22;
    this.scrollX = this.canvasWidth;

    // From 176 down to -88 this takes 67 repaints of at least 30 ms each, so about 2 s.
    while(this.scrollX >= -this.centerX) {
      Game.instance.timedFillAndWait(30, 0);
      this.scrollX -= 4;
    }

    Game.instance.sleepMillis(500L);
    if(this.nextScreen != null) {
      Game.instance.setNextScreen(this.nextScreen);
    } else {
      Game.instance.exitApp();
    }

    transitioning = false;
  }

  public void paint(Graphics g) {
      g.setClip(0, 0, 176, 220);
    g.setColor(0);
    g.fillRect(0, 0, 176, 220);
    // Undoes the canvas offset translation, so the layout uses raw canvas coordinates.
    g.translate(-g.getTranslateX(), -g.getTranslateY());

         g.setClip(0, 0, this.canvasWidth, this.panelHeight);
        g.drawImage(this.frame, this.centerX, this.centerY, 3);
        if(this.message != null) {

          g.setColor(16777215);
          g.setFont(messageFont);
          // Bottom-centred at 200 - (100 >> 2) = 175.
          g.drawString(this.message, this.centerX, this.panelHeight - (this.centerY >> 2), 33);

          Game.instance.bigFont.drawStringAligned(g, Localizer.getString(67),  this.centerX, 20, 1, 0, 1);
          if(this.scrollX == -2147483648) {

            g.setClip(0, this.centerY >> 2, this.canvasWidth, this.panelHeight - (this.centerY >> 2));
            g.drawImage(this.bar, this.centerX, (this.centerY >> 2) - ( 22 + this.barOffset), 17);
          }
        }

        g.setClip(0, this.barY, this.canvasWidth, 22);
        // While scrollX is right of barLeft, the bar is clipped to the span from scrollX + 22 to
        // barRight, and a 24-pixel slice is drawn at scrollX.
        if(this.scrollX >= this.barLeft) {
          g.clipRect(this.scrollX + 22, this.barY, this.barRight - (this.scrollX + 22), 22);
          g.drawImage(this.bar, this.centerX, this.barY, 17);
          g.setClip(0, this.barY, this.canvasWidth, 22);
          g.clipRect(this.scrollX, this.barY, 24, 22);
          g.drawImage(this.bar, this.scrollX, this.barY, 20);
        } else if(this.scrollX == -2147483648) {
          g.drawImage(this.bar, this.centerX, this.barY, 17);
        } else if(this.barLeft - this.scrollX < this.centerX) {
          g.drawImage(this.bar, this.centerX, this.barY, 17);
          if(this.barOffset == 0) {
            // With no space below the bar, scrollX jumps down by centerX instead.
            this.scrollX -= this.centerX;
            return;
          }

          g.setColor(16777215);
          g.setClip(this.centerX - (this.barLeft - this.scrollX), this.barY + 22, 1 + (this.barLeft - this.scrollX << 1), this.barOffset);
          g.fillRect(this.centerX - (this.barLeft - this.scrollX), this.barY + 22, 1, this.barOffset);
          g.fillRect(this.centerX + (this.barLeft - this.scrollX), this.barY + 22, 1, this.barOffset);
          g.drawImage(this.bar, this.centerX, this.barY, 17);
        } else {
          g.setClip(0, this.barY, this.canvasWidth, 22 + this.barOffset);
          g.drawImage(this.bar, this.centerX, this.barY, 17);
        }



  }

  static {
    messageFont = Font.getFont(64, 0, 8);
  }
}
