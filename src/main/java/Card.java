/*
 * Holds one playing card's rank, suit and deck index, and draws it as a 15x20 tile. It is face
 * down when drawCard gets color 0; otherwise the card's rank and suit sprites are drawn on a
 * colored face.
 */
import javax.microedition.lcdui.Graphics;

public class Card {

    /** Card value 1..13 */
    public int rank;
    /** Card suit (cardId / 13 + 1) */
    public int suit;
    /** Card deck index ((suit - 1) * 13 + rank - 1) */
    public int cardId;

    public int highlightColor;

    public void reset() {
        cardId = -1;
        rank = 0;
        suit = 0;
        highlightColor = 0;
    }

    /**
     * Splits the deck index into rank and suit. For example, id 27 gives rank 27 % 13 + 1 = 2 and
     * suit 27 / 13 + 1 = 3.
     */
    public void setCardId(int id) {
        this.cardId = id;
        this.rank = (id % 13) + 1;
        this.suit = (id / 13) + 1;
    }


    public void drawCard(Graphics g, int x, int y, int color) {
         g.setClip(0, 0, 352, MainMidlet.screenHeight);
         if (color == 0) {
             // face down
             g.setColor(0xBBBBFF);
             g.fillRect(x, y, 15, 20);
             g.setColor(0);
             g.drawRect(x, y, 14, 19);
         } else {
            // A nonzero highlightColor replaces the given face color. Sprite frames are rank-1 and
            // suit-1, so rank 1..13 draws frames 0..12.
            if (this.highlightColor != 0) {
                g.setColor(this.highlightColor);
            } else {
                g.setColor(color);
            }
            g.fillRect(x, y, 15, 20);
            g.setColor(0);
            g.drawRect(x, y, 14, 19);

            BlackjackScreen.instance.rankSprites.drawFrame(g, x+3, y+2, this.rank-1);
            BlackjackScreen.instance.suitSprites.drawFrame(g, x+2, y+9, this.suit-1);
         }
    }

}
