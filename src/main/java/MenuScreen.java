/*
 * Base menu screen with shared drawing helpers and a deferred screen switch. requestScreen only
 * records the target in pendingScreen; the next onTick calls onExit, moves currentIndex to the
 * target and calls onUpdate, which runs the subclass's onCreate. onTick then passes each queued
 * message to onItem and calls processKeys after each one. All drawing is clipped to the 176 px
 * wide area and uses images held by BlackjackScreen.instance.
 */
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Screen {

    public static DualTextLabel panel =new DualTextLabel();
    public static BigFont button = new BigFont();

    public int currentIndex = 0;
    /**
     * -1 means no switch is waiting. Any other value is the index that onTick will move to.
     */
    public int pendingScreen = -1;
    public static ScrollText infoBox = new ScrollText();

    public void paintFrame(Graphics g) {
        g.setClip(0, 0, 176, MainMidlet.screenHeight);
        g.setColor(0xffffff);
        g.fillRect(0, 0, 176, MainMidlet.screenHeight);
    }

    public void onCreate() {

    }

    public void onUpdate() {
        this.onCreate();
    }

    /**
     * Each entry starts at index 0 and drops any switch left over from an earlier visit.
     */
    public void onEnter() {
        this.pendingScreen = -1;
        this.currentIndex = 0;
    }

    /**
     * Keys are cleared first, so a press that led here is not seen again by the next page.
     */
    public void requestScreen(int screenIndex) {
        Game.instance.clearKeys();
        this.pendingScreen = screenIndex;
        Game.instance.setYieldCount(1);
    }

    /**
     * Draws a black rounded box with a white one inset by 2 px. The inner box is 5 px smaller in
     * each size, so w = 100 gives an inner width of 95.
     */
    public void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setClip(0, 0, 176, MainMidlet.screenHeight);
        g.setColor(0);
        g.fillRoundRect(x, y, w, h, 8, 8);

        g.setColor(0x00FFFFFF);
        g.fillRoundRect(x+2, y+2, w-3-2, h-3-2, 7, 7);
    }

    /**
     * Below the title, three text lines at x 165 and y 24, 34 and 44 show the name, the sex (text
     * 3 when playerSex is 0, else text 4) and the gold.
     */
    public void drawTitledPanel(Graphics g, String title) {
        this.drawHeaderPanel(g, title, 54);
        Game.instance.smallFont.drawStringAligned(g, Localizer.getString(1)+GameState.playerName, 165, 24, 1, 0xF, 2);
        Game.instance.smallFont.drawStringAligned(g, Localizer.getString(2)+(GameState.playerSex==0?Localizer.getString(3):Localizer.getString(4)), 165, 34, 1, 0xF , 2);
        Game.instance.smallFont.drawStringAligned(g, Localizer.getString(5)+ GameState.gold, 165, 44, 1, 0x0, 2);
    }

    /** A panel with a top band with title text. At (5,5) */
    public void drawHeaderPanel(Graphics g, String title, int h) {
        // The panel spans x 5 to 171, leaving a 5 px margin on each side of the 176 px width.
        final int x = 5, w = 176-5-5;
        int y = 5;

        final int iconSz = 16;
        final int mainX = 56;

        g.setClip(0, 0, 176, MainMidlet.screenHeight);
        // Title rounded box
        g.setColor(0);
        // The title box starts 16 px lower than the main box, leaving room for the status icon
        // above it. For h = 54 it runs from y 21 with height 38.
        g.fillRoundRect(x, y+iconSz, 65, h-iconSz, 8, 8);

        // Main round box
        g.fillRoundRect(x+mainX, y, w-mainX, h, 8, 8);

        g.setColor(0x00FFFFFF);
        g.fillRoundRect(x+2, y+iconSz+2, 60, h-iconSz-5, 7, 7);

        // The main box starts at x 61 and is 110 px wide. Its white inset is 105 px wide and h - 5
        // high.
        g.fillRoundRect(x+mainX+2, y+2, w-mainX-5, h-5, 7, 7);

        g.drawImage(BlackjackScreen.instance.statusImage, 51, 5, Graphics.TOP|Graphics.LEFT);

        Game.instance.bodyFont.drawStringColored(g, title, 168, 9, 1, 0, 2, 0);
    }

    public void drawBackdrop(Graphics g) {
        g.setClip(0, 0, 176, MainMidlet.screenHeight);

        // The corner
        g.drawImage(BlackjackScreen.instance.cornerImage, 0, 0, Graphics.TOP|Graphics.LEFT);

        // The deck
        g.drawImage(BlackjackScreen.instance.deckImage, 148, 42, Graphics.TOP|Graphics.LEFT);

        // The bottom bar
        g.setColor(0);
        // The 13 px black bar sits flush with the bottom of the screen, whatever the screen
        // height.
        g.fillRect(0, MainMidlet.screenHeight-13, 352, 13);
        g.drawImage(BlackjackScreen.instance.cursorImage, 88, 201, Graphics.HCENTER|Graphics.VCENTER);
    }

    /**
     * onExit runs before currentIndex changes, so it still sees the page being left. pendingScreen
     * is cleared before onUpdate, so a request made during onUpdate stays pending for the next
     * tick.
     */
    public void onTick() {
        if (this.pendingScreen != -1) {
            this.onExit();
            this.currentIndex = this.pendingScreen;
            this.pendingScreen = -1;
            this.onUpdate();
        }

        if (Game.instance.messageQueue != null) {
            // The count is read on each pass while the lock on the messages array is held. After
            // all messages are handled, resetCount empties the queue.
            synchronized (Game.instance.messageQueue.messages) {
                Message[] items = Game.instance.messageQueue.messages;
                for (int i = 0; i < Game.instance.messageQueue.messageCount; i++) {
                    this.onItem(items[i]);
                    Game.instance.processKeys();
                }
                Game.instance.messageQueue.resetCount();
            }
        }
    }

    public void paint(Graphics g) {
        g.drawImage(BlackjackScreen.instance.bufferImage, 0, 0, Graphics.TOP|Graphics.LEFT);
    }

    public void onItem(Message m) {

    }

    /**
     * The HUD is drawn first, so the footer image is painted on top of it.
     */
    public void renderFrame(Graphics g) {
        Hud.draw(g);
        drawFooter(g);
    }

    private void drawFooter(Graphics g) {
        g.setClip(0, 0, 176, MainMidlet.screenHeight);
        // Bottom image
        g.drawImage(BlackjackScreen.instance.slotImage, 3, 184, 0);
    }

    /**
     * Bit 1 of iconFlags adds the glow image at the bottom right and bit 2 adds the slot image at
     * the bottom left, both 12 px above the bottom edge. A value of 3 draws both.
     */
    public void drawPanelWithIcons(Graphics g, int x, int y, int w, int h, int iconFlags) {
        this.drawPanel(g, x, y, w, h);
        g.setClip(0, 0, 176, MainMidlet.screenHeight);

        if ((iconFlags & 1) != 0) {
            g.drawImage(BlackjackScreen.instance.glowImage, x + w - 3 - BlackjackScreen.instance.glowImage.getWidth(), y + h - 12, Graphics.TOP|Graphics.LEFT);
        }
        if ((iconFlags & 2) != 0) {
            g.drawImage(BlackjackScreen.instance.slotImage, x + 2, y + h - 12, Graphics.TOP|Graphics.LEFT);
        }
    }
}
