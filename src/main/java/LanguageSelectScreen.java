/*
 * Shows a full-screen language picker. It lists names read from a resource and moves a highlight
 * with UP and DOWN. On FIRE it shows a loading line in the chosen language, loads that language's
 * string table into Localizer and hands the display to a new Game. The selected index picks both
 * the loading text and the table file, so the order of names in the resource must match
 * languageFiles.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LanguageSelectScreen extends Canvas
{
	public String[] languages;
	public int selectedIndex = 0;
	public boolean confirmed = false;

    /**
     * Indexed by selectedIndex; its five entries match the five names read from the resource.
     */
    public static String[] languageFiles =
    {
        "/English_utf.txt",
        "/French_utf.txt",
        "/Italian_utf.txt",
        "/German_utf.txt",
        "/Spanish_utf.txt"
    };

    /**
     * Set once a language is confirmed; from then on paint shows only the loading banner.
     */
    public boolean loading = false;

    public Font font;

    public LanguageSelectScreen()
    {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

        setFullScreenMode( true );

        languages = loadLanguages();
    }

   public void paint(Graphics g)
   {
    	drawMenu(g);
    }

    public void drawMenu(Graphics g) 
    {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setFont(font);
        if (loading){

           g.setColor(0x000000);
           // The band is centred vertically, with 3 pixels above and below the text line.
           g.fillRect(0, (getHeight() >> 1) - (g.getFont().getHeight() >> 1) - 3, getWidth(), g.getFont().getHeight() + 6);
           g.setColor(0xffffff);
           String[] loadingStrings = loadLoadingStrings();
           // The shift binds looser than the minus, so x is (screen width − text width) / 2, which
           // centres the text. While loading, the strings are read again from the resource on
           // every paint.
           g.drawString("" + loadingStrings[selectedIndex], getWidth() - (g.getFont().stringWidth(loadingStrings[selectedIndex])) >> 1, (getHeight() >> 1) - (g.getFont().getHeight() >> 1) - 1, Graphics.TOP | Graphics.LEFT);
           return;
        }

        // Row i starts at 15 + i × (lineHeight + 2), which leaves a 2-pixel gap between rows; text
        // sits one pixel above its band.
        int x = 10;
        int yStart = 15;
        int lineHeight = g.getFont().getHeight();
        int spacing = lineHeight + 2;

        int colorText = 0xffffff;
        int colorSelectedText = 0xffffff;
        int colorBack = 0x999999;
        int colorSelectedBack = 0x000000;

        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());

        for (int i = 0; i < languages.length; i++) {
            if (i == selectedIndex) {
                g.setColor(colorSelectedBack);
            } else {
                g.setColor(colorBack);
            }
            g.fillRect(0, yStart + i * spacing, getWidth(), lineHeight);
            if (i == selectedIndex) {
                g.setColor(colorSelectedText);
            } else {
                g.setColor(colorText);
            }
            g.drawString("" + languages[i], x, yStart + i * spacing - 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void handleKey(int key) 
    {   		
   			// Wraps between the first and the last name.
   			moveSelection(key,  0, languages.length - 1);
  	}

    public void moveSelection(int key, int min, int max) 
    {
  		confirmed = false;

        switch (getGameAction(key)) {
          case Canvas.UP:
              selectedIndex--;
              if (selectedIndex < min) selectedIndex = max;
              break;
          case Canvas.DOWN:
              selectedIndex++;
              if (selectedIndex > max) selectedIndex = min;
              break;
          case Canvas.FIRE:
              confirmed = true;
              break;
        }

  	}

   /**
    * Repainting and servicing the repaint before the load makes the loading banner appear before
    * the blocking load and the creation of Game.
    */
   public void keyPressed(  int keyCode )
   {
    	handleKey(keyCode);

        if( confirmed ){
            System.out.println("select = " + selectedIndex);
            loading = true;
            repaint();
            serviceRepaints();
            loadTextFile(languageFiles[selectedIndex]);
            MainMidlet.instance.setScreen(new Game( 176, MainMidlet.screenHeight, 1000));

        } else {
        	repaint();
       	}
    }

  	private String[] loadLanguages() {
  		return readStrings("/lang_sel.txt", 5);
  	}

    private String[] loadLoadingStrings() {
        return readStrings("/load_str.txt", 5);
  	}

    /**
     * Reads count strings in order, each in the length-prefixed modified UTF-8 form that readUTF
     * expects. Any failure is caught and printed, and the remaining entries stay null. The leading
     * slash makes the path absolute, so the class used for the lookup does not change which
     * resource is read.
     */
    private String[] readStrings(String file, int count){
        String[] strings = null;
        System.out.println("loadStrings");
        InputStream stream = null;
        DataInputStream dis = null;
        try
        {
            strings = new String[count];
            stream = strings.getClass().getResourceAsStream( file );
            dis = new DataInputStream( stream );

            for( int i = 0; i < strings.length; i++ )
            {
            	strings[i] = dis.readUTF();
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        finally
        {
            try {
            	if (dis != null) {
                    dis.close();
                }

                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e2) {
            }
        }

        return strings;
    }

    private void loadTextFile( String filename )
    {
    	Localizer.load(filename);
    }
  	
}
