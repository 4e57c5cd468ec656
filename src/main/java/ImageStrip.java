/*
 * Draws one frame of a horizontal strip image whose frames have varying widths, by clipping to the
 * frame and shifting the image left by the frame's offset.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageStrip {
   public Image image;
   public short[] offsets;
   public short[] widths;
   public int height;

   public void setup(Image src, short[] widthData) {
      image = src;
      widths = widthData;
      height = image.getHeight();
      offsets = new short[widths.length];
      // Offsets are running sums of the widths: widths {10, 12, 8} give offsets {0, 10, 22}.
      for (int idx = 0; idx < widths.length - 1; idx++) {
         offsets[idx + 1] = (short)(offsets[idx] + widths[idx]);
      }
   }

   public void drawFrame(Graphics g, int x, int y, int idx) {
      if (idx >= widths.length) {
         return;
      }
      g.setClip(x, y, widths[idx], height);
      g.drawImage(image, x - offsets[idx], y, 20);
   }

   public int getWidth(int idx) {
      if (idx >= widths.length) {
         return 0;
      }
      return widths[idx];
   }

   public int getHeight() {
      return height;
   }
}
