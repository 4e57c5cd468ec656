/*
 * Application canvas and singleton: the constructor stores itself in instance, loads the bitmap
 * fonts from images, then opens the title screen through TransitionScreen. Painting and key
 * handling go through the shared MessageDialog first, which draws over every screen and may
 * consume keys before the base class sees them. Sound goes through dispatchKey and flushPending,
 * both synchronized on this canvas. pendingKey decides whether hiding the canvas stops playback,
 * so initialize must run before that stop takes effect. Localized label arrays are held here for
 * the menus to read.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends GameCanvasBase {

	/**
	 * Set in the constructor; other classes reach fonts, labels and screens through this field.
	 */
	public static Game instance;

	public Hud mainMenuScreen;
	public QuickMenu quickMenu;
	public OptionsScreen2 optionsScreen2;
	public OptionsScreen optionsScreen;
	public ListScreen listScreen;
	public BlackjackScreen blackjackScreen;
	
	public FontRenderer fontRenderer;
	public FontRenderer numberFont;
	public FontRenderer textFont;
	public FontRenderer textRenderer;
	public FontRenderer smallFont;
	public FontRenderer bodyFont;
	public FontRenderer font;
	public FontRenderer bigFont;
	
	public MessageQueue messageQueue;
	
	public String promptText = Localizer.getString(74);
	public String lostMessage = Localizer.getString(75);
	public String[] menuLabels = new String[] { Localizer.getString(76),
												Localizer.getString(77),
												Localizer.getString(78),
												Localizer.getString(79),
												Localizer.getString(80),
												Localizer.getString(81) };											
	/**
	 * String 13 ends several of these arrays and is also the label of SettingsForm's back command.
	 */
	public String[] optionLabels = new String[] {  Localizer.getString(82),
												Localizer.getString(83),
												Localizer.getString(84),
												Localizer.getString(13) };

											
	public String[] profileLabels = new String[] {  Localizer.getString(85), Localizer.getString(13) };
	
public String[] playLabels = new String[] { Localizer.getString(86),
											Localizer.getString(87),
											Localizer.getString(88),
											Localizer.getString(13) };	

public String[] levelLabels = new String[] { Localizer.getString(86),
											 Localizer.getString(87),
											 Localizer.getString(89),
											 Localizer.getString(90) };
											
public String[] actionLabels = new String[] {  Localizer.getString(91),
											  Localizer.getString(92),
											  Localizer.getString(93),
											  Localizer.getString(94),
											  Localizer.getString(95),
											  Localizer.getString(96),
											  Localizer.getString(97),
											  Localizer.getString(98) };	
											  
public String[] maleNames = new String[] {  Localizer.getString(99),
											  Localizer.getString(100),
											  Localizer.getString(101),
											  Localizer.getString(102),
											  Localizer.getString(103),
											  Localizer.getString(104) };											
											
public String[] femaleNames = new String[] {  Localizer.getString(105),
											  Localizer.getString(106),
											  Localizer.getString(107),
											  Localizer.getString(108),
											  Localizer.getString(109),
											  Localizer.getString(110) };									
	
	public String pendingText;
	public int pendingKey = -1;
	public String appTitle;
	/** 1-based rows that the play menu [0] and the options menu [2] draw highlighted: their Back rows. */
	public int[] highlightedRows = new int[] { 4, 4, 4 };
	
	public Game(int w, int h, int d){
		super(w, h, d);	
		instance = this;

		
		// TransitionScreen.open runs last, so the title screen opens only after every font image
		// has loaded. Any exception skips the remaining steps.
		try {			
		// glyph width tables for the bitmap fonts
		short[] glyphWidths = new short[] { 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
										   						       2, 0, 6,
										   						       3, 6, 6, 6, 6, 6, 6, 6, 6, 0, 0, 0, 0, 0, 0,
										   						       0, 6, 6, 6, 6, 5, 5, 7, 6, 2, 5, 6, 5, 8, 6, 8, 6, 8, 6, 6, 6, 6, 6, 10, 6, 6, 5};

		fontRenderer = new FontRenderer();
		fontRenderer.loadGlyphs(Image.createImage("/035.png"), glyphWidths);
	
		textFont = new FontRenderer();
		textFont.loadGlyphs(Image.createImage("/071.png"), glyphWidths);
	
		textRenderer = new FontRenderer();
		textRenderer.loadGlyphs(Image.createImage("/073.png"), glyphWidths);

   			 // A new array is created for numberFont, so the earlier array object used by the
   			 // three renderers above is left unchanged.
   			 glyphWidths = new short[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 2, 6, 6, 6, 6, 6, 6, 6, 6};

		numberFont = new FontRenderer();
		numberFont.loadGlyphs(Image.createImage("/037.png"), glyphWidths);

			// This table is shared by smallFont, bodyFont, font and bigFont.
			glyphWidths = new short[] { 1,3,5,5,5,5,1,2,2,5,3,2,3,1,3,5,3,5,5,5,5,5,4,5,5,1,2,3,3,3,4,5,5,5,5,5,4,4,5,5,1,5,5,4,5,5,5,5,5,5,5,5,5,5,7,5,5,5,2,5,2,3,4,2,
										   						   0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,3,1,3,5};

		smallFont = new FontRenderer();
		smallFont.loadGlyphs(Image.createImage("/044.png"), glyphWidths);

		bodyFont = new FontRenderer();
		bodyFont.loadGlyphs(Image.createImage("/045.png"), glyphWidths);

		font = new FontRenderer();
		font.loadGlyphs(Image.createImage("/046.png"), glyphWidths);
	
		bigFont = new FontRenderer();
		bigFont.loadGlyphs(Image.createImage("/047.png"), glyphWidths);

			TransitionScreen.open(new TitleScreen());


		} catch(Exception e) { }
	}

	public void paintScreen(Graphics g) {
		super.paintScreen(g);
		// The dialog paints after the screen so it stays on top.
		MessageDialog.INSTANCE.paintDialog(g);	
	}
	
	public void onAction(int key) {
		// The dialog gets the key first; only keys it does not consume reach the base class.
		if (!MessageDialog.INSTANCE.handleDialogKey(key)) super.onAction(key);

		// An OK key while the dialog is still active closes the dialog, then repaintAndWait
		// redraws the screen without it.
		if (MessageDialog.INSTANCE.isActive() && this.isKeyOK(key)) {
			MessageDialog.INSTANCE.dismiss();

			instance.repaintAndWait();
		}
		// Key 0 opens a timed message under label 9, the same label SettingsForm uses for its OK
		// command.
		if (key == Canvas.KEY_NUM0) MessageDialog.INSTANCE.showTimed(Localizer.getString(111), Localizer.getString(9), null, -1L);		
		}

	public void onHide() {
		super.onHide();
		// Sound is stopped before the seat check, so playback ends whenever the canvas hides after
		// initialize has run.
		flushPending();
		// When BlackjackScreen.playerSeat is non-negative, hiding the canvas injects the 0 key.
		if (BlackjackScreen.playerSeat >= 0) instance.keyPressed(Canvas.KEY_NUM0);
	}
	
	public void onResume() {
	}

	/**
	 * Runs once the saved state is loaded, before the first sound: from now on hiding the canvas
	 * stops the sound that plays.
	 */
	public void initialize() {
		// Any value of 0 or more lets flushPending stop the sound; the starting value of -1 makes
		// flushPending return without stopping anything.
		pendingKey = 0;
	}

	public synchronized boolean flushPending() {
		// Both branches return true, so callers get no signal about whether a sound was stopped.
		if (pendingKey < 0) return true;
		SoundManager.stop();
		return true;
	}
	
	public synchronized void dispatchKey(int key) {
		// Sounds play only when enabled in GameState and while the base class has painting
		// enabled. The key value is passed to SoundManager as the sound to play.
		if (!GameState.soundOn) return;	
		if (!super.paintingEnabled) return;
		SoundManager.play(key);
		
	}

}
