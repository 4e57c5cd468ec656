/*
 * Lays out and draws a one- or two-part text label on a screen 176 pixels wide, with a slash
 * between the two parts, and lets the left and right keys pick which part is shown in the big
 * font. One of the two layout methods fills the position fields that paint and handleKey then
 * read, and handleKey returns the new selection.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class DualTextLabel {
   public String leftText;
   public String rightText;
   public int x;
   public int y;
   public int width;
   /**
    * True when the right part is the selected one, drawn in the big font.
    */
   public boolean rightSelected;
   public int leftX;
   public int slashX;
   public int rightX;

   public void layoutLeftFirst(String left, String right, int cx, int ty, boolean selectFirst) {
      y = ty;
      leftText = left;
      rightText = right;
      if (rightText == null) {
         width = 5 + Game.instance.bigFont.stringWidth(left, 1, 0) + 5;
         x = cx - (width >> 1);
         leftX = x + 5;
         rightSelected = false;
      } else {
         leftText = right;
         rightText = left;
         int lw = Game.instance.bigFont.stringWidth(leftText, 1, 0);
         int sw = Game.instance.bigFont.charWidth('/');
         width = 5 + lw + 3 + sw + 3 + Game.instance.bigFont.stringWidth(rightText, 1, 0) + 5;
         x = cx - (width >> 1);
         leftX = x + 5;
         slashX = leftX + lw + 3;
         rightX = slashX + sw + 3;
         rightSelected = selectFirst;
      }
   }

   public void layoutFixed(String right, String left, int cx, int ty, boolean selectFirst) {
      y = ty;
      leftText = left;
      rightText = right;
      int lw = Game.instance.bigFont.stringWidth(leftText, 1, 0);
      int sw = Game.instance.bigFont.charWidth('/');
      Game.instance.bigFont.stringWidth(rightText, 1, 0);
      // Width 113 marks this layout, and paint then draws no background bar and no slash.
      width = 113;
      x = cx - (width >> 1);
      leftX = x + 5 - 38 + 20 + 10 + 5;
      slashX = leftX + lw + 3;
      rightX = slashX + sw + 3 + 76 - 10 - 7 + 46;
      rightSelected = selectFirst;
   }

   public void paint(Graphics g) {
      g.setClip(0, 0, 176, MainMidlet.screenHeight);
      g.setColor(5592575);
      if (width != 113) {
         g.fillRoundRect(x, y, width, 7, 4, 4);
      }
      int textY = y + 1;
      // The unselected part uses the small font.
      if (!rightSelected) {
         Game.instance.bigFont.drawString(g, leftText, leftX, textY, 1);
         if (rightText != null) {
            Game.instance.smallFont.drawString(g, rightText, rightX, textY, 1);
         }
      } else {
         Game.instance.smallFont.drawString(g, leftText, leftX, textY, 1);
         if (rightText != null) {
            Game.instance.bigFont.drawString(g, rightText, rightX, textY, 1);
         }
      }
      if (rightText != null && width != 113) {
         Game.instance.bigFont.drawChar(g, '/', slashX, textY);
      }
   }

   public boolean handleKey(int key) {
      if (rightText == null) {
         // A single-text label has no second part to switch to.
         return rightSelected;
      }
      // Other keys leave the selection unchanged.
      switch (Game.instance.getGameAction(key)) {
      case Canvas.RIGHT:
         rightSelected = true;
         break;
      case Canvas.LEFT:
         rightSelected = false;
         break;
      }
      return rightSelected;
   }
}
