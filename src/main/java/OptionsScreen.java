/*
 * Options submenu with four rows. At index 0 the row list is navigated; indices 1 to 3 show a
 * two-choice panel under the chosen row for sound, music or vibration. Each choice is written
 * straight into GameState, and onCreate saves all settings when a page is entered through the
 * switch in MenuScreen.onTick. Choosing the row after the last settings row returns to the main
 * menu.
 */
import javax.microedition.lcdui.Graphics;

public class OptionsScreen extends ItemMenu { // Submenu


    public OptionsScreen() {
        this.labels = Game.instance.optionLabels;
        // Rows are 21 px apart starting at y 72. Settings index n uses row n-1.
        this.itemY = new int[] { 72, 72+21, 72+21+21, 72 + 21 * 3 };
        this.locked = new boolean[this.itemY.length];

    }

    public void onCreate() {
        // Saves first, so changes made on the page being left are stored before the next panel is
        // laid out.
        GameState.saveAll();

        switch (this.currentIndex) {
            case 1:
                // The panel sits 25 px below its row. For example, index 2 uses row y 93 and is
                // placed at y 118.
                panel.layoutLeftFirst(Localizer.getString(68),Localizer.getString(69),
                    55, this.itemY[ this.currentIndex-1] + 25, GameState.soundOn);
                break;
            case 2:
                panel.layoutLeftFirst(Localizer.getString(68),Localizer.getString(69),
                    55, this.itemY[ this.currentIndex-1] + 25, GameState.musicEnabled);
                break;
            case 3:
                panel.layoutLeftFirst(Localizer.getString(70),Localizer.getString(71),
                    55, this.itemY[ this.currentIndex-1] + 25, GameState.vibrateOn);
                break;
        }
    }

    public void paintItemsAt(Graphics g, int[] offsets) {
        switch (this.currentIndex) {
            case 0:
                super.paintItemsAt(g, offsets);
                break;
            case 1:
            case 2:
            case 3:
                // A 104x60 panel is drawn at the selected row's y in place of the row list.
                this.paintPanel(g, 5, this.itemY[this.currentIndex-1], 104, 60);
                break;
        }

        // This row highlight is drawn on every page, including the list page.
        this.paintItem(g, Game.instance.highlightedRows[2]);
    }

    public void paintSelected(Graphics g) {
        switch (this.currentIndex) {
            case 0:
                super.paintSelected(g);
                break;
            case 1:
            case 2:
            case 3:
                this.panel.paint(g);
                break;
        }
    }

    public void onKey(int keyCode) {
         switch (this.currentIndex) {
                case 0:
                    this.handleNavigation(keyCode);
                    if (this.confirmed) {
                        // A cursor equal to itemY.length (4) leaves for the main menu. A cursor
                        // equal to currentIndex requests nothing.
                        if (this.cursor == this.itemY.length) {
                            Game.instance.setNextScreen(Game.instance.mainMenuScreen);
                            break;
                        } else if (this.cursor != this.currentIndex) {
                            this.requestScreen(this.cursor);
                        }
                    }
                    break;
                case 1:
                    // The panel's answer is stored at once. It is saved the next time onCreate
                    // runs.
                    GameState.soundOn = this.panel.handleKey(keyCode);
                    break;
                case 2:
                    GameState.musicEnabled = this.panel.handleKey(keyCode);
                    break;
                case 3:
                    GameState.vibrateOn = this.panel.handleKey(keyCode);
                    break;
         }
        // Runs after every branch, whatever the page.
        this.processKey(keyCode);
    }
}
