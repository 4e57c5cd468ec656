/*
 * Runs the start-up sequence on the game thread from onUpdate. It shows a logo on a fill for at
 * least 1.5 s, then a background while the game's screens and state are built, repainting a status
 * string between steps. It then copies the background into a full-width image handed to the
 * blackjack screen. It blinks a prompt once a second until any key is pressed, and finally moves
 * to the main menu. paint shows the first image that is set, in the order logo, background,
 * composed frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen extends MenuScreen {

  public int logoY;
  public Image logoImage;
  public Image bgImage;
  public String status;
  public int logoX;
  public boolean loading;
  public boolean blink;
  public Image frameImage;
  public int paintCount;

  public LoadingScreen() {
    this.status = "";
    this.loading = false;
    this.blink = true;
    this.paintCount=0;
  }

  public void onUpdate() {
    try {
      Game.instance.appTitle = Localizer.getString(55) + Game.instance.midlet.getAppProperty(Localizer.getString(56));

      this.logoImage = Image.createImage("/logo.png");
      this.logoY = (MainMidlet.screenHeight - this.logoImage.getHeight()) >> 1;
      // Centres on the 176-wide screen: a 100-pixel logo gives x 38.
      this.logoX = (176 - this.logoImage.getWidth()) >> 1;
      Game.instance.timedFillAndWait(1500, 16777215);
      this.logoImage = null;
      this.bgImage = Image.createImage("/061.png");
      this.logoY = (MainMidlet.screenHeight - this.bgImage.getHeight()) >> 1;
      Game.instance.fillAndWait(0);
      this.status = Localizer.getString(57);
      Game.instance.repaintAndWait();
      Game.instance.mainMenuScreen = new Hud();
      Game.instance.quickMenu = new QuickMenu();
      Game.instance.optionsScreen2 = new OptionsScreen2();
      Game.instance.optionsScreen = new OptionsScreen();
      this.status = Localizer.getString(58);
      Game.instance.repaintAndWait();
      Game.instance.listScreen = new ListScreen();
      Game.instance.blackjackScreen = new BlackjackScreen();
      Game.instance.messageQueue = new MessageQueue();
      this.status = Localizer.getString(59);
      Game.instance.repaintAndWait();
      GameState.load();
      Game.instance.initialize();


      Game.instance.dispatchKey( 0);

      try {
        this.frameImage = Image.createImage(176,MainMidlet.screenHeight);
        this.frameImage.getGraphics().drawImage(this.bgImage, 0, 0, 0);
        // Dropped before gc, so only the composed copy keeps the pixels.
        this.bgImage = null;
        System.gc();
        Game.instance.blackjackScreen.loadImages(this.frameImage);
      } catch (Exception e) {
        ;
      }

      this.loading = true;
      Game.instance.clearKeys();

      // The run loop is blocked inside this method, so keys must be drained here; onKey then
      // clears loading.
      while(this.loading) {
        this.blink = !this.blink;
        Game.instance.waitFrame(1000);
        Game.instance.processKeys();
      }
    } catch (Exception e) {
    } finally {
      // Runs even after an exception, so the switch to the main menu is always requested.
      Game.instance.fillAndWait(10066329);
      Game.instance.setNextScreen(Game.instance.mainMenuScreen);
      this.bgImage = null;
    }

  }

  public void paint(Graphics g) {

      System.out.println("PAINT "+paintCount++ );
      if(this.logoImage != null) {
        g.drawImage(this.logoImage, this.logoX, this.logoY, 20);
      } else if(this.bgImage != null) {
        g.drawImage(this.bgImage, 0, this.logoY, 20);
      } else if(this.frameImage != null) {
        g.drawImage(this.frameImage, 0, this.logoY, 20);
      }

      Game.instance.fontRenderer.drawStringAligned(g, Game.instance.appTitle, 156, this.logoY + 140, 1, 0, 2);
      if(this.loading && this.blink) {
        Game.instance.fontRenderer.drawStringAligned(g, Game.instance.promptText, 88, this.logoY + 15 + 116, 1, 0, 1);
      }


  }

  public void onKey(int key) {

         loading = false;

  }

}
