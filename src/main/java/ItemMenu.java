/*
 * Shows a numbered vertical menu on the game's buffered screen. Rows at itemY show a digit, a dot
 * and a label, and a 1-based cursor marks the selected row. Locked rows are drawn lighter and the
 * cursor skips them. On entry the cursor moves to the first unlocked row, and on update and exit
 * the rows slide out of, or back into, the cursor row frame by frame. Key handling differs between
 * the list level, where currentIndex is 0, and deeper levels, which End or OK send back to the
 * list.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ItemMenu extends MenuScreen
{
	/**
	 * 1-based row number; subtract 1 to index labels, itemY and locked.
	 */
	public int cursor = 1;
	public boolean confirmed = false;
	public String[] labels;
	public int[] itemY;
	public boolean[] locked;
	/**
	 * Static scratch buffers for the slide animation, shared by all menus and sized for at most 10
	 * rows.
	 */
	public static int[] animPositions = new int[10];
	public static int[] animTargets = new int[10];
	
	public ItemMenu() {
		super();
	}
	
	/**
	 * If every row is locked, the cursor keeps its previous value.
	 */
	public void onEnter() {
		for (int i = 0; i < locked.length; ++i) {
			if (!locked[i]) {
				cursor = i + 1;
				break;
			}
		}
		super.onEnter();
	}
	
	public void onUpdate() {
		this.onCreate();
		this.animateTo(BlackjackScreen.instance.bufferGraphics, false);
	}
	
	/**
	 * When the pending screen is 0, the cursor takes the current index, so returning to the list
	 * keeps the row whose number matches the level being left; otherwise the cursor resets to the
	 * first row.
	 */
	public void onExit() {
		this.animateTo(BlackjackScreen.instance.bufferGraphics, true);
		if (this.pendingScreen == 0) {
			this.cursor = super.currentIndex;
		}
		else {
			this.cursor = 1;
		}
	}
	
	public void paint(final Graphics graphics) {
		// Anchor 20 is TOP | LEFT. The buffer holds the rows as last animated, and the highlight
		// is painted on top of it.
		graphics.drawImage(BlackjackScreen.instance.bufferImage, 0, 0, 20);
		this.paintSelected(graphics);
	}
	
	// slides the items out from the cursor row, or back into it when collapsing
	public void animateTo(final Graphics graphics, final boolean b) {
		if (super.currentIndex < this.itemY.length && this.itemY.length > 0) {
			final int length = this.itemY.length;
			int[] array = ItemMenu.animTargets;
			for (int i = 0; i < length; ++i) {
				array[i] = this.itemY[i];
			}
			int[] array2 = ItemMenu.animPositions;
			for (int j = 0; j < length; ++j) {
				array2[j] = array[this.cursor - 1];
			}
			// Collapsing swaps the two roles, so rows start at itemY and all converge on the
			// cursor row.
			if (b) {
				final int[] swap = array2;
				array2 = array;
				array = swap;
			}
			boolean b2;
			do {
				b2 = true;
				for (int k = 0; k < length; ++k) {
					if (array2[k] < array[k]) {
						// Row k steps 2 × |cursor − 1 − k| pixels per frame, so evenly spaced rows
						// all arrive together. Example: with cursor 1 and rows 21 apart, row 2
						// covers 21 pixels at 2 per frame and row 4 covers 63 at 6 per frame, and
						// clamping ends both in 11 frames. The cursor row steps 0 but already
						// starts on its target.
						array2[k] += 2 * ((this.cursor - 1 - k > 0) ? (this.cursor - 1 - k) : (-(this.cursor - 1 - k)));
						b2 = false;
						// Clamping lands a row exactly on its target, which the loop's completion
						// test depends on.
						if (array2[k] > array[k]) {
							array2[k] = array[k];
						}
					}
					else if (array2[k] > array[k]) {
						array2[k] -= 2 * ((this.cursor - 1 - k > 0) ? (this.cursor - 1 - k) : (-(this.cursor - 1 - k)));
						b2 = false;
						if (array2[k] < array[k]) {
							array2[k] = array[k];
						}
					}
				}
				this.paintItemsAt(graphics, array2);
				Game.instance.waitFrame(60);
			} while (!b2);
			return;
		}
		// Without a usable row set, the menu is painted once in place instead of animated.
		this.paintItems(BlackjackScreen.instance.bufferGraphics);
		Game.instance.repaintAndWait();
	}
	
	public void paintItems(final Graphics graphics) {
		if (super.currentIndex < this.itemY.length) {
			this.paintItemsAt(graphics, this.itemY);
		}
		else {
			this.paintItemsAt(graphics, null);
		}
	}
	
	public void paintItemsAt(final Graphics graphics, final int[] array) {
		this.paintFrame(graphics);
		for (int i = 0; i < this.labels.length; ++i) {
			// Rows are painted at the positions passed in rather than at itemY, so the animation
			// can move them.
			final int n2 = array[i];
			graphics.setClip(0, 0, 176, MainMidlet.screenHeight);
			if (this.locked[i]) {
				graphics.setColor(13421772);
			}
			else {
				graphics.setColor(10066329);
			}
			graphics.fillRect(0, n2, 176, 13);
			final int n3 = n2 + 3;
			// i + 49 is the digit for the 1-based row number, so i = 0 gives '1'. Text sits 3
			// pixels into the 13-pixel band.
			Game.instance.fontRenderer.drawChar(graphics, (char)(i + 49), 18, n3);
			Game.instance.fontRenderer.drawChar(graphics, '.', 24, n3);
			Game.instance.fontRenderer.drawString(graphics, this.labels[i], 29, n3, 1);
		}
		this.drawBackdrop(graphics);
		this.renderFrame(graphics);
	}
	
	public void drawPanelWithIcons(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
		super.drawPanelWithIcons(graphics, n, n2, n3, n4, n5);
		this.paintItem(graphics, super.currentIndex);
	}
	
	public void paintPanel(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
		this.drawPanelWithIcons(graphics, n, n2, n3, n4, 3);
	}
	
	public void paintSelected(final Graphics graphics) {
		if (super.currentIndex < this.labels.length && this.labels.length > 0) {
			graphics.setClip(0, 0, 176, MainMidlet.screenHeight);
			int n = this.itemY[this.cursor - 1];
			graphics.setColor(0);
			graphics.fillRect(0, n, 176, 13);
			n += 3;
			Game.instance.fontRenderer.drawChar(graphics, (char)(this.cursor + 48), 18, n);
			Game.instance.fontRenderer.drawChar(graphics, '.', 24, n);
			Game.instance.fontRenderer.drawString(graphics, this.labels[this.cursor - 1], 29, n, 1);
		}
	}
	
	/**
	 * n is a 1-based row number. The rounded band starts 5 pixels in, unlike the square band in
	 * paintSelected.
	 */
	public void paintItem(final Graphics graphics, final int n) {
		graphics.setClip(0, 0, 176, MainMidlet.screenHeight);
		int n2 = this.itemY[n - 1];
		graphics.setColor(0);
		graphics.fillRoundRect(5, n2, 176, 13, 5, 5);
		n2 += 3;
		Game.instance.fontRenderer.drawChar(graphics, (char)(n + 48), 18, n2);
		Game.instance.fontRenderer.drawChar(graphics, '.', 24, n2);
		Game.instance.fontRenderer.drawString(graphics, this.labels[n - 1], 29, n2, 1);
	}
	
	public boolean processKey(final int n) {
		// At the list level End leaves for the main menu; at deeper levels End and OK both return
		// to the list. Only OK reports the key as handled.
		if (Game.instance.isKeyEnd(n)) {
			if (super.currentIndex == 0) {
				Game.instance.setNextScreen(Game.instance.mainMenuScreen);
			}
			else {
				this.requestScreen(0);
			}
		}
		else if (Game.instance.isKeyOK(n)) {
			if (super.currentIndex != 0) {
				this.requestScreen(0);
			}
			return true;
		}
		return false;
	}
	
	public void handleNavigation(final int n) {
		if (super.currentIndex < this.labels.length) {
			this.moveSelection(n, 1, this.labels.length);
		}
	}
	
	/**
	 * Moves the 1-based cursor between n2 and n3 inclusive and wraps at both ends; FIRE only sets
	 * confirmed.
	 */
	public void moveSelection(final int n, final int n2, final int n3) {
		this.confirmed = false;
		System.out.println("AAA " + n);
		final int gameAction = Game.instance.getGameAction(n);
		System.out.println("BBB " + gameAction);
		System.out.println("Canvas.DOWN " + 6);
		switch (gameAction) {
			case Canvas.UP: {
				--this.cursor;
				if (this.cursor < n2) {
					this.cursor = n3;
					break;
				}
				break;
			}
			case Canvas.DOWN: {
				++this.cursor;
				if (this.cursor > n3) {
					this.cursor = n2;
					break;
				}
				break;
			}
			case Canvas.FIRE: {
				this.confirmed = true;
				break;
			}
		}
		// skip locked items
		while (this.locked[this.cursor - 1]) {
			++this.cursor;
			if (this.cursor > n3) {
				this.cursor = n2;
			}
		}
	}
}
