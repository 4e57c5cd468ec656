/*
 * Draws bitmap text from a strip of glyph images and measures it with the same width rules, so
 * layout and drawing agree. Printable ASCII from '!' maps to strip frames by subtracting '!'.
 * Lower-case letters reuse the upper-case frames, and every other character becomes a 2-pixel gap.
 * Single characters feed the string drawers, which add a fixed spacing after each glyph and can
 * centre or right-align. The wrapping pair breaks text at spaces, at the '|' separator and at
 * width overflow: one draws a scrolled window of the text and the other returns its total height
 * for sizing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FontRenderer {
    public ImageStrip glyphSet;
    /**
     * Character that forces a line break in wrapped text and is skipped when drawing there; the
     * static initializer sets it to '|'.
     */
    public static char separatorChar;
    
    static {
        FontRenderer.separatorChar = '|';
    }
    
    public FontRenderer() {
        this.glyphSet = new ImageStrip();
    }
    
    /**
     * Every width and height used for drawing and measuring comes from the strip configured here.
     */
    public void loadGlyphs(final Image image, final short[] array) {
        this.glyphSet.setup(image, array);
    }
    
    /**
     * Passes -1 as the colour, which is the value that skips the background fill.
     */
    public int drawChar(final Graphics graphics, final char c, final int n, final int n2) {
        return this.drawCharWithBackground(graphics, c, n, n2, -1);
    }
    
    /**
     * Returns the horizontal advance in pixels so callers can place the next character. Example:
     * 'a' (97) gives 97 − 33 = 64, then 64 − 32 = 32, the same frame as 'A' (65 − 33 = 32).
     */
    public int drawCharWithBackground(final Graphics graphics, final char c, final int n, final int n2, final int color) {
        int width;
        if (c <= ' ' || c >= '\u007f') {
            width = 2;
        }
        else {
            int n3 = c - '!';
            // lower case letters share the upper case glyphs
            if (c > '`' && c < '{') {
                n3 -= 32;
            }
            width = this.glyphSet.getWidth(n3);
            // The fill reaches one pixel past the glyph on every side, which is why the position
            // is offset by −1 and the size grows by 2.
            if (color != -1) {
                graphics.setClip(0, 0, 176, MainMidlet.screenHeight);
                graphics.setColor(color);
                graphics.fillRect(n - 1, n2 - 1, width + 2, this.glyphSet.getHeight() + 2);
            }
            this.glyphSet.drawFrame(graphics, n, n2, n3);
        }
        return width;
    }
    
    public void drawString(final Graphics graphics, final String s, final int n, final int n2, final int n3) {
        this.drawStringColored(graphics, s, n, n2, n3, 0, 0, -1);
    }
    
    public void drawStringAligned(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4, final int n5) {
        this.drawStringColored(graphics, s, n, n2, n3, n4, n5, -1);
    }
    
    /**
     * n4 picks the alignment: 1 centres on n, 2 right-aligns to n, and any other value draws from
     * n. The measured width includes the spacing after the last character. Example: three 5-pixel
     * glyphs with spacing 1 measure 18, so centring on 88 starts drawing at 79.
     */
    public void drawStringColored(final Graphics graphics, final String s, int n, final int n2, final int n3, int length, final int n4, final int n5) {
        graphics.setClip(0, 0, 176, MainMidlet.screenHeight);
        if (s != null) {
            // A length of zero, below zero or past the end means the whole string.
            if (length <= 0 || length > s.length()) {
                length = s.length();
            }
            switch (n4) {
                case 1: {
                    n -= this.stringWidth(s, n3, length) >> 1;
                    break;
                }
                case 2: {
                    n -= this.stringWidth(s, n3, length);
                    break;
                }
            }
            for (int i = 0; i < length; ++i) {
                n += this.drawCharWithBackground(graphics, s.charAt(i), n, n2, n5) + n3;
            }
        }
    }
    
    public int charWidth(final char c) {
        int n;
        if (c <= ' ' || c >= '\u007f') {
            n = 2;
        }
        else {
            int n2 = c - '!';
            if (c > '`' && c < '{') {
                n2 -= 32;
            }
            n = this.glyphSet.getWidth(n2);
        }
        return n;
    }
    
    /**
     * Sums the glyph width plus spacing n for each of the first length characters, with 0 meaning
     * the whole string.
     */
    public int stringWidth(final String s, final int n, int length) {
        int n2 = 0;
        if (length == 0) {
            length = s.length();
        }
        if (s != null) {
            for (int i = 0; i < length; ++i) {
                n2 += this.charWidth(s.charAt(i)) + n;
            }
        }
        return n2;
    }
    
    public int getLineHeight() {
        return this.glyphSet.getHeight();
    }
    
    /**
     * After the string the parameters are the left edge, the top of the visible window, the wrap
     * width, the window height, a vertical scroll offset added to every line, the spacing after
     * each glyph and the extra gap between lines. Lines outside the window are measured but not
     * drawn, so the lines below them keep the same layout.
     */
    public int drawWrappedText(final Graphics graphics, final String s, final int x, final int y, final int n2, final int n3, final int n4, final int n5, final int n6) {
        if (s == null) {
            return 0;
        }
        final int lineHeight = this.getLineHeight();
        int n7 = 0;
        final int n8 = x;
        int lineY = y + n4;
        // Each character is drawn before the overflow test, so reserving the width of 'W' leaves
        // room for the character that crosses the limit.
        final int maxWidth = n2 - this.charWidth('W');
        for (int length = s.length(), j = 0; j < length; ++j) {
            final char char1 = s.charAt(j);
            if (char1 != FontRenderer.separatorChar) {
                int w;
                // only draw lines inside the visible area
                if (lineY > y - lineHeight && lineY < y + n3) {
                    w = this.drawChar(graphics, char1, n8 + n7, lineY);
                }
                else {
                    w = this.charWidth(char1);
                }
                n7 += w;
            }
            // The last character always closes its line, so a partial final line is counted in the
            // running height.
            if (n7 > maxWidth || char1 == FontRenderer.separatorChar || j == length - 1) {
                lineY += lineHeight + n6;
                n7 = 0;
            }
            n7 += n5;
            // At a space, this looks ahead to the end of the next word (the next space, the
            // separator or the string end). If that word would overflow, the line wraps now so the
            // word is not split.
            if (char1 == ' ') {
                int index = s.indexOf(32, j + 1);
                if (index == -1) {
                    index = s.length();
                }
                int index2 = s.indexOf(FontRenderer.separatorChar, j + 1);
                if (index2 == -1) {
                    index2 = s.length();
                }
                if (n7 + this.stringWidth(s.substring(j, ((index < index2) ? index : index2) - 1), 1, 0) > maxWidth) {
                    lineY += lineHeight + n6;
                    n7 = 0;
                }
            }
        }
        // Each line added lineHeight plus the gap, so removing the start offset and one trailing
        // gap leaves the text height. Example: two lines of 8 pixels with gap 2 give 20 − 2 = 18.
        return lineY - y - n4 - n6;
    }
    
    /**
     * Repeats the line breaking of drawWrappedText without drawing, with n as the wrap width, n2
     * as the glyph spacing and n3 as the line gap. An empty string returns −n3.
     */
    public int wrappedTextHeight(final String s, final int n, final int n2, final int n3) {
        final int lineHeight = this.getLineHeight();
        int i = 0;
        int n5 = 0;
        final int n6 = n - this.charWidth('W');
        for (int length = s.length(), j = 0; j < length; ++j) {
            final char char1 = s.charAt(j);
            i += this.charWidth(char1);
            if (i > n6 || char1 == FontRenderer.separatorChar || j == length - 1) {
                n5 += lineHeight + n3;
                i = 0;
            }
            i += n2;
            if (char1 == ' ') {
                int n7 = s.indexOf(32, j + 1);
                if (n7 == -1) {
                    n7 = s.length();
                }
                int n8 = s.indexOf(FontRenderer.separatorChar, j + 1);
                if (n8 == -1) {
                    n8 = s.length();
                }
                if (i + this.stringWidth(s.substring(j, ((n7 < n8) ? n7 : n8) - 1), 1, 0) > n6) {
                    n5 += lineHeight + n3;
                    i = 0;
                }
            }
        }
        return n5 - n3;
    }
}
