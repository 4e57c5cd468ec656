/*
 * Keeps a vertical list of items and a selection, draws the rows that fit in a window of
 * visibleRows rows starting at topIndex, and moves the selection on key presses. setBounds clears
 * the list and sets the geometry, add fills the list, and then paint and handleKey share
 * selectedIndex and topIndex. After each change of the selection, topIndex moves just far enough
 * to keep the selected row inside the window. The selected row gets a highlight, optional scroll
 * arrows and the big font, while the other rows use the small font.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class BigFont {

	public Vector items = new Vector();
	public int originX;
	public int originY;
	public int cellWidth;
	public int rowHeight;
	public int visibleRows;
	public int maxChars;
	public int selectedIndex;
	public int topIndex;

	public void setBounds(int x, int y, int width, int rowHeight, int rows, int maxChars, int selected) {
		clear();
		this.originX = x;
		this.originY = y;
		this.cellWidth = width;
		this.rowHeight = rowHeight;
		this.visibleRows = rows;
		this.maxChars = maxChars;
		this.selectedIndex = selected;
		this.topIndex = 0;
		// Example: visibleRows 4 and selected 6 give topIndex 6 - 3 = 3, so rows 3 to 6 show.
		if (this.selectedIndex < this.topIndex) this.topIndex = this.selectedIndex;
		else if (this.selectedIndex > this.topIndex + (this.visibleRows - 1)) 
			this.topIndex = this.selectedIndex - (this.visibleRows - 1);
	}

	public void clear() { items.removeAllElements(); }

	public void add(Object item) { items.addElement(item); }

	public Object getItem(int index) { return items.elementAt(index); }
	
	public void drawSelected(Graphics g, String label, int x, int y, int width, int height, boolean showTop, boolean showBottom) {
		// The clip is reset to the full 176-pixel-wide screen first, because the arrow drawing
		// below narrows it.
		g.setClip(0, 0, 176, MainMidlet.screenHeight);
		g.setColor(0x5555ff);
		g.fillRoundRect(x, y - 1, width, height, 4, 4);
		// scroll arrows sit at the right edge of the highlight
		int arrowX = x + width - 5;
		if (showTop) {
			// The 3x2 clip shows only the top-left corner of overlayImage. The lower arrow draws
			// the image 3 pixels further left, so it shows the next 3x2 region of the image
			// instead.
			g.setClip(arrowX, y - 4, 3, 2);
			g.drawImage(BlackjackScreen.instance.overlayImage, arrowX, y - 4, 20);
		}
		if (showBottom) {
			g.setClip(arrowX, y + height + 1, 3, 2);
			g.drawImage(BlackjackScreen.instance.overlayImage, arrowX - 3, y + height + 1, 20);
		}

		Game.instance.bigFont.drawStringAligned(g, label, x + (width >> 1), y, 1, maxChars, 1);
	}
	
	public void paint(Graphics g) {
		// Rows left from topIndex, capped at visibleRows: with 10 items, topIndex 8 and 4 visible
		// rows, only rows 8 and 9 are drawn.
		int c = (items.size() - topIndex); 	
		if (c > visibleRows) c = visibleRows;
		int curY = originY;
		for (int n = topIndex; n < topIndex + c; n++) {
			String label = items.elementAt(n).toString();
			// Arrows are requested only when rows exist above or below the selection.
			if (selectedIndex == n) drawSelected(g, label, originX, curY, cellWidth, 7, n > 0, n < items.size() - 1);
			else Game.instance.smallFont.drawStringAligned(g, label, originX + (cellWidth >> 1), curY, 1, maxChars, 1);
			curY += rowHeight;
		}
	}

	/**
	 * Returns -2 for the End key, the selected index for OK, and -1 otherwise; on an empty list
	 * only End gets a different answer from -1.
	 */
	public int handleKey(int key) {
		if (Game.instance.isKeyEnd(key)) return -2;
		if (!items.isEmpty()) {
			if (Game.instance.isKeyOK(key)) return selectedIndex;
			switch (Game.instance.getGameAction(key)) {

				// Up from row 0 wraps to the last row and Down from the last row wraps to 0: with
				// 5 items, Up from 0 gives 4.
				case Canvas.UP: selectedIndex--;	
								if (selectedIndex < 0) selectedIndex = items.isEmpty() ? 0 : items.size() - 1;
								break;
				case Canvas.DOWN: selectedIndex++;
								  if (selectedIndex > items.size() - 1) selectedIndex = 0; 
								  break;
			}
			if (selectedIndex < topIndex) topIndex = selectedIndex;
			else if (selectedIndex > topIndex + (visibleRows - 1)) topIndex = selectedIndex - (visibleRows - 1);
		}	
		return -1;
	}

}
