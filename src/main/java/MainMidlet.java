/*
 * Records the single instance, sets the screen size, loads the English text and shows a Game that
 * is 176 pixels wide and screenHeight pixels tall.
 */
import javax.microedition.lcdui.Display;

public class MainMidlet extends MidletBase {
    public static MainMidlet instance;
    
    public static int screenWidth;
    /**
     * Other classes read screenHeight for clipping and layout.
     */
    public static int screenHeight;
    static {
        screenWidth = 176;
        screenHeight = 208;
    }
    
    public static boolean started;
    
    static {
        started = false;
    }
    
    public MainMidlet() {
        instance = this;
        if (false) {
            final LanguageSelectScreen languageSelect = new LanguageSelectScreen();
            Display.getDisplay(this).setCurrent(languageSelect);
        }
        else {
            Localizer.load("/English_utf.txt");
            this.setScreen(new Game(176, MainMidlet.screenHeight, 1000));
        }
    }
}
