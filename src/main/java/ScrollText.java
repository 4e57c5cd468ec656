/*
 * Scrollable box of wrapped text with a 3-pixel scroll bar on its right. setup measures the text
 * with FontRenderer, paint draws the visible part and the bar, and scroll moves by half a box for
 * each UP or DOWN. scrollOffset is zero or negative and shifts the text upward.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScrollText
{
	public String text = "";
	public int x, y, width, height;
	public int scrollOffset, spacing, lineGap, totalHeight, thumbHeight;
	public FontRenderer font;
	
	public void setup(final String s, final int x, final int y, final int width, final int height, final int spacing, final int lineGap, final FontRenderer font) {
		this.setText(s);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.spacing = spacing;
		this.lineGap = lineGap;
		this.font = font;
		this.totalHeight = font.wrappedTextHeight(s, width, spacing, lineGap);
		this.thumbHeight = 0;
		if (this.totalHeight > 0) {
			// The thumb is the visible fraction of the track. Example: height 100 with text 250
			// gives 40; text 80 gives 125, which is capped to 100 and disables both the thumb and
			// scrolling.
			this.thumbHeight = this.height * this.height / this.totalHeight;
			if (this.thumbHeight > this.height) {
				this.thumbHeight = this.height;
			}
		}
	}
	
	public void setText(final String text) {
		this.text = text;
		this.scrollOffset = 0;
	}
	
	public void paint(final Graphics graphics) {
		if (this.totalHeight > 0) {
			this.font.drawWrappedText(graphics, this.text, this.x, this.y, this.width, this.height, this.scrollOffset, this.spacing, this.lineGap);
			final int n = this.x + this.width + 3;
			// The thumb moves by the offset scaled to the track: offset −50 with height 100 and
			// text 250 puts it 20 pixels below y.
			final int n2 = this.y - this.scrollOffset * this.height / this.totalHeight;
			graphics.setClip(0, 0, 176, MainMidlet.screenHeight);
			graphics.setColor(10066329);
			graphics.fillRect(n, this.y, 3, this.height);
			if (this.thumbHeight != this.height) {
				graphics.setColor(5592575);
				graphics.fillRect(n, n2, 3, this.thumbHeight);
			}
		}
	}
	
	public boolean scroll(final int n) {
		final int scrollOffset = this.scrollOffset;
		if (this.thumbHeight != this.height) {
			switch (Game.instance.getGameAction(n)) {
				case Canvas.UP: {
					this.scrollOffset += this.height >> 1;
					break;
				}
				case Canvas.DOWN: {
					this.scrollOffset -= this.height >> 1;
					break;
				}
			}
			if (this.scrollOffset > 0) {
				this.scrollOffset = 0;
			}
			// The limits keep the offset between height − totalHeight and 0, so the last line can
			// reach the bottom of the box but not rise above it.
			if (this.scrollOffset < this.height - this.totalHeight) {
				this.scrollOffset = this.height - this.totalHeight;
			}
		}
		// Returns true only when the offset changed, so the caller can skip repainting otherwise.
		return scrollOffset != this.scrollOffset;
	}
}
