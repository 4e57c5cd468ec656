/*
 * Four-row in-game menu built on ItemMenu, with labels taken from the game. Row 1 opens a picker
 * for a player count from 2 to 6, which saves the choice and starts a session. Row 2 starts a
 * session with "6" players, row 3 shows the low-gold message and row 4 goes to the main menu.
 * currentIndex chooses between the list (0) and the picker (1) for painting and key handling.
 */
import javax.microedition.lcdui.Graphics;

public class QuickMenu extends ItemMenu
{
    public QuickMenu() {
        super.labels = Game.instance.playLabels;
        // Four rows, 21 pixels apart. Rows are painted up to labels.length, so playLabels must not
        // have more entries than itemY.
        super.itemY = new int[] { 72, 93, 114, 135 };
        super.locked = new boolean[super.itemY.length];
    }
    
    public void onUpdate() {
        super.onUpdate();
        // This runs after the base slide-in. When no gold is left and showTimed returns true, the
        // low-gold message is shown and the menu is repainted over it.
        if (GameState.getGold() <= 0L && MessageDialog.INSTANCE.showTimed(Localizer.getString(72), Localizer.getString(9), Localizer.getString(65), -1L)) {
            GameState.showLowGoldMessage();
            this.paintItems(BlackjackScreen.instance.bufferGraphics);
            Game.instance.repaintAndWait();
        }
    }
    
    public void onCreate() {
        switch (super.currentIndex) {
            case 1: {
                // Options run downward from "6", so 6 − playerCount is the list position of the
                // current value. For example, playerCount 4 gives position 2.
                MenuScreen.button.setBounds(30, this.itemY[super.currentIndex - 1] + 20, 55, 10, 6, 10, 6 - GameState.playerCount);
                // Options are added in descending order to match the position computed above.
                MenuScreen.button.add("6");
                MenuScreen.button.add("5");
                MenuScreen.button.add("4");
                MenuScreen.button.add("3");
                MenuScreen.button.add("2");
                break;
            }
        }
    }
    
    public void paintSelected(final Graphics graphics) {
        switch (super.currentIndex) {
            case 0: {
                super.paintSelected(graphics);
                break;
            }
            case 1: {
                MenuScreen.button.paint(graphics);
                break;
            }
        }
    }
    
    public void paintItemsAt(final Graphics graphics, final int[] array) {
        switch (super.currentIndex) {
            case 0: {
                super.paintItemsAt(graphics, array);
                // highlightedRows[0] is used as a 1-based item number here, so it must be 1–4.
                this.paintItem(graphics, Game.instance.highlightedRows[0]);
                break;
            }
            case 1: {
                // The picker panel is drawn at row 1's y position and ignores the animated
                // positions.
                this.paintPanel(graphics, 5, this.itemY[super.currentIndex - 1], 104, 86);
                break;
            }
        }
    }
    
    public void onKey(final int gameAction) {
        switch (super.currentIndex) {
            case 0: {
                this.handleNavigation(gameAction);
                if (super.confirmed) {
                    switch (super.cursor) {
                        case 1: {
                            this.requestScreen(super.cursor);
                            break;
                        }
                        case 2: {
                            SoundManager.stop();
                            BlackjackScreen.instance.beginSession(Localizer.getString(73), "6", true, true, 'L', 20L, 40L, 500L, 1500L, 800L, 500L, 200L, 0L, 0L);
                            break;
                        }
                        case 3: {
                            GameState.showLowGoldMessage();
                            this.paintItems(BlackjackScreen.instance.bufferGraphics);
                            Game.instance.repaintAndWait();
                            break;
                        }
                        case 4: {
                            Game.instance.setNextScreen(Game.instance.mainMenuScreen);
                            break;
                        }
                    }
                }
                break;
            }
            case 1: {
                final int handleKey = MenuScreen.button.handleKey(gameAction);
                // Here −2 returns to the list, and an index of 0 or more is a choice.
                if (handleKey == -2) {
                    this.requestScreen(0);
                    break;
                }
                if (handleKey > -1) {
                    // The option text becomes the player count, so every option must be a numeric
                    // string that fits in a byte.
                    GameState.playerCount = (byte)Integer.parseInt((String)MenuScreen.button.getItem(handleKey));
                    GameState.saveAll();
                    SoundManager.stop();
                    BlackjackScreen.instance.beginSession(Localizer.getString(73), GameState.playerCount + "", true, false, 'L', 20L, 40L, 500L, 1500L, 800L, 500L, 200L, 0L, 0L);
                    // Returning to the list here skips processKey, so it does not see the
                    // confirming key.
                    super.currentIndex = 0;
                    return;
                }
                break;
            }
        }
        // End and OK handling for both levels runs after the level-specific keys.
        this.processKey(gameAction);
    }
}
