/*
 * Draws one frame of a horizontal strip: setup divides the image size by the given counts to get
 * the frame size. drawFrame clips to one frame and shifts the image left so only that frame shows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {
	public Image image;
	public int frameWidth;
	public int frameHeight;
	public int cellWidth;
	public int cellHeight;

	public void setup(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		// The arguments are counts: a 60-pixel-wide image with 5 gives 12-pixel frames, and
		// drawFrame for frame 2 then draws the image at x - 24.
		this.frameWidth = image.getWidth() / frameWidth;
		this.frameHeight = image.getHeight() / frameHeight;
		cellWidth = this.frameWidth;
		cellHeight = this.frameHeight;
	}
	
	public void drawFrame(Graphics g, int x, int y, int frame) {
		g.setClip(x, y, cellWidth, cellHeight);
		frame *= frameWidth;
		g.drawImage(image, x - frame, y, 20);	
	
	}
}
