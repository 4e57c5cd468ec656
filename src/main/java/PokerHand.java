/*
 * Holds one seat's dealt cards, finds the best five-card poker hand among them and draws the
 * seat's label box. evaluateHand tries the hand checks from strongest to weakest over a range of
 * cards. The first check that matches sets handRank, handScore and topCard, and while
 * BlackjackScreen.instance.dealing is set it fills heldCards with the cards forming the hand; the
 * highest unused cards then fill the rest as kickers weighed into tieBreak. compareTo orders two
 * seats by those three values. showMessage animates the label box through the shared gaugeHeight
 * and message fields.
 */
import javax.microedition.lcdui.Graphics;

public class PokerHand extends SaveSlot {
   public String caption = "";
   /**
    * Up to seven dealt cards, of which only the first cardCount slots are in use; the hand scans
    * also stop at a card whose cardId is -1.
    */
   public Card[] cards = new Card[7];
   public int cardCount;
   /**
    * The five cards making the evaluated hand, kickers included; filled only while dealing.
    */
   public Card[] heldCards = new Card[5];
   public int heldCount;
   public long elapsedTime;
   public long pauseTime;
   public long spent;
   public long savedScore;
   /**
    * Rank sets of the lowest and highest straights; an ace is rank 1.
    */
   public int[] wheelRanks = new int[]{1, 2, 3, 4, 5};
   public int[] royalRanks = new int[]{10, 11, 12, 13, 1};
   /**
    * Hand category: 1 suited ten-to-ace, 2 other suited straight, 3 suited ace-to-five, 4 four of
    * a kind, 5 full house, 6 flush, 7 ten-to-ace straight, 8 other straight, 9 ace-to-five
    * straight, 10 three of a kind, 11 two pairs, 12 one pair, 13 high card.
    */
   public int handRank;
   /**
    * Orders hands of equal handRank; tieBreak only settles ties left after it.
    */
   public int handScore;
   public int tieBreak;
   /**
    * Used only for its rank, the top rank of the evaluated hand.
    */
   public Card topCard = new Card();
   /**
    * Drawn height of the label box, from 0 to 20 pixels; text appears only at 20.
    */
   public int gaugeHeight;
   public int focusIndex;
   public int turnIndex;
   public String message;
   /**
    * Value 2 makes isActive false.
    */
   public int mode;

   public boolean isEmpty() {
      return super.timestamp <= 0L;
   }

   public boolean hasValue() {
      return super.timestamp > 0L;
   }

   public PokerHand() {
      int index = 0;

      // Every slot gets its Card up front, so later code calls reset and setCardId without null
      // checks.
      while (index < this.cards.length) {
         this.cards[index] = new Card();
         ++index;
      }

      index = 0;

      while (index < this.heldCards.length) {
         this.heldCards[index] = new Card();
         ++index;
      }

      this.reset2();
   }

   public void drawItem(int x, int y, int delay) {
      Graphics g = BlackjackScreen.instance.bufferGraphics;
      // One animation frame: the seat background under the 46 by 20 box is redrawn before the
      // label, so a shorter box leaves none of the previous frame behind. The region is then
      // repainted with the given delay, and pending keys are processed.
      g.setClip(x, y, 46, 20);
      BlackjackScreen.instance.drawSeats(g, BlackjackScreen.instance.tableX, BlackjackScreen.instance.tableY);
      this.drawLabel(g, x, y, true);
      Game.instance.timedRepaintRegion(delay, x, y, 46, 20);
      Game.instance.processKeys();
   }

   public void showMessage(String text, int x, int y) {
      // The box collapses by 5 per frame (20, 15, 10, 5) and reopens (0, 5, 10, 15), each frame
      // with delay 35. The message is then shown at full height with delay 800, after which the
      // collapse and reopen repeat, starting from 18.
      for (this.gaugeHeight = 20; this.gaugeHeight > 0; this.gaugeHeight -= 5) {
         this.drawItem(x, y, 35);
      }

      while (this.gaugeHeight < 20) {
         this.drawItem(x, y, 35);
         this.gaugeHeight += 5;
      }

      this.gaugeHeight = 20;
      this.message = text;
      this.drawItem(x, y, 800);
      this.message = null;

      for (this.gaugeHeight -= 2; this.gaugeHeight > 0; this.gaugeHeight -= 5) {
         this.drawItem(x, y, 35);
      }

      while (this.gaugeHeight < 20) {
         this.drawItem(x, y, 35);
         this.gaugeHeight += 5;
      }

      this.gaugeHeight = 20;
      this.message = null;
      this.drawItem(x, y, 0);
      // Hands control back to the action phase once the message has been shown.
      BlackjackScreen.instance.phase = BlackjackScreen.PHASE_ACTION;
   }

   public void saveScore() {
      // Flag 'g' makes isActive true unless mode is 2; reset2 turns it into 's'.
      super.validFlag = 'g';
      this.savedScore = super.timestamp;
   }

   public void reset2() {
      this.clearCards();
      this.pauseTime = 0L;
      this.elapsedTime = 0L;
      // Starts as the weakest hand with no score.
      this.handRank = 13;
      this.tieBreak = 0;
      this.handScore = 0;
      this.gaugeHeight = 20;
      this.focusIndex = -1;
      this.turnIndex = 0;
      this.mode = -1;
      this.spent = 0L;
      if (super.validFlag == 'g') {
         super.validFlag = 's';
      }
   }

   public void drawLabel(Graphics g, int x, int y, boolean selected) {
      // Keeps the box vertically centred in its 20-pixel band: at gauge 10 it starts 5 pixels down
      // and is clipped to 10 pixels.
      y = y + 10 - (this.gaugeHeight >> 1);
      g.setClip(x, y, 46, this.gaugeHeight);
      g.drawImage(BlackjackScreen.instance.tileImage, x, y, 20);
      // The border is black for an inactive seat, yellow when selected and grey otherwise.
      if (!this.isActive()) {
         g.setColor(0);
      } else if (selected) {
         g.setColor(16776960);
      } else {
         g.setColor(11184810);
      }

      g.drawRect(x, y, 45, this.gaugeHeight - 1);
      if (this.gaugeHeight == 20) {
         if (this.message != null) {
            // x + 23 is the centre of the 46-pixel box.
            Game.instance.font.drawStringColored(g, this.message, x + 23, y + 7, 1, 0, 1, 0);
         } else {
            Game.instance.bigFont.drawStringColored(g, this.caption, x + 23, y + 3, 1, 0, 1, 0);
            Game.instance.bigFont.drawStringColored(g, this.formatScore(), x + 23, y + 12, 1, 0, 1, 0);
         }
      }
   }

   // Formats the score with thousands separators, abbreviating large values with K, M or B.
   public String formatScore() {
      // 40 characters hold any long's digits, separators and suffix.
      char[] buffer = new char[40];
      int pos = buffer.length;
      int n = 0;
      String digits = String.valueOf(super.timestamp);
      int length = digits.length();
      // Dropped digits are cut, not rounded. Example: 1234567 has 7 digits, so 3 are dropped with
      // a K suffix, and the remaining 1234 is written right to left with a comma after every third
      // digit, giving 1,234K.
      if (length > 12) {
         n = 9;
         pos--;
         buffer[pos] = 66;
      } else if (length > 9) {
         n = 6;
         pos--;
         buffer[pos] = 77;
      } else if (length > 6) {
         n = 3;
         pos--;
         buffer[pos] = 75;
      }

      length -= n;
      n = 0;

      while (n < length) {
         if (n != 0 && n % 3 == 0) {
            --pos;
            buffer[pos] = 44;
         }

         --pos;
         buffer[pos] = digits.charAt(length - 1 - n);
         ++n;
      }

      return new String(buffer, pos, buffer.length - pos);
   }

   public void drawCards(Graphics g, int x, int y, int style) {
      // At most the first two dealt cards are drawn, 16 pixels apart.
      int shown = this.cardCount < 2 ? this.cardCount : 2;

      for (int idx = 0; idx < shown; ++idx) {
         this.cards[idx].drawCard(g, x, y, style);
         x += 16;
      }
   }

   public void drawCardRow(Graphics g, int x, int y, int style) {
      // Like drawCards, this shows at most two cards.
      int shown = this.cardCount < 2 ? this.cardCount : 2;

      for (int idx = 0; idx < shown; ++idx) {
         this.cards[idx].drawCard(g, x, y, style);
         x += 16;
      }
   }

   public void drawHeldCards(Graphics g, int x, int y, int style) {
      for (int idx = 0; idx < this.heldCount; ++idx) {
         this.heldCards[idx].drawCard(g, x, y, style);
         x += 16;
      }
   }

   public boolean isActive() {
      return super.validFlag == 'g' && this.mode != 2;
   }

   public void clearCards() {
      int index = 0;

      while (index < this.cards.length) {
         this.cards[index].reset();
         ++index;
      }

      index = 0;

      while (index < this.heldCards.length) {
         this.heldCards[index].reset();
         ++index;
      }

      this.cardCount = 0;
      this.heldCount = 0;
   }

   public void addCard(int cardId) {
      // The caller must keep cardCount below 7.
      this.cards[this.cardCount++].setCardId(cardId);
   }

   /**
    * Exchange sort in place over the first count values; a count of 0 or 1 leaves the array
    * unchanged.
    */
   public void sortAscending(int[] values, int count) {
      if (count > 1) {
         for (int i = 0; i < count - 1; ++i) {
            for (int j = i + 1; j < count; ++j) {
               if (values[i] > values[j]) {
                  int tmp = values[i];
                  values[i] = values[j];
                  values[j] = tmp;
               }
            }
         }
      }
   }

   // Aces sort as the highest rank.
   public void sortByRank(Card[] list, int count) {
      if (count > 1) {
         for (int i = 0; i < count - 1; ++i) {
            for (int j = i + 1; j < count; ++j) {
               // The swap moves Card references, so a sorted copy shares its cards with the source
               // array.
               int left = list[i].rank == 1 ? 14 : list[i].rank;
               int right = list[j].rank == 1 ? 14 : list[j].rank;
               if (left > right) {
                  Card tmp = list[i];
                  list[i] = list[j];
                  list[j] = tmp;
               }
            }
         }
      }
   }

   public boolean containsAll(int[] values, int count, int[] wanted) {
      boolean result = true;

      // Exactly five wanted values are checked, whatever the length of wanted; values must hold at
      // least count entries.
      for (int i = 0; i < 5; ++i) {
         int found = 0;

         for (int j = 0; j < count; ++j) {
            if (wanted[i] == values[j]) {
               found = 1;
            }
         }

         if (found == 0) {
            result = false;
            break;
         }
      }

      return result;
   }

   // Returns 1 for a ten-to-ace straight, 2 for ace-to-five, 3 for any other straight and 0 for none;
   // on a straight its five ranks are left at the start of the array.
   public int classifyHand(int[] ranks, int count) {
      if (count < 5) {
         return 0;
      } else {
         int[] run = new int[count];
         // The caller's array is sorted and compacted in place, so its first entries change even
         // when no straight is found.
         this.sortAscending(ranks, count);
         int unique = 0;

         // A rank is kept only if no later entry equals it, so each run of equal ranks keeps its
         // last copy; the final entry, always the last of its rank, is added after the loop.
         // Example: {5, 3, 4, 3, 6, 7, 2} sorts to {2, 3, 3, 4, 5, 6, 7} and compacts to the six
         // ranks 2 to 7.
         for (int idx = 0; idx < count - 1; ++idx) {
            int dups = 0;

            for (int other = idx + 1; other < count; ++other) {
               if (ranks[idx] == ranks[other]) {
                  ++dups;
               }
            }

            if (dups == 0) {
               ranks[unique] = ranks[idx];
               ++unique;
            }
         }

         ranks[unique] = ranks[count - 1];
         int uniqueCount = unique + 1;
         // The ten-to-ace check comes first, so a set holding both that run and ace-to-five counts
         // as ten-to-ace.
         if (this.containsAll(ranks, uniqueCount, this.royalRanks)) {
            System.arraycopy(this.royalRanks, 0, ranks, 0, 5);
            return 1;
         } else if (this.containsAll(ranks, uniqueCount, this.wheelRanks)) {
            System.arraycopy(this.wheelRanks, 0, ranks, 0, 5);
            return 2;
         } else {
            int straights = 0;
            int low = 0;

            // Runs may start from 2 to 9, since a start of 10 is the ten-to-ace case, and low ends
            // on the highest matching start. For ranks 2 to 7, the runs from 2 and from 3 both
            // match, and 3 to 7 is kept.
            for (int idx = 0; idx < uniqueCount; ++idx) {
               if (ranks[idx] >= 2 && ranks[idx] <= 9) {
                  for (int step = 0; step < 5; ++step) {
                     run[step] = ranks[idx] + step;
                  }

                  if (this.containsAll(ranks, uniqueCount, run)) {
                     ++straights;
                     low = ranks[idx];
                  }
               }
            }

            if (straights != 0) {
               for (int step = 0; step < 5; ++step) {
                  ranks[step] = low + step;
               }

               return 3;
            } else {
               return 0;
            }
         }
      }
   }

   /**
    * Copies the first card of the rank in [from, to) into the next held slot, so each call adds at
    * most one card.
    */
   public void holdRank(int from, int to, int rank) {
      for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
         if (this.cards[idx].rank == rank) {
            this.heldCards[this.heldCount++].setCardId(this.cards[idx].cardId);
            break;
         }
      }
   }

   public void holdRankAndSuit(int from, int to, int rank, int suit) {
      for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
         if (this.cards[idx].rank == rank && this.cards[idx].suit == suit) {
            this.heldCards[this.heldCount++].setCardId(this.cards[idx].cardId);
            break;
         }
      }
   }

   public void holdAllOfRank(int from, int to, int rank) {
      // Copies every card of the rank but stops once five are held; a full house that holds two
      // cards of a second three-of-a-kind relies on this.
      for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
         if (this.cards[idx].rank == rank) {
            this.heldCards[this.heldCount++].setCardId(this.cards[idx].cardId);
         }

         if (this.heldCount >= 5) {
            break;
         }
      }
   }

   public void holdAllOfSuit(int from, int to, int suit) {
      for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
         if (this.cards[idx].suit == suit) {
            this.heldCards[this.heldCount++].setCardId(this.cards[idx].cardId);
         }

         if (this.heldCount >= 5) {
            break;
         }
      }
   }

   public boolean checkStraightFlush(int from, int to) {
      // The range length, not the number of dealt cards, decides whether five cards are possible.
      if (to - from < 5) {
         return false;
      } else {
         int[] suitCounts = new int[7];
         int suit = 0;

         for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
            // Suits run from 1 to 4 and are counted at index suit - 1; with at most seven cards
            // only one suit can reach five.
            ++suitCounts[this.cards[idx].suit - 1];
         }

         for (int idx = 0; idx < 4; ++idx) {
            if (suitCounts[idx] >= 5) {
               suit = idx + 1;
               break;
            }
         }

         if (suit == 0) {
            return false;
         } else {
            int result = 0;
            int[] ranks = new int[7];

            for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
               if (this.cards[idx].suit == suit) {
                  ranks[result++] = this.cards[idx].rank;
               }
            }

            result = this.classifyHand(ranks, result);
            if (result == 1) {
               this.handRank = 1;
            } else if (result == 2) {
               this.handRank = 3;
            } else if (result == 3) {
               this.handRank = 2;
            }

            if (result != 0) {
               // ranks[4] is the top of the run: 1 for ten-to-ace and 5 for ace-to-five. Only the
               // other runs add a score, so 5 to 9 adds 90, while the two end cases tie on score.
               this.topCard.rank = ranks[4];
               if (result == 3) {
                  this.handScore += this.topCard.rank * 10;
               }

               if (BlackjackScreen.instance.dealing) {
                  this.heldCount = 0;
                  this.holdRankAndSuit(from, to, ranks[0], suit);
                  this.holdRankAndSuit(from, to, ranks[1], suit);
                  this.holdRankAndSuit(from, to, ranks[2], suit);
                  this.holdRankAndSuit(from, to, ranks[3], suit);
                  this.holdRankAndSuit(from, to, ranks[4], suit);
               }
            }

            return result != 0;
         }
      }
   }

   public boolean checkFourOfKind(int from, int to) {
      if (to - from < 4) {
         return false;
      } else {
         int[] rankCounts = new int[14];

         for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
            // Ranks 1 to 13 index the counts directly, and index 0 is unused.
            ++rankCounts[this.cards[idx].rank];
         }

         for (int rank = 1; rank <= 13; ++rank) {
            if (rankCounts[rank] >= 4) {
               this.handRank = 4;
               // An ace scores as 14, above a king.
               if (rank == 1) {
                  this.handScore += 14;
               } else {
                  this.handScore += rank;
               }

               this.topCard.rank = rank;
               if (BlackjackScreen.instance.dealing) {
                  this.heldCount = 0;
                  // Only the four cards are held; evaluateHand adds the kicker.
                  this.holdAllOfRank(from, to, rank);
               }

               return true;
            }
         }

         return false;
      }
   }

   public boolean checkFullHouse(int from, int to) {
      if (to - from < 5) {
         return false;
      } else {
         int[] rankCounts = new int[14];
         int trips = 0;
         int pairs = 0;
         int tripRank = 0;
         int pairRank = 0;

         for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
            ++rankCounts[this.cards[idx].rank];
         }

         // The scan is ascending, so a later rank replaces the stored one unless an ace (1) is
         // already stored. The ace, or else the highest rank, is kept. Of two three-of-a-kinds
         // the other one is the pair.
         for (int rank = 1; rank <= 13; ++rank) {
            if (rankCounts[rank] >= 3) {
               ++trips;
               if (tripRank != 1) {
                  if (tripRank != 0) {
                     pairRank = tripRank;
                  }

                  tripRank = rank;
               } else {
                  pairRank = rank;
               }
            } else if (rankCounts[rank] >= 2) {
               ++pairs;
               if (pairRank != 1) {
                  pairRank = rank;
               }
            }
         }

         if (trips != 0 && (trips >= 2 || pairs != 0)) {
            this.handRank = 5;
            // Three-of-a-kind ranks are shifted 4 bits so they outweigh any pair rank up to 14,
            // and 224 is an ace, 14 << 4. Example: kings over fours give 208 + 4 = 212, and fours
            // over kings give 64 + 13 = 77.
            if (tripRank == 1) {
               this.handScore += 224;
               this.handScore += pairRank;
            } else {
               this.handScore += tripRank << 4;
               if (pairRank == 1) {
                  this.handScore += 14;
               } else {
                  this.handScore += pairRank;
               }
            }

            this.topCard.rank = tripRank;
            if (BlackjackScreen.instance.dealing) {
               this.heldCount = 0;
               this.holdAllOfRank(from, to, tripRank);
               this.holdAllOfRank(from, to, pairRank);
            }

            return true;
         } else {
            return false;
         }
      }
   }

   public boolean checkFlush(int from, int to) {
      if (to - from < 5) {
         return false;
      } else {
         int[] suitCounts = new int[7];
         int suit = 0;

         for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
            ++suitCounts[this.cards[idx].suit - 1];
         }

         for (int idx = 0; idx < 4; ++idx) {
            if (suitCounts[idx] >= 5) {
               suit = idx + 1;
               break;
            }
         }

         if (suit == 0) {
            return false;
         } else {
            int count = 0;
            int[] ranks = new int[7];

            for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
               if (this.cards[idx].suit == suit) {
                  ranks[count++] = this.cards[idx].rank;
               }
            }

            // Ranks ascend with the ace first, as rank 1.
            this.sortAscending(ranks, count);
            this.handRank = 6;
            int scored = 0;

            for (int idx = count - 1; idx >= 0; --idx) {
               // Each rank r weighs 2 to the power r + 4, and an ace weighs 262144, the weight of
               // rank 14, so a larger sum means a higher set of cards read from the top down.
               // Example: 2, 5, 9, J, K add 2^17 + 2^15 + 2^13 + 2^9 here and 2^6 below.
               this.handScore += (1 << ranks[idx]) * 4 * 4;
               ++scored;
               if (scored >= 4) {
                  break;
               }
            }

            // The ace is added here because it sorts lowest. When an ace is present, the loop
            // above already covered the four highest other cards; else the fifth highest is added.
            if (ranks[0] == 1) {
               this.handScore += 262144;
               this.topCard.rank = 1;
            } else {
               this.handScore += (1 << ranks[count - 5]) * 4 * 4;
               this.topCard.rank = ranks[count - 1];
            }

            if (BlackjackScreen.instance.dealing) {
               this.heldCount = 0;
               // Holds the five scored cards: the ace, if any, then the highest of the suit.
               if (ranks[0] == 1) {
                  this.holdRankAndSuit(from, to, 1, suit);
               }

               for (int idx = count - 1; idx >= 0 && this.heldCount < 5; --idx) {
                  this.holdRankAndSuit(from, to, ranks[idx], suit);
               }

               // The held cards end in ascending order, as drawHeldCards shows them from left to
               // right.
               this.sortByRank(this.heldCards, 5);
            }

            return true;
         }
      }
   }

   public boolean checkStraight(int from, int to) {
      // n is the range length; slots past a card with cardId -1 stay 0.
      int n = to - from;
      if (n < 5) {
         return false;
      } else {
         int[] ranks = new int[n];

         for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
            ranks[idx - from] = this.cards[idx].rank;
         }

         n = this.classifyHand(ranks, n);
         if (n == 1) {
            this.handRank = 7;
         } else if (n == 2) {
            this.handRank = 9;
         } else if (n == 3) {
            this.handRank = 8;
         }

         int top;
         // Only ordinary straights add a score, ten times the top rank. For the two end cases
         // topCard takes ranks[0], which is 10 or the ace.
         if (n == 3) {
            this.handScore += ranks[4] * 10;
            top = ranks[4];
         } else {
            top = ranks[0];
         }

         this.topCard.rank = top;
         boolean found = n != 0;
         if (found && BlackjackScreen.instance.dealing) {
            this.heldCount = 0;
            this.holdRank(from, to, ranks[0]);
            this.holdRank(from, to, ranks[1]);
            this.holdRank(from, to, ranks[2]);
            this.holdRank(from, to, ranks[3]);
            this.holdRank(from, to, ranks[4]);
         }

         return found;
      }
   }

   public boolean scoreRemainder(int from, int to) {
      int[] rankCounts = new int[14];
      int trips = 0;
      int pairs = 0;
      int[] best = new int[4];

      for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
         ++rankCounts[this.cards[idx].rank];
      }

      // Ranks scan upward, so best[0] ends on the last three-of-a-kind found and pairs collect in
      // ascending order in best; an ace, as rank 1, comes first.
      for (int rank = 1; rank <= 13; ++rank) {
         if (rankCounts[rank] >= 3) {
            best[0] = rank;
            ++trips;
         } else if (rankCounts[rank] >= 2) {
            best[pairs] = rank;
            ++pairs;
         }
      }

      // High card: best[0] ends on the ace if one is present, else on the highest rank, and is
      // weighed as in a flush; the four kickers are weighed into tieBreak.
      if (trips == 0 && pairs == 0) {
         this.handRank = 13;
         best[0] = 0;

         for (int idx = from; idx < to && this.cards[idx].cardId != -1; ++idx) {
            if (this.cards[idx].rank == 1) {
               best[0] = this.cards[idx].rank;
            } else if (best[0] != 1 && best[0] < this.cards[idx].rank) {
               best[0] = this.cards[idx].rank;
            }
         }

         this.handScore += best[0] == 1 ? 262144 : (1 << best[0]) * 4 * 4;
         this.topCard.rank = best[0];
         if (BlackjackScreen.instance.dealing) {
            this.heldCount = 0;
            this.holdAllOfRank(from, to, best[0]);
         }
      } else {
         if (trips != 0) {
            this.handRank = 10;
            // Three of a kind and one pair score the rank times 100, and an ace scores 1400, the
            // value of rank 14.
            if (best[0] == 1) {
               this.handScore += 1400;
            } else {
               this.handScore = this.handScore + best[0] * 100;
            }

            this.topCard.rank = best[0];
         } else if (pairs == 1) {
            this.handRank = 12;
            if (best[0] == 1) {
               this.handScore += 1400;
            } else {
               this.handScore = this.handScore + best[0] * 100;
            }

            this.topCard.rank = best[0];
         } else if (pairs >= 2) {
            this.handRank = 11;
            // With a pair of aces, best[0] is 1 and the top other pair joins it; otherwise the two
            // highest pairs count, weighed as in a flush. Example: pairs of 3, 8 and Q count the 8
            // and the Q.
            if (best[0] == 1) {
               this.handScore += 262144;
               this.handScore += (1 << best[pairs - 1]) * 4 * 4;
               this.topCard.rank = best[0];
            } else {
               this.handScore += (1 << best[pairs - 2]) * 4 * 4;
               this.handScore += (1 << best[pairs - 1]) * 4 * 4;
               this.topCard.rank = best[pairs - 1];
            }
         }

         if (BlackjackScreen.instance.dealing) {
            this.heldCount = 0;
            if (pairs >= 2) {
               if (best[0] == 1) {
                  this.holdAllOfRank(from, to, best[0]);
                  this.holdAllOfRank(from, to, best[pairs - 1]);
               } else {
                  this.holdAllOfRank(from, to, best[pairs - 1]);
                  this.holdAllOfRank(from, to, best[pairs - 2]);
               }
            } else {
               // One pair or three of a kind holds all cards of best[0]; for a high card that is a
               // single card.
               this.holdAllOfRank(from, to, best[0]);
            }
         }
      }

      // Always true, as the last check in the chain.
      return true;
   }

   public void evaluateHand(int from, int to) {
      this.handRank = 13;
      this.tieBreak = 0;
      this.handScore = 0;
      // Short-circuiting stops at the first check that matches, so the strongest matching category
      // is kept; scoreRemainder runs only when all five checks fail.
      if (!this.checkStraightFlush(from, to) && !this.checkFourOfKind(from, to) && !this.checkFullHouse(from, to) && !this.checkFlush(from, to) && !this.checkStraight(from, to)) {
         this.scoreRemainder(from, to);
      }

      // Fill the remaining held slots with the highest unused cards as kickers.
      if (BlackjackScreen.instance.dealing && this.heldCount < 5) {
         // Kickers come from all cardCount dealt cards, not only from the range, and cards already
         // held are skipped by cardId. Example: a pair of eights with A, K, 9, 4 and 2 takes A, K
         // and 9, adding 2^18 + 2^17 + 2^13 to tieBreak.
         Card[] sorted = new Card[this.cardCount];
         System.arraycopy(this.cards, 0, sorted, 0, this.cardCount);
         this.sortByRank(sorted, this.cardCount);

         for (int idx = this.cardCount - 1; idx >= 0; --idx) {
            int cardId = sorted[idx].cardId;

            for (int held = 0; held < this.heldCount; ++held) {
               if (cardId == this.heldCards[held].cardId) {
                  cardId = -1;
                  break;
               }
            }

            if (cardId != -1) {
               this.heldCards[this.heldCount].setCardId(cardId);
               // Only the kickers held beside the hand add to tieBreak, so five cards count.
               if (this.heldCards[this.heldCount].rank == 1) {
                  this.tieBreak += 262144;
               } else {
                  this.tieBreak += (1 << this.heldCards[this.heldCount].rank) * 4 * 4;
               }

               // Kickers get a distinct highlight colour.
               this.heldCards[this.heldCount].highlightColor = 12303359;
               if (++this.heldCount >= 5) {
                  break;
               }
            }
         }
      }

   }

   // A lower handRank is a stronger hand.
   public int compareTo(PokerHand other) {
      // Returns 1 when this hand wins, -1 when it loses and 0 on a full tie; equal categories
      // compare handScore, then tieBreak.
      if (this.handRank == other.handRank) {
         if (this.handScore > other.handScore) {
            return 1;
         } else if (this.handScore < other.handScore) {
            return -1;
         } else if (this.tieBreak > other.tieBreak) {
            return 1;
         } else if (this.tieBreak < other.tieBreak) {
            return -1;
         } else {
            return 0;
         }
      } else {
         return this.handRank < other.handRank ? 1 : -1;
      }
   }
}
