/*
 * Runs a six-seat betting card game screen with blinds, checks, calls, bets, raises and folds, two
 * private cards per seat and five shared cards. Everything is drawn into an off-screen buffer,
 * which paint copies to the display, while onKey reads keys for whichever of three panels is
 * showing. A round starts when dealCards sends 17 shuffled card codes through the message queue.
 * onItem reacts to incoming messages by storing those codes, the seat list and each seat's action,
 * and then calls updateTurn. updateTurn moves play to the next active seat, works out its bet
 * range, and either waits for the local player or picks an action automatically, advancing stages
 * until finishRound splits the pot and drawSummary shows the result. Fields such as phase,
 * roundStage, actionCount, streak, clock and pot are shared by all of these methods, and the
 * static instance field points at the most recently constructed screen.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main card table game screen.
 */
public class BlackjackScreen extends ItemMenu {
    // player action states
    private static final int ST_SMALL_BLIND = 0;
    /**
     * ST_ values are compared with the mode that onItem reads from each action message. They use
     * the same numbering as the BET_ kinds, so actionLabels[player.mode] shows the same label that
     * was offered as an option.
     */
    private static final int ST_BIG_BLIND   = 1;
    private static final int ST_FOLD        = 2;
    private static final int ST_CHECK       = 3;
    private static final int ST_CALL        = 4;
    private static final int ST_BET         = 5;
    private static final int ST_RAISE       = 6;

    /**
     * BET_ kinds index actionLabels and are the kinds passed to submitBet. pickOption depends on
     * their numeric order: it keeps the highest enabled kind not above the one asked for.
     * BET_LEAVE is the highest of them and is handled in onKey by resetTable instead of being
     * submitted.
     */
    private static final int BET_SMALL_BLIND = 0;
    private static final int BET_BIG_BLIND = 1;
    private static final int BET_FOLD = 2;
    private static final int BET_CHECK = 3;
    private static final int BET_CALL = 4;
    private static final int BET_BET = 5;
    private static final int BET_RAISE = 6;
    private static final int BET_LEAVE = 7;

    /**
     * These values are stored in super.currentIndex and decide which branch of onKey and drawTable
     * runs.
     */
    private static final int PANEL_TITLE   = 0;
    private static final int PANEL_MENU    = 1;
    private static final int PANEL_CONTROL = 2;

    // Menu labels
    private static final int MENU_SOUND = 0;
    /**
     * MENU_ values are 0-based label indices used in drawBetMenu. onKey's 1-based menu cursor
     * values 1 to 3 toggle the same three settings.
     */
    private static final int MENU_TUNES = 1;
    private static final int MENU_TIPS = 2;

    /**
     * phase decides what drawTable overlays and how title-panel keys are read. drawSummary sets
     * PHASE_SUMMARY and keeps looping until onKey moves phase back to PHASE_TITLE.
     */
    protected static final int PHASE_TITLE = 0;
    protected static final int PHASE_ACTION = 1;
    protected static final int PHASE_SUMMARY = 2;

    /**
     * roundStage goes from 1 to 2 when the cards arrive, from 2 to 5 as three shared cards are
     * animated in, and then to 6 and 7 with one card each. When betting closes at 7, the round
     * finishes.
     */
    private static final int STAGE_FINISH = 7;

    /**
     * Set in the constructor and read by drawing helpers and other classes to reach this screen.
     */
    public static BlackjackScreen instance;

    /**
     * Filled by loadImages; drawSeats, drawTable and drawSummary draw from these images.
     */
    public Image selectorImage, footerImage, glowImage, panelImage, statusImage, tableImage, cornerImage, image044, arrowImage, image046,
        borderImage, deckImage, wallpaperImage, markerImage, activeImage, slotImage, lockImage, tileImage,
        image075, overlayImage, cursorImage, image076;
    /**
     * Both arrays are indexed by layout slot. drawSeats uses a front image when the seat's level
     * is 0 and a back image otherwise.
     */
    public Image[] cardFrontImages;
    public Image[] cardBackImages;
    public SpriteSheet rankSprites, suitSprites;
    /**
     * All table drawing goes into this buffer through bufferGraphics, and paint only copies it to
     * the screen, so the buffer must be updated with drawTable first (see repaint).
     */
    public Image bufferImage;
    public Graphics bufferGraphics;
    /**
     * Assigned in beginSession. While it is null, resetTable skips the redraw and the queue
     * shutdown.
     */
    public MessageQueue messageQueue;

    /**
     * Six hands, shared with MessageQueue.slots in the constructor so that both sides see the same
     * objects.
     */
    public PokerHand seats[];
    /**
     * The seat where two-card dealing starts and after which turns begin. It is set by message 42,
     * moved to the next open seat after each summary, and marked with selectorImage.
     */
    public int selectedSeat;
    public Random random;

    public int phase;

    /**
     * The local player's seat index, or -1 when none is known. seatSlot rotates every seat around
     * it.
     */
    public static int playerSeat;
    // Number of players in the current round
    public int activeCount;
    public int roundCount;
    /**
     * While true, drawTable draws only the table and seats, without chips, status, cards or
     * labels.
     */
    public boolean animating = false;

    /**
     * nextTurnSeat is the seat after the small blind, which is offered a check once instead of a
     * call. actionCount counts blinds, bets and raises in the current betting stage. streak counts
     * checks and calls since the last bet, and betting closes when it reaches the active count
     * minus one.
     */
    public int pendingAction, menuState, nextTurnSeat, actionCount, roundTurns, streak, roundStage, currentSeat;

    /**
     * clock is the highest amount any seat has reached in this stage, and each seat's pauseTime is
     * its own level. currentBet is the amount being chosen, limited to between minBet and maxBet
     * and moved in steps of betStep. halfBet and startBet set the blinds.
     */
    public long pot, clock, currentBet, minBet, maxBet, betStep, halfBet, startBet;

    /**
     * Four slots, filled by addOption. The shown enumerations fill at most three of them: two
     * during blinds, and three from offerOptions.
     */
    public boolean[] optionEnabled;
    public int[] optionKinds;
    public int optionCount;

    /**
     * Five cards holding the shared card codes dealt on the big blind. drawChipStacks shows
     * roundStage - 2 of them from left to right.
     */
    public Card[] chipStacks;

    /**
     * 17 codes per deal: 6 seats times 2 private cards is 12, plus 5 shared cards. nextCardCode
     * reads them in order.
     */
    public char[] cardCodes;

    /**
     * cardCursor is the next index into cardCodes. It is reset to 0 when a deal arrives.
     */
    public int frameTick, cardCursor;
    /**
     * Current drawing offset of the table. moveToLayout moves it toward the pair in slotTargets
     * for layoutSlot.
     */
    public int tableX, tableY;
    /**
     * Selects the pair of offsets in slotTargets, labelPositions and stackPositions. Slots 0, 4
     * and 5 show one half of the table and slots 1, 2 and 3 the other.
     */
    public int layoutSlot;

    /**
     * One reusable card object that animateChipStack moves across the table.
     */
    public Card animChip = new Card();

    public boolean dealing = false;

    /**
     * Each position table holds an x,y pair for each of the six layout slots, read at indexes slot
     * << 1 and (slot << 1) + 1.
     */
    public short[] cardPositions;
    public short[] activeMarkerPositions;
    public short[] seatPositions;
    // x-,y- co-ords for each layout
    public short[] slotTargets;
    public short[] stackPositions;  //x, y
    // x, y position of status text for each layout
    public short[] labelPositions;
    public short[] selectorPositions;
    public short[] markerPositions;
    public short[] betLabelPositions;

    /**
     * When true, beginSession takes the stake with spendGold, the blinds double after every
     * summary, and checkGameOver pays prizes by finishing place.
     */
    public boolean realMoney;
    /**
     * 'L' fixes maxBet to minBet and submits at once on the star key; 'P' caps maxBet by the pot
     * minus the amount to call; 'N' adds no cap.
     */
    public char payoutMode;
    public long stake;
    public long[] prizes = new long[6];
    /**
     * The local player's starting stack, either what spendGold returned for the stake or the
     * current gold.
     */
    public long balanceLimit;
    /**
     * Indexed by both BET_ kinds and ST_ modes.
     */
    public String[] actionLabels = Game.instance.actionLabels;
    public String tableName;

    public static boolean showingMenu = false;

    /**
     * activeCount at the moment the cards arrived. checkGameOver compares the current count with
     * it to find the finishing place.
     */
    public int initialCount;

    /**
     * Default constructor
     */
    public BlackjackScreen() {
        // store reference to this object so that it can be accessed
        instance = this;
        // Pairs of x,y for layout slots 0 to 5, in table coordinates before the tableX/tableY
        // offset is added.
        cardPositions = new short[] { 225, 141, 85, 141, 4, 63, 83, 0, 200, 0, 303, 63 };
        seatPositions = new short[] { 270, 138, 19, 153, 1, 43, 112, 1, 240, 1, 288, 43 };
        selectorPositions = new short[] { 219, 136, 78, 136, 44, 107, 125, 38, 243, 38, 296, 107 };
        markerPositions = new short[] { 237, 126, 96, 126, 55, 80, 92, 49, 210, 49, 284, 80 };
        activeMarkerPositions = new short[] { 245, 141, 104, 141, 41, 86, 101, 36, 219, 36, 304, 86 };
        betLabelPositions = new short[] { 247, 131, 106, 131, 55, 92, 102, 54, 220, 54, 297, 92 };
        // Slots 0, 4 and 5 shift the table by -176, which shows the right half of the
        // 352-pixel-wide table inside the 176-pixel screen. Slots 1 to 3 use offset 0, which shows
        // the left half.
        slotTargets = new short[] { -176, 0, 0, 0, 0, 0, 0, 0, -176, 0, -176, 0 };
        // Status text sits at x 2 for the right-half layouts and at x 174 for the others.
        // drawStatus right-aligns the text in the latter case.
        labelPositions = new short[] { 2, 102, 174, 102, 174, 102, 174, 102, 2, 102, 2, 102 };
        stackPositions = new short[] { 2, 78, 95, 78, 95, 78, 95, 78, 2, 78, 2, 78 };
        optionEnabled = new boolean[4];
        optionKinds = new int[4];
        cardFrontImages = new Image[6];
        cardBackImages = new Image[6];
        cardCodes = new char[17];
        seats = new PokerHand[6];
        // Giving the queue the same array means that hands it updates are the ones drawn and
        // ranked here.
        MessageQueue.slots = seats;
        for (int n = 0; n < 6; n++)
            seats[n] = new PokerHand();

        chipStacks = new Card[5];
        for (int n = 0; n < 5; n++)
            chipStacks[n] = new Card();

        rankSprites = new SpriteSheet();
        suitSprites = new SpriteSheet();

        labels = Game.instance.optionLabels;
        // Screen rows of the four menu items. locked gets one flag per row, and drawBetMenu skips
        // any locked item.
        itemY = new int[] { 167, 174, 182, 190 };
        locked = new boolean[itemY.length];
        random = new Random();
        // Seeded from the clock; beginSession reseeds it each session.
        random.setSeed(System.currentTimeMillis());
        // messageQueue is still null at this point, so resetTable only clears state and sets
        // playerSeat to -1.
        resetTable();
    }

    /**
     * Clear the game state. 
     */
    public void resetState() {
        // Clears per-round state only. activeCount, selectedSeat and playerSeat are left for
        // resetTable.
        nextTurnSeat = -1;
        layoutSlot = 0;
        tableX = slotTargets[0];
        tableY = slotTargets[1];
        animating = false;
        actionCount = 0;
        roundTurns = 0;
        // Starting at -1 means, for example, that with 3 active seats three checks (-1 to 0, 1, 2)
        // reach 2 = count - 1 and close the stage.
        streak = -1;
        phase = PHASE_TITLE;
        currentSeat = 0;
        frameTick = 0;
        cardCursor = 0;
        roundStage = 0;
        pot = 0;
        clock = 0;
        roundCount = 0;

        for (int i = 0; i < chipStacks.length; i++)
            chipStacks[i].reset();

        for (int n = 0; n < 6; n++)
            seats[n].reset2();

        clearOptions();
    }

    /**
     * Prepares a new hand: clears state, shows the persistent prompt and redraws. The next
     * title-panel key then calls dealCards.
     */
    public void startGame() {
        resetState();

        MessageDialog.INSTANCE.dismiss();
        MessageDialog.INSTANCE.showPersistent(Game.instance.promptText, true);
        repaint();
    }

    /**
     * Makes selectedSeat point at an occupied seat, searching forward with wrap-around.
     * nextOpenSeat gives -1 when all seats are vacant.
     */
    public void advanceSeatIfDone() {
        if (selectedSeat == -1)
            selectedSeat = 0;

        if (seats[selectedSeat].isVacant()) {
            selectedSeat = nextOpenSeat(selectedSeat);
        }
    }

    /**
     * menuState -1 is passed to the dialogs below. cursor 4 preselects the last menu item for when
     * the menu opens.
     */
    public void onEnter() {
        menuState = -1;
        cursor = 4;

        animating = true;
        tableX = 0;
        tableY = 0;

        // roll the table open from the middle of the screen
        for (int n = 0; n < MainMidlet.screenHeight; n += 5) {
            bufferGraphics.setClip(0, 0 + (MainMidlet.screenHeight >> 1) - n, 176, n << 1);
            drawSeats(bufferGraphics, slotTargets[0], slotTargets[1]);
            Game.instance.waitFrame(60);
        }

        // Restores the layout 0 offset once the roll-open has finished, so that later drawing
        // lines up.
        tableX = slotTargets[0];
        tableY = slotTargets[1];

        animating = false;

        // In real-money sessions, lists the stake and the six prize amounts before play.
        if (realMoney)
            MessageDialog.INSTANCE.showTimed(Localizer.getString(18) + stake + Localizer.getString(19) + prizes[0] + Localizer.getString(20) + prizes[1] + Localizer.getString(21) + prizes[2] + Localizer.getString(22) + prizes[3] + Localizer.getString(23) + prizes[4] + Localizer.getString(24) + prizes[5],  Localizer.getString(9), null, menuState);

        MessageDialog.INSTANCE.showPersistent(Game.instance.promptText, true);
        repaint();
    }

    public void onUpdate() {
    }

    public void onExit() {
    }

    /**
     * Changes the active panel and redraws it. The panel value decides both the key handling and
     * the overlay drawn.
     */
    public void requestScreen(int screenId) {
        super.currentIndex = screenId;
        repaint();
    }

    /**
     * True when the slot lies on the same half of the table as the current layout: either {0, 4,
     * 5} or {1, 2, 3}. drawTable draws labels only for those seats, because the others are off
     * screen.
     */
    public boolean isSeatInLayout(int seatIndex) {
        if (layoutSlot == 0 || layoutSlot == 4 || layoutSlot == 5) {
            return seatIndex == 0 || seatIndex ==  4 || seatIndex == 5;
        }
        
        return seatIndex ==  1 || seatIndex ==  2 || seatIndex ==  3;
    }

    public boolean isCenterLayout() {
        return layoutSlot == 1 || layoutSlot == 2 || layoutSlot == 3;
    }

    /**
     * Copies the prepared buffer to the screen, then draws the settings menu directly on top when
     * it is open, and always draws the footer last.
     */
    public void paint(Graphics g) {
        // Clip to the new area only
        g.setClip(0, 0, 176, MainMidlet.screenHeight);

        g.drawImage(bufferImage, 0, 0, 20);

        if (showingMenu)
            drawBetMenu(g);
        drawFooter2(g);
    }

    private void drawTiledBackground(Graphics g2d) {
        g2d.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);

        // Each tile is placed one pixel less than its width from the previous one, so neighbouring
        // tiles overlap by one column.
        for (int y = 0; y < MainMidlet.screenHeight; y += instance.wallpaperImage.getHeight())
            for (int x = 0; x < MainMidlet.screenWidth; x += instance.wallpaperImage.getWidth() - 1)
                g2d.drawImage(instance.wallpaperImage, x, y, 20);
    }

    /**
     * Draws the settings menu as a boxed list over a tiled background.
     */
    private void drawBetMenu(Graphics g) {
        drawTiledBackground(g);
        // offsetX cancels the 98 in every x below, so the box starts at the left edge.
        int offsetX = -98;

        g.setClip(0, 0, 176, MainMidlet.screenHeight);
        g.setColor(0);
        g.fillRect(98 + offsetX, MainMidlet.screenHeight - 45, 78, 43);

        g.setColor(0xffff);
        g.drawRect(98 + offsetX, MainMidlet.screenHeight - 44, 75, 42);

        for (int i = 0; i < labels.length; i++) {
            if (!locked[i]) {
                int itemOffsetY = itemY[i];

                // The cursor is 1-based, so item i is shown in the large font when cursor equals i
                // + 1.
                FontRenderer text = (i == super.cursor - 1 ? Game.instance.bigFont : Game.instance.smallFont);
                text.drawChar(g, (char)(i + '1'), 98 + offsetX + 4, itemOffsetY);
                text.drawChar(g, '.', 98 + offsetX + 9, itemOffsetY);
                String s = labels[i];

                // Each of the three settings appends an on/off suffix that reflects its current
                // GameState flag. Any other item keeps its plain label.
                switch (i) {
                    case MENU_SOUND:
                        s += (GameState.soundOn ? Localizer.getString(25) : Localizer.getString(26));
                        break;
                    case MENU_TUNES:
                        s += (GameState.musicEnabled ? Localizer.getString(25) : Localizer.getString(26));
                        break;
                    case MENU_TIPS:
                        s += (GameState.hintsOn ? Localizer.getString(27) : Localizer.getString(28));
                        break;
                }

                text.drawString(g, s, 98 + offsetX + 12, itemOffsetY, 1);
            }
        }
    }

    /**
     * Draw the table with seats, players, the player's cards and chips.
     */
    public void drawTable(Graphics g) {
        g.setClip(0, 0, 176, MainMidlet.screenHeight);

        drawSeats(g, tableX, tableY);

        // During layout scrolls only the table and seats are drawn, which keeps each scroll frame
        // cheap.
        if (animating)
            return;

        // Chips, status and the player's own cards appear only during play. They are hidden on the
        // title and on the summary.
        if (phase != PHASE_SUMMARY && phase != PHASE_TITLE) {
            drawChipStacks(g);
            drawStatus(g);
            if (isPlayerActive())
                seats[playerSeat].drawCards(g, 143, 174, 0xffffff);
        }

        //players with a label
        if (phase != PHASE_SUMMARY) {
            for (int n = 0; n < 6; n++) {
                if (seats[n].isVacant())
                    continue;
                int slot = seatSlot(n);

                // Seats on the other half of the table would be drawn off screen, so they are
                // skipped.
                if (isSeatInLayout(slot)) {
                    g.setClip(0, 0, 176, MainMidlet.screenHeight);

                    seats[n].drawLabel(g, seatPositions[slot << 1] + tableX, seatPositions[(slot << 1) + 1] + tableY, n == currentSeat);

                    // A seat that has put chips in this stage shows that stage's total
                    // (elapsedTime) and a marker. Slot 5 uses alignment 2 for its number.
                    if (seats[n].isActive() && seats[n].pauseTime > 0) {
                        Game.instance.numberFont.drawStringColored(g, String.valueOf(seats[n].elapsedTime), betLabelPositions[slot << 1] + tableX, betLabelPositions[(slot << 1) + 1] + tableY, 1, 0, slot == 5 ? 2 : 0, 0x99dd99);
                        g.setClip(0, 0, 176, MainMidlet.screenHeight);

                        g.drawImage(markerImage, markerPositions[slot << 1] + tableX, markerPositions[(slot << 1) + 1] + tableY, 20);
                    }
                }
            }

            drawOptionList(g);
        }

        switch (super.currentIndex) {
        case PANEL_MENU:
            drawBetMenu(g);
            break;

        case PANEL_CONTROL:
            // The panel shows where the player's level would end up. onItem adds the submitted
            // amount to clock, so a bet of 40 with clock at 60 leaves the seat at 100.
            long placedBet = currentBet + clock;
            drawPanel2(g, 0, 122, 80, 35);
            g.setClip(0, 0, 176, MainMidlet.screenHeight);

            //draw bet bar
            g.setColor(0xcc0000);
            g.fillRect(3, 125, 75, 7);

            g.fillRect(3, 148, 75, 7);

            // In mode 'N', once the bet is at its maximum, string 29 replaces the number. The same
            // string is shown in onItem when a seat puts chips in while isEmpty is true.
            if (payoutMode == 'N' && currentBet == maxBet) {
                Game.instance.textFont.drawStringAligned(g, Localizer.getString(29), 40, 137, 1, 0, 1);
            } else {
                Game.instance.textFont.drawStringAligned(g, String.valueOf(placedBet), 40, 137, 1, 0, 1);
            }

            Game.instance.bigFont.drawStringAligned(g, Localizer.getString(30), 40, 126, 1, 0, 1);

            if (payoutMode == 'L')
                Game.instance.bigFont.drawString(g, Localizer.getString(31), 59, 149, 1);
            else
                Game.instance.bigFont.drawString(g, Localizer.getString(32), 55, 149, 1);

            Game.instance.bigFont.drawString(g, Localizer.getString(33), 5, 149, 1);
            break;
        }
    }

    /**
     * Draws the fixed footer image directly on the screen after the buffer has been copied.
     */
    private void drawFooter2(Graphics g) {
        g.setClip(0, 0, 176, MainMidlet.screenHeight);

        g.drawImage(footerImage, 4, 197, 20);
    }

    /**
     * Rebuilds the buffer and then repaints and waits. redrawAndWait rebuilds it and only waits a
     * fixed delay.
     */
    public void repaint() {
        drawTable(bufferGraphics);
        Game.instance.repaintAndWait();
    }

    public void redrawAndWait(int delay) {
        drawTable(bufferGraphics);
        Game.instance.waitFrame(delay);
    }

    /**
     * Key handling depends on the active panel: the title panel deals cards, scrolls the view and
     * picks options; the menu panel toggles settings; the control panel adjusts and submits a bet
     * amount.
     */
    public void onKey(int keyCode) {

        switch (super.currentIndex) {
        case PANEL_TITLE:
            // The end key opens the settings menu from any phase.
            if (Game.instance.isKeyEnd(keyCode)) {
                showingMenu = true;
                requestScreen(PANEL_MENU);
                return;
            }

            switch (phase) {
            case PHASE_TITLE:
                // Any other key in the title phase starts a deal, which dealCards ignores unless
                // at least two seats are occupied.
                dealCards();
                break;

            case PHASE_ACTION:

                switch (Game.instance.getGameAction(keyCode)) {
                // Left and right scroll the view between layout 1 and layout 0. drawOptionList
                // shows options only at layout 0.
                case Canvas.LEFT:
                    moveToLayout(1);
                    return;

                case Canvas.RIGHT:
                    moveToLayout(0);
                    return;

                default:
                    // Digit keys from '1' select the matching option. Keys beyond optionCount, and
                    // disabled options, do nothing.
                    if (hasOptions() && keyCode >= '1' && keyCode < '1' + optionCount) {
                        int index = keyCode - '1';
                        if (!optionEnabled[index])
                            break;

                        switch (optionKinds[index]) {
                        // With startBet 25, halfBet is 12 by integer division, so the small blind
                        // is 12 and the big blind is 25 - 12 = 13.
                        case BET_SMALL_BLIND:
                            currentBet = halfBet;
                            submitBet(optionKinds[index], currentBet);
                            break;

                        case BET_BIG_BLIND:
                            currentBet = startBet - halfBet;
                            submitBet(optionKinds[index], currentBet);
                            break;

                        // These kinds send 0. onItem then adds clock minus the seat's level, so a
                        // call matches the current level, for example 60 - 20 = 40 more.
                        case BET_FOLD:
                        case BET_CHECK:
                        case BET_CALL:
                            currentBet = 0;
                            submitBet(optionKinds[index], currentBet);
                            break;

                        // Bet and raise need an amount, so the kind is kept in pendingAction and
                        // the control panel opens at minBet.
                        case BET_BET:
                        case BET_RAISE:
                            pendingAction = optionKinds[index];
                            currentBet = minBet;

                            requestScreen(PANEL_CONTROL);
                            return;

                        case BET_LEAVE:
                            resetTable();
                            return;
                        }
                    }
                }
                break;

            case PHASE_SUMMARY:
                // Leaving PHASE_SUMMARY ends the wait loop in drawSummary. This does not happen
                // while the menu is open.
                if (!showingMenu) {
                    phase = PHASE_TITLE;
                }
                break;
            }
            break;

        case PANEL_MENU:
            if (Game.instance.isKeyEnd(keyCode)) {
                // After closing the menu, the title branch runs again with code -100. In
                // PHASE_SUMMARY this ends a summary that was held while the menu was open; in
                // PHASE_TITLE it calls dealCards.
                showingMenu = false;
                requestScreen(PANEL_TITLE);
                onKey(-100);
                return;
            }

            // moveSelection moves the cursor within 1 to labels.length and sets confirmed for the
            // cursor checks below.
            moveSelection(keyCode, 1, labels.length);

            if (confirmed) {
                switch (super.cursor) {
                    case 1:
                        GameState.soundOn = !GameState.soundOn;
                        break;

                    case 2:
                        GameState.musicEnabled = !GameState.musicEnabled;
                        break;

                    case 3:
                        GameState.hintsOn = !GameState.hintsOn;
                        break;

                    case 4:
                        repaint();
                        // The last item asks for confirmation and, if it is given, ends the
                        // session.
                        if (MessageDialog.INSTANCE.showTimedCompact(Localizer.getString(34), Localizer.getString(9), Localizer.getString(35), menuState)) {
                            MainMidlet.started = false;
                            resetTable();
                        }
                        return;
                }
            }

            repaint();
            break;

        case PANEL_CONTROL:
            // The star key submits at once in mode 'L'. Otherwise it animates the bet up to maxBet
            // in five steps.
            if (keyCode == Canvas.KEY_STAR) {
                if (payoutMode == 'L') {
                    submitBet(pendingAction, currentBet);
                } else if (currentBet < maxBet) {
                    // For example, with the bet at 20 and the maximum at 123, the step is 20,
                    // giving 40 up to 120. The assignment that follows then sets the exact 123
                    // that the integer steps missed.
                    long increment = (maxBet - currentBet) / 5;

                    for (int i = 0; i < 5; i++) {
                        currentBet += increment;
                        redrawAndWait(80);
                    }

                    currentBet = maxBet;
                    redrawAndWait(700);
                }
            } else if (Game.instance.isKeyOK(keyCode)) {
                submitBet(pendingAction, currentBet);
            } else if (Game.instance.isKeyEnd(keyCode)) {
                requestScreen(PANEL_TITLE);
            }

            // Right and left change the bet by one betStep, and up and down by four steps, always
            // kept within minBet and maxBet. For example, with betStep 20, a bet of 20 and a
            // maximum of 50, up gives 100, which is clamped to 50.
            switch (Game.instance.getGameAction(keyCode)) {
                case Canvas.RIGHT:
                    if (currentBet < maxBet) {
                        currentBet += betStep;
                        if (currentBet > maxBet) {
                            currentBet = maxBet;
                        }
                        repaint();
                    }
                    break;

                case Canvas.UP:
                    if (currentBet < maxBet) {
                        currentBet += betStep << 2;
                        if (currentBet > maxBet) {
                            currentBet = maxBet;
                        }
                        repaint();
                    }
                    break;

                case Canvas.LEFT:
                    if (currentBet > minBet) {
                        currentBet -= betStep;
                        if (currentBet < minBet) {
                            currentBet = minBet;
                        }
                        repaint();
                    }
                    break;

                case Canvas.DOWN:
                    if (currentBet > minBet) {
                        currentBet -= betStep << 2;
                        if (currentBet < minBet) {
                            currentBet = minBet;
                        }
                        repaint();
                    }
                    break;
            }
            break;
        }
    }

    public void onSelect(int selected) {
    }

    /**
     * Leaves the control panel unless the menu is open. It then clears the options, so that digit
     * keys and drawOptionList no longer act on them, and queues the action. The result comes back
     * as message 43 in onItem.
     */
    public void submitBet(int kind, long amount) {
        if (super.currentIndex != PANEL_MENU)
            requestScreen(PANEL_TITLE);
        clearOptions();
        repaint();
        messageQueue.enqueueTime(kind, amount);
    }

    public void dealCards() {
        // A deal needs at least two occupied seats; with fewer, nothing is sent.
        if (activeCount > 1) {
            int[] slots = new int[52];
            int[] deck = new int[52];

            int n = 0;
            // First pass: each number n from 0 to 51 picks a random start position and probes
            // forward, wrapping at 52, to the first entry that is still 0, and is stored there.
            while (n < 52) {
                int start = Math.abs(random.nextInt()) % 52;

                while (true) {
                    if (slots[start] == 0) {
                        slots[start] = (char)n;
                        n++;
                        break;
                    }
                    if (++start >= 52)
                        start = 0;
                }
            }

            // Second pass: the same random probing scatters the first pass's entries, in their
            // order, into deck.
            n = 0;

            while (n < 52) {
                int start = Math.abs(random.nextInt()) % 52;

                while (true) {
                    if (deck[start] == 0) {
                        deck[start] = slots[n];
                        n++;
                        break;
                    }
                    if (++start >= 52)
                        start = 0;
                }
            }

            // Only the first 17 entries are sent: 12 private cards and 5 shared cards.
            n = 17;

            char[] message = new char[n + 3];

            // Codes are offset by 33 and written from index 3. onItem reads them back from index 3
            // and subtracts 33. Indexes 0 to 2 are left as zero here.
            for (int i = 0; i < n; i++) {
                message[3 + i] = (char)(deck[i] + 33);
            }

            messageQueue.enqueueText(message, realMoney);
        }
    }

    /**
     * Starts a table session. It takes or checks the player's money, sets the blind sizes, fills
     * the seats and starts the message queue. If the balance is below startBet, it shows a message
     * instead and nothing starts.
     */
    public void beginSession(String tableName, String playerCount, boolean enabled, boolean realMoney, char payoutMode, long startBet, long limit, long stake, long p10, long p11, long p12, long p13, long p14, long p15) {
        if (realMoney) {
            // Real-money play asks for confirmation of the stake first. Declining leaves all
            // fields unchanged.
            if (!MessageDialog.INSTANCE.showTimed(Localizer.getString(36) + stake, Localizer.getString(9), Localizer.getString(35), -1))
                return;
        }
        this.tableName = tableName;
        this.realMoney = realMoney;
        this.payoutMode = payoutMode;
        this.stake = stake;

        prizes[0] = p10;
        prizes[1] = p11;
        prizes[2] = p12;
        prizes[3] = p13;
        prizes[4] = p14;
        prizes[5] = p15;

        // For example, startBet 20 gives halfBet 10, and minBet, maxBet and betStep all start at
        // 20 until updateTurn recalculates them.
        halfBet = startBet / 2;
        this.startBet = startBet;
        minBet = this.startBet;
        maxBet = this.startBet;
        betStep = this.startBet;
        balanceLimit = (this.realMoney ? GameState.spendGold(this.stake) : GameState.getGold());
        messageQueue = Game.instance.messageQueue;
        random.setSeed(System.currentTimeMillis());

        if (balanceLimit >= this.startBet) {
            MainMidlet.started = true;

            showingMenu = false;

            // Integer.parseInt throws NumberFormatException if playerCount is not numeric.
            int playerTotal = Integer.parseInt(playerCount);
            messageQueue.start();

            // The first playerTotal seats get a random level (0 or 1), which picks both the name
            // list and the seat image, and a starting stack of the stake or 1500.
            for (int i = 0; i < playerTotal; i++) {
                seats[i].validFlag = 's';
                seats[i].level = (char)(Math.abs(random.nextInt()) % 2);
                seats[i].timestamp = (this.realMoney ? this.stake : 1500);
                seats[i].name = (seats[i].level == 0 ? Game.instance.maleNames[i] : Game.instance.femaleNames[i]);
            }
        
            // Seat 1 is always the local player, overwriting whatever the loop put there, with the
            // balance in balanceLimit as its stack.
            seats[1].validFlag = 's';
            seats[1].level = (char)GameState.playerSex;
            seats[1].timestamp = instance.balanceLimit;
            seats[1].name = GameState.playerName;

            messageQueue.enqueueStatus(0);
            attachView();
        } else {
            MessageDialog.INSTANCE.showTimed(Localizer.getString(37) + (this.realMoney ? this.stake : this.startBet) + Localizer.getString(38), Localizer.getString(9), null, -1);
            MainMidlet.started = false;
        }
    }

    /**
     * Takes the buffer from the caller and loads every image resource. Image.createImage throws
     * IOException for a missing resource, and this method passes it on, leaving the later fields
     * unset.
     */
    public void loadImages(Image gameBuffer) throws Exception {  
        bufferImage = gameBuffer;
        bufferGraphics = bufferImage.getGraphics();

        selectorImage = Image.createImage("/029.png");
        footerImage = Image.createImage("/030.png");
        glowImage = Image.createImage("/031.png");
        panelImage = Image.createImage("/032.png");
        statusImage = Image.createImage("/034.png");
        tableImage = Image.createImage("/036.png");
        cornerImage = Image.createImage("/038.png");
        image044 = Image.createImage("/044.png");
        arrowImage = Image.createImage("/045.png");
        image046 = Image.createImage("/046.png");
        borderImage = Image.createImage("/047.png");
        deckImage = Image.createImage("/048.png");
        wallpaperImage = Image.createImage("/049.png");
        markerImage = Image.createImage("/050.png");
        activeImage = Image.createImage("/052.png");

        suitSprites.setup(Image.createImage("/053.png"), 4, 1);
        rankSprites.setup(Image.createImage("/054.png"), 13, 1);

        slotImage = Image.createImage("/056.png");
        lockImage = Image.createImage("/057.png");
        tileImage = Image.createImage("/059.png");

        cardFrontImages[0] = Image.createImage("/062.png");
        cardFrontImages[1] = Image.createImage("/063.png");
        cardFrontImages[2] = Image.createImage("/064.png");
        cardFrontImages[3] = Image.createImage("/065.png");
        cardFrontImages[4] = Image.createImage("/066.png");
        cardFrontImages[5] = Image.createImage("/067.png");

        image075 = Image.createImage("/075.png");
        overlayImage = Image.createImage("/033.png");
        cursorImage = Image.createImage("/051.png");
        image076 = Image.createImage("/076.png");

        cardBackImages[0] = Image.createImage("/077.png");
        cardBackImages[1] = Image.createImage("/078.png");
        cardBackImages[2] = Image.createImage("/079.png");
        cardBackImages[3] = Image.createImage("/080.png");
        cardBackImages[4] = Image.createImage("/081.png");
        cardBackImages[5] = Image.createImage("/082.png");
    }

    /**
     * Rotates seat indexes so that the local player is at slot 0. For example, with playerSeat 2,
     * seat 1 gives -1 + 6 = 5 and seat 4 gives 2.
     */
    public int seatSlot(int seatIndex) {
        if (playerSeat == -1)
            return seatIndex;

        // rotate so that the local player's seat comes first
        int slot = seatIndex - playerSeat;

        if (slot < 0) {
            slot = 6 + slot;
        }

        return slot;
    }

    /**
     * Draws the table and each occupied seat's image, selector and active marker at an offset. The
     * clip is 352 wide because the table spans two screen widths.
     */
    public void drawSeats(Graphics g, int offX, int offY) {
        g.translate(offX, offY);
        g.setClip(0, 0, 352, MainMidlet.screenHeight);
        g.drawImage(tableImage, 0, 0, 20);

        for (int n = 0; n < 6; n++) {
            if (!seats[n].isVacant()) {
                int slot = seatSlot(n);

                g.setClip(0, 0, 352, MainMidlet.screenHeight);

                if (seats[n].level == 0)
                    g.drawImage(cardFrontImages[slot], cardPositions[slot << 1], cardPositions[(slot << 1) + 1], 20);
                else
                    g.drawImage(cardBackImages[slot], cardPositions[slot << 1], cardPositions[(slot << 1) + 1], 20);

                if (n == selectedSeat)
                    g.drawImage(selectorImage, selectorPositions[slot << 1], selectorPositions[(slot << 1) + 1], 20);

                if (seats[n].isActive())
                    g.drawImage(activeImage, activeMarkerPositions[slot << 1], activeMarkerPositions[(slot << 1) + 1], 20);
            }
        }

        // Undoing the translation keeps later drawing on the same Graphics in screen coordinates.
        g.translate( -offX, -offY);
    }

    /**
     * Handles queue messages by their first value: 40 delivers the dealt cards, 42 delivers the
     * seat list, and 43 delivers one seat's action. Any exception during handling resets the whole
     * table.
     */
    public void onItem(Message mh) {
        try {
            switch (mh.getFirst()) {
            case 40:
                // The cards are ignored until message 42 has identified the local seat.
                if (hasPlayerSeat()) {
                    initialCount = activeCount;
                    phase = PHASE_ACTION;

                    // saveScore is taken at the start of every hand. drawSummary later shows
                    // timestamp minus savedScore as the gain or loss for the hand.
                    for (int n = 0; n < 6; n++)
                        if (!seats[n].isVacant())
                            seats[n].saveScore();

                    MessageDialog.INSTANCE.dismiss();

                    showBanner(Localizer.getString(39));

                    char[] cards = mh.data;

                    for (int i = 0; i < 17; i++) {
                        cardCodes[i] = (char)(cards[i + 3] - 33);
                    }

                    // Setting roundStage to 1 makes advanceStage take its default branch, moving
                    // to stage 2 (blinds) without any card animation.
                    cardCursor = 0;

                    roundStage = 1;

                    advanceStage();

                    updateTurn();
                }
                break;

            case 42: {
                selectedSeat = mh.getSecond();

                // Recounts occupied seats and finds the local player by name. If no name matches,
                // playerSeat keeps its previous value; if several match, the last one wins.
                activeCount = 0;

                for (int n = 0; n < 6; n++) {
                    PokerHand hand = seats[n];

                    if (!hand.isVacant()) {
                        hand.caption = hand.name;

                        activeCount++;
                        if (hand.name.equals(GameState.playerName)) {
                            playerSeat = n;
                        }
                    }
                }

                repaint();
                break;
            }

            case 43: {
                // Scrolls to the acting seat's layout before showing what it did.
                Game.instance.dispatchKey(1);

                moveToLayout(this.seatSlot(currentSeat));

                PokerHand player = seats[currentSeat];

                player.mode = mh.getSecond();

                long balance = -1;

                // A fold moves no money. If the local player folds, the lost message is shown and
                // painting is turned off until finishRound turns it back on.
                if (player.mode == ST_FOLD) {
                    if (currentSeat == playerSeat) {
                        MessageDialog.INSTANCE.show(Game.instance.lostMessage);
                        Game.instance.setPaintingEnabled(false);
                    }
                } else {
                    balance = ByteReader.packChars(mh.data, 3, 8);

                    switch (player.mode) {
                    case ST_SMALL_BLIND:
                        // The small blind records the next seat index so that seat can check
                        // later, then falls through on purpose to count as an action and reset
                        // streak just like the big blind.
                        nextTurnSeat = currentSeat + 1;

                    case ST_BIG_BLIND:
                        player.turnIndex++;
                        actionCount++;
                        streak = -1;
                        break;

                    // Checks and calls only extend the streak, which updateTurn compares with the
                    // active count to close the stage.
                    case ST_CHECK:
                    case ST_CALL:
                        streak++;
                        break;

                    case ST_BET:
                    case ST_RAISE:
                        // A bet or raise removes the pending check, counts as an action, and
                        // restarts the streak at 0. With 3 active seats, two calls after it
                        // (streak 2) close the stage.
                        nextTurnSeat = -1;
                        player.turnIndex++;
                        actionCount++;
                        streak = 0;
                        break;
                    }

                    if (balance != -1) {
                        // playing is the amount needed to match clock plus the submitted amount.
                        // For example, with clock 60, the seat at level 20 and an amount of 40,
                        // playing is 80, and the seat and clock both move to level 100. Payment is
                        // limited to the seat's stack, which is moved into the stage total
                        // (elapsedTime).
                        long playing = (clock - player.pauseTime + balance);

                        player.pauseTime += playing;
                        clock = player.pauseTime;

                        long paid = (playing < player.timestamp ? playing : player.timestamp);
                        player.elapsedTime += paid;
                        player.timestamp -= paid;

                        // Outside real-money play, the local stack is saved to gold after each of
                        // the player's own actions.
                        if (isPlayerTurn() && !realMoney) {
                            GameState.setGold(seats[playerSeat].timestamp);
                        }
                    }
                }

                int labelSlot = this.seatSlot(currentSeat);

                int cx = (seatPositions[labelSlot << 1] + tableX);
                int cy = (seatPositions[(labelSlot << 1) + 1] + tableY);

                if (balance > 0 && player.isEmpty())
                    player.showMessage(Localizer.getString(29), cx, cy);
                else
                    player.showMessage(actionLabels[player.mode], cx, cy);
                redrawAndWait(400);

                // The big blind is the moment to deal. Two cards go to each of the six positions
                // starting at selectedSeat, then the five shared codes go to every seat and into
                // chipStacks, which uses all 17 codes.
                if (player.mode == ST_BIG_BLIND) {
                    int slot = selectedSeat;

                    for (int n = 0; n < 6; n++) {
                        seats[slot].addCard(nextCardCode());
                        seats[slot].addCard(nextCardCode());

                        if (++slot >= 6)
                            slot = 0;
                    }

                    for (int n = 0; n < 5; n++) {
                        char cardCode = nextCardCode();

                        for (int i = 0; i < 6; i++)
                            seats[i].addCard(cardCode);

                        chipStacks[n].setCardId(cardCode);
                    }

                    // Evaluating and ranking now gives each seat a focusIndex that
                    // chooseAutoAction uses as hand strength.
                    sortSeats();
                }

                updateTurn();
                break;
            }
            }
        } catch (Exception e) {
            resetTable();
        }
    }

    /**
     * Slides shared card number roundStage - 2 from the screen edge to its stack position, then
     * increases roundStage so that drawChipStacks includes it.
     */
    public void animateChipStack() {
        int slot = layoutSlot;

        int id = chipStacks[roundStage - 2].cardId;
        // Card k is aimed at 14 × k pixels from the stack origin. It starts at x 162 in the centre
        // layouts and at x 0 otherwise.
        int sx = stackPositions[slot << 1] + ((roundStage - 2) * 14);
        short sy = stackPositions[(slot << 1) + 1];
        int tx = (isCenterLayout() ? 162 : 0);
        short ty = sy;

        int width = 15;
        int height = 20;

        Graphics gfx = bufferGraphics;
        Card chip = animChip;

        chip.setCardId(id);

        int frame = 0;

        // The step grows by one each frame (1, 2, 3, and so on). The loop stops once the remaining
        // distance is no larger than the next step, so the card stops near its target and the
        // final drawChipStacks draws it in place.
        while (Math.abs(tx - sx) > frame) {
            Game.instance.processKeys();

            frame++;

            if (tx > sx) {
                tx -= frame;
            } else {
                tx += frame;
            }

            drawChipStacks(gfx);

            chip.drawCard(gfx, tx, ty, 0xffffff);

            Game.instance.waitFrame(60);
            // After each frame, the seats are redrawn inside the chip's rectangle, which erases
            // the moving card before the next frame draws it again.
            gfx.setClip(tx, ty, width, height);

            drawSeats(bufferGraphics, tableX, tableY);
        }

        roundStage++;

        drawChipStacks(gfx);
        Game.instance.repaintAndWait();
    }

    /**
     * Slides a message across a band at y 84. It eases in from the right edge to the centre,
     * flashes, then speeds off to the left, blocking until it is done.
     */
    public void showBanner(String message) {
        int speed = 17;
        int maxSpeed = 2;

        int x = 176;
        int y = 84;
        int width = Game.instance.textRenderer.stringWidth(message, 1, 0);
        // For example, a 60-pixel message stops at x (176 - 60) >> 1 = 58.
        int finalX = (176 - width) >> 1;

        int bg = 0xbbbbbb;
        int bgStep = 0x111111;

        int height = 0xb;

        while (x > finalX) {
            Game.instance.processKeys();

            // Speed is reduced before each move, from 16 down to a floor of 2, so the text slows
            // as it nears the centre.
            if (speed > maxSpeed)
                speed--;

            // Each colour channel darkens by 0x11 per frame, from 0xbb down to 0x11, and then
            // stays there.
            if (bg > bgStep) {
                bg -= bgStep;
            }

            x -= speed;
            if (x < finalX) {
                x = finalX;
            }

            bufferGraphics.setClip(0, 0, 176, MainMidlet.screenHeight);
            bufferGraphics.setColor(bg);
            bufferGraphics.fillRect(0, y, 176, height);

            Game.instance.textRenderer.drawString(bufferGraphics, message, x, y + 2, 1);

            Game.instance.timedRepaintRegion(60, 0, y, 176, height);
        }

        Game.instance.dispatchKey(2);
        Game.instance.textRenderer.drawString(bufferGraphics, message, x, y + 2, 1);

        Game.instance.timedRepaintRegion(300, 0, y, 176, height);

        // Filling the band with the last colour hides the text for one 300 ms frame, then it is
        // drawn again, which makes it blink once.
        bufferGraphics.setClip(0, 0, 176, MainMidlet.screenHeight);
        bufferGraphics.fillRect(0, y, 176, height);

        Game.instance.timedRepaintRegion(300, 0, y, 176, height);

        Game.instance.textRenderer.drawString(bufferGraphics, message, x, y + 2, 1);

        Game.instance.timedRepaintRegion(300, 0, y, 176, height);

        // Exit phase: speed grows each frame and the band lightens until the text is fully off the
        // left edge.
        while (x > -width) {
            speed++;

            if (bg < 0xdddddd) {
                bg += bgStep;
            }

            x -= speed;

            bufferGraphics.setClip(0, 0, 176, MainMidlet.screenHeight);
            bufferGraphics.setColor(bg);
            bufferGraphics.fillRect(0, y, 176, height);

            Game.instance.textRenderer.drawString(bufferGraphics, message, x, y + 2, 1);

            Game.instance.timedRepaintRegion(60, 0, y, 176, height);
        }

        Game.instance.sleepMillis(100);
        repaint();
    }

    /**
     * Closes a betting stage. It adds every seat's stage total to the pot and records side-pot
     * shortfalls, then clears the per-stage counters so that the next stage starts from level 0.
     */
    public void settleRound() {
        for (int i = 0; i < 6; i++)
            pot += seats[i].elapsedTime;

        // For an active seat where isEmpty is true, spent grows by what each other seat put in
        // beyond it. For example, with this seat at 50 and others at 80 and 120, spent grows by 30
        // + 70 = 100. distributePot later subtracts this from its share.
        for (int i = 0; i < 6; i++)
            if (seats[i].isActive() && seats[i].isEmpty()) {
                for (int j = 0; j < 6; j++) {
                    if (seats[j].elapsedTime > seats[i].elapsedTime)
                        seats[i].spent += seats[j].elapsedTime - seats[i].elapsedTime;
                }
            }

        for (int i = 0; i < 6; i++) {
            seats[i].turnIndex = 0;
            seats[i].pauseTime = 0;
            seats[i].elapsedTime = 0;
        }

        streak = -1;
        actionCount = 0;

        clock = 0;

        repaint();
    }

    /**
     * Each animateChipStack call increases roundStage, so stage 2 ends at 5 after three cards, and
     * stages 5 and 6 end at 6 and 7 after one card each.
     */
    public void advanceStage() {
        switch (roundStage) {
        case 2:
            showBanner(Localizer.getString(40));
            animateChipStack();
            animateChipStack();
            animateChipStack();
            break;
        case 5:
            showBanner(Localizer.getString(41));
            animateChipStack();
            break;
        case 6:
            showBanner(Localizer.getString(42));
            animateChipStack();
            break;
        default:
            roundStage++;
            break;
        }

        repaint();

        // One less than the first active seat after selectedSeat, so the nextActiveSeat call in
        // updateTurn lands on that seat. For example, with selectedSeat 2 and seat 3 active, this
        // gives 2, and the next active seat is 3.
        currentSeat = findActiveSeat() - 1;
    }

    /**
     * Shows each seat's result and cards, reveals hands in turn order, waits for a key, then
     * applies end-of-hand rules and starts the next hand or ends the session.
     */
    public void drawSummary(Graphics g) {
        // Setting PHASE_SUMMARY also stops drawTable from drawing labels and options until onKey
        // clears it.
        phase = PHASE_SUMMARY;

        g.setClip(0, 0, 176, MainMidlet.screenHeight);
        drawSeats(g, tableX, tableY);

        g.setClip(10, 15, 157, MainMidlet.screenHeight - 42);

        int cy = 3;

        for (int i = 0; i < 9; i++, cy += 20) {
            g.drawImage(instance.wallpaperImage, 10, cy, 20);
            g.drawImage(instance.wallpaperImage, 50, cy, 20);
            g.drawImage(instance.wallpaperImage, 90, cy, 20);
            g.drawImage(instance.wallpaperImage, 120, cy, 20);
        }

        g.setColor(0);
        g.drawRect(10, 15, 157 - 1, MainMidlet.screenHeight - 42 - 1);

        g.setColor(0xffffff);
        g.drawRect(11, 16, 157 - 3, MainMidlet.screenHeight - 42 - 1 - 2);

        final int count = countActiveSeats();

        for (int n = 0; n < 6; n++) {
            if (seats[n].validFlag == 'g') {
                // Each row is 24 pixels apart in layout-slot order, so the local player (slot 0)
                // is at the top, at y 27.
                int y = 27 + (seatSlot(n) * 24);

                Game.instance.bodyFont.drawStringColored(g, seats[n].caption, 20, y + 2, 1, 0, 0, 0);
                long cash = (seats[n].timestamp - seats[n].savedScore);
                String total = (cash > 0 ? "+" + cash : String.valueOf(cash));

                Game.instance.bigFont.drawStringColored(g, total, 20, y + 10, 1, 0, 0, 0);
                seats[n].drawCardRow(g, 80, y, 0);
            }
        }

        Game.instance.repaintAndWait();

        if (count > 1) {
            int next = findActiveSeat();

            // Seats are revealed starting from the first active seat after selectedSeat. A seat
            // ranked worse than the best rank shown so far has only its held cards drawn, except
            // for the local player. Any other seat has its full row shown, and a rank-0 seat gets
            // a highlighted row.
            int maxUnholdIndex = 6;

            for (int i = 0; i < count; i++, next = nextActiveSeat(next)) {
                int y = 27 + (seatSlot(next) * 24);

                if (seats[next].focusIndex > maxUnholdIndex && next != playerSeat) {
                    seats[next].drawHeldCards(g, 80, y, 0);

                    Game.instance.waitFrame(1000);
                } else {
                    maxUnholdIndex = seats[next].focusIndex;

                    seats[next].drawCardRow(g, 80, y, 0xffffff);

                    Game.instance.waitFrame(1500);

                    if (maxUnholdIndex == 0) {
                        g.setClip(0, 0, 176, MainMidlet.screenHeight);

                        g.setColor(0xaa0000);
                        g.fillRect(15, y - 1, 147, 22);

                        Game.instance.bigFont.drawStringColored(g, seats[next].caption, 20, y + 2, 1, 0, 0, -1);
                        long cash0 = seats[next].timestamp - seats[next].savedScore;

                        String total = (cash0 > 0 ? '+' + String.valueOf(cash0) : String.valueOf(cash0));

                        Game.instance.bigFont.drawStringColored(g, total, 20, y + 10, 1, 0, 0, -1);
                    }

                    seats[next].drawHeldCards(g, 80, y, 0xffffff);

                    Game.instance.dispatchKey(2);

                    Game.instance.waitFrame(1000);
                }
            }
        }

        if (isPlayerActive() && seats[playerSeat].focusIndex == 0)
            Game.instance.dispatchKey(4);

        // Blocks here, handling keys, until onKey moves phase out of PHASE_SUMMARY.
        while (phase == PHASE_SUMMARY) {
            Game.instance.sleepMillis(100);
            Game.instance.processKeys();
        }

        // Real-money blinds double each hand. For example, startBet 20 becomes halfBet 20 and
        // startBet 40, so the next blinds are 20 and 20.
        if (realMoney) {
            halfBet = startBet;
            startBet <<= 1;
        }

        if (!realMoney)
            GameState.setGold(seats[playerSeat].timestamp);

        // Seats that have run out are dealt with here. Outside real money, the local player
        // running out ends the session, and any other seat is refilled to 1500; in real-money
        // play, such seats are cleared.
        for (int n = 0; n < 6; n++) {
            if (!seats[n].isVacant() && !seats[n].hasValue()) {
                if (n == playerSeat && !realMoney) {
                    resetTable();
                    return;
                }

                if (realMoney)
                    seats[n].reset();
                else
                    seats[n].timestamp = 1500;
            }
        }

        if (realMoney)
            activeCount = countOpenSeats();

        // Only real-money play can end the session here.
        if (checkGameOver())
            return;

        if (realMoney) {
            MessageDialog.INSTANCE.showChoice(Localizer.getString(43) + startBet + '/' + (startBet << 1) + ')', 1500, false);
        }

        selectedSeat = nextOpenSeat(selectedSeat);
        startGame();
    }

    /**
     * In real-money play, the session ends when the local player is the only seat left with value,
     * or has none left. The prize is paid by finishing place and the table is reset. Returns true
     * when it ended.
     */
    public boolean checkGameOver() {
        if (realMoney) {
            if (activeCount == 1 && seats[playerSeat].hasValue() || !seats[playerSeat].hasValue()) {
                int winningPlace = 1;

                int amount = 0;
                long profit = 0;

                if (activeCount == 1 && seats[playerSeat].hasValue()) {
                    winningPlace = 1;
                    amount = activeCount;
                    profit = prizes[amount - 1];
                } else if (activeCount > 0) {
                    // For example, with 6 seats at the deal and 3 left, winningPlace is 3 and the
                    // place shown is 4th. The profit is (prizes[5] + prizes[4] + prizes[3]) / 3.
                    winningPlace = (initialCount - activeCount);
                    amount = activeCount + 1;

                    for (int n = initialCount; n > activeCount; n--) {
                        profit += prizes[n - 1];
                    }

                    if (winningPlace > 1)
                        profit /= winningPlace;
                }

                GameState.addGold(profit);

                String bonus = '|' + (winningPlace > 1 && profit > 0 ? winningPlace + Localizer.getString(44) : "");
                String ordinal = Localizer.getString(45);

                // amount picks the place word. For 0, which happens when no seats remain, the
                // default string 45 and a profit of 0 are used.
                switch (amount) {
                case 1:
                    ordinal = Localizer.getString(46);
                    break;
                case 2:
                    ordinal = Localizer.getString(47);
                    break;
                case 3:
                    ordinal = Localizer.getString(48);
                    break;
                case 4:
                    ordinal = Localizer.getString(49);
                    break;
                case 5:
                    ordinal = Localizer.getString(50);
                    break;
                }

                MessageDialog.INSTANCE.showTimed(Localizer.getString(51) + ordinal + Localizer.getString(52) + profit + ". " + bonus, Localizer.getString(9), null, -1);

                resetTable();
                return true;
            }
        }

        return false;
    }

    /**
     * Pays out the pot rank by rank. Seats whose focusIndex equals winnerSlot share unit equally,
     * each minus its recorded shortfall (spent), and whatever is left passes to the next rank.
     */
    public void distributePot(int winnerSlot, long unit) {
        int winners = 0;

        for (int i = 0; i < 6; i++)
            if (seats[i].focusIndex == winnerSlot)
                winners++;

        if (winners > 0) {
            // For example, with a pot of 301 and two winners, the share is 150. A winner with
            // spent 100 gets 50, the other gets 150, and the remaining 101 goes to the next rank.
            // With no winners at this rank, the whole unit passes down.
            long share = unit / winners;

            for (int i = 0; i < 6; i++) {
                if (seats[i].focusIndex == winnerSlot) {
                    long prize = share - seats[i].spent;

                    if (prize < 0)
                        prize = 0;

                    seats[i].timestamp += prize;

                    unit -= prize;
                }
            }
        }

        // Anything still unpaid after rank 5 is not handed out.
        if (unit > 0 && winnerSlot < 5) {
            distributePot(winnerSlot + 1, unit);
        }
    }

    /**
     * Ends the hand. A lone remaining seat takes the whole pot as rank 0; otherwise hands are
     * ranked and the pot is split. Then the summary runs, which blocks until a key is pressed.
     */
    public void finishRound() {
        Game.instance.setPaintingEnabled(true);
        MessageDialog.INSTANCE.dismiss();

        if (countActiveSeats() == 1) {
            for (int i = 0; i < 6; i++)
                if (seats[i].isActive()) {
                    seats[i].timestamp += pot;
                    seats[i].focusIndex = 0;
                    break;
                }
        } else {
            rankSeats();

            distributePot(0, pot);

            // Adds up every occupied seat's net change for this hand and prints it to standard
            // output.
            long credit = 0;

            for (int i = 0; i < 6; i++)
                if (!seats[i].isVacant()) {
                    credit += (seats[i].timestamp - seats[i].savedScore);
                }

            System.out.println("total: " + credit);
        }

        drawSummary(bufferGraphics);
    }

    /**
     * Searches forward from the seat after afterSeat, wrapping round, and checks afterSeat itself
     * last. For example, 4 checks 5, 0, 1, 2, 3 and 4. Returns -1 when no seat is active.
     */
    public int nextActiveSeat(int afterSeat) {
        for (int n = 1; n < 7; n++) {
            int offset = (n + afterSeat) % 6;
            if (seats[offset].isActive())
                return offset;
        }

        return -1;
    }

    /**
     * Same forward search as nextActiveSeat, but for any occupied seat.
     */
    public int nextOpenSeat(int afterSeat) {
        for (int n = 1; n < 7; n++)
            if (!seats[(n + afterSeat) % 6].isVacant())
                return (n + afterSeat) % 6;

        return -1;
    }

    public int countActiveSeats() {
        int found = 0;

        for (int n = 0; n < 6; n++)
            if (seats[n].isActive())
                found++;

        return found;
    }

    public int countOpenSeats() {
        int found = 0;

        for (int n = 0; n < 6; n++)
            if (!seats[n].isVacant())
                found++;

        return found;
    }

    /**
     * Evaluates each active seat's 7 cards (2 private and 5 shared) and then ranks the seats.
     */
    public void sortSeats() {
        dealing = true;

        for (int n = 0; n < 6; n++) {
            if (seats[n].isActive())
                seats[n].evaluateHand(0, 7);
        }

        dealing = false;
        rankSeats();
    }

    /**
     * Gives active seats rank levels by compareTo, where equal hands share a level. For example,
     * if A beats B and C, and B ties C, A gets 0 and both B and C get 1. Inactive seats keep -1.
     */
    public void rankSeats() {
        for (int n = 0; n < 6; n++)
            seats[n].focusIndex = -1;

        int ranked = 0;

        for (int level = 0; level < 6 && ranked < 6; level++) {
            int best = -1;

            for (int n = 0; n < 6; n++) {
                // Finds the best still-unranked active seat. Every seat that ties with it is then
                // given the current level.
                if (seats[n].isActive() && seats[n].focusIndex == -1 && (best == -1 || seats[n].compareTo(seats[best]) > 0))
                    best = n;
            }

            if (best == -1)
                break;

            for (int n = 0; n < 6; n++)
                if (seats[n].isActive() && seats[n].focusIndex == -1 && seats[n].compareTo(seats[best]) == 0) {
                    seats[n].focusIndex = level;
                    ranked++;
                }
        }
    }

    /**
     * Moves play to the next active seat, sets its bet range, and then either closes the stage,
     * finishes the hand, or gets an action from the player or the automatic chooser. The next call
     * comes from onItem when that action returns.
     */
    public void updateTurn() {
        int count = countActiveSeats();

        if (count < 1) {
            startGame();
            return;
        }

        currentSeat = this.nextActiveSeat(currentSeat);

        // For example, with a stack of 500, clock 60 and the seat at level 20, the seat owes 40,
        // so minBet and maxBet both start at 500 - 40 = 460.
        long playing = (clock - seats[currentSeat].pauseTime);
        maxBet = (minBet = seats[currentSeat].timestamp - playing);

        //cap remaining amount by starting bet
        if (roundStage < 6) {
            if (minBet > startBet)
                minBet = startBet;
        } else {
            if (minBet > startBet << 1)
                minBet = startBet << 1;
        }

        if (payoutMode == 'L') {
            maxBet = minBet;
        } else if (payoutMode == 'P') {
            //pot limit on raising
            playing = pot - playing;
            if (maxBet > playing)
                maxBet = playing;
        } else if (payoutMode == 'N') {
        }

        if (count == 1) {
            settleRound();
            finishRound();
        } else if (streak >= count - 1) {
            settleRound();

            if (roundStage == STAGE_FINISH) {
                finishRound();
            } else {
                advanceStage();
                updateTurn();
            }
        } else {
            moveToLayout(this.seatSlot(currentSeat));

            if (isPlayerTurn()) {
                // The local turn is played automatically when it is a blind post at stage 2 with
                // musicEnabled set, or when isEmpty is true for the player's seat.
                if (roundStage == 2 && actionCount <= 1 && GameState.musicEnabled || seats[playerSeat].isEmpty()) {
                    chooseAutoAction();
                } else {
                    if (GameState.soundOn) {
                        Game.instance.dispatchKey(3);
                    }

                    enumerateOptions();
                    Game.instance.clearKeys();

                    // wait for human input
                    repaint();
                }
            } else {
                chooseAutoAction();
            }
        }
    }

    public int findActiveSeat() {
        return nextActiveSeat(selectedSeat);
    }

    public boolean isPlayerTurn() {
        return isPlayerActive() && currentSeat == playerSeat;
    }

    /**
     * Advances cardCursor each call. One deal uses exactly the 17 stored codes.
     */
    public char nextCardCode() {
        return cardCodes[cardCursor++];
    }

    /**
     * Shows the pot and, if the local player has a recorded shortfall, that amount. The text is
     * right-aligned at x 174 in the centre layouts.
     */
    public void drawStatus(Graphics g) {
        short x = labelPositions[layoutSlot << 1];
        short y = labelPositions[(layoutSlot << 1) + 1];

        int align = 0;
        if (isCenterLayout())
            align = 2;

        Game.instance.textRenderer.drawStringColored(g, Localizer.getString(53) + pot, x, y, 1, 0, align, 0xaa00);
        if (isPlayerActive() && seats[playerSeat].spent > 0)
            Game.instance.textRenderer.drawStringColored(g, Localizer.getString(54) + seats[playerSeat].spent, x, y + 12, 1, 0, align, 0xaa00);
    }

    public void drawChipStacks(Graphics g) {
        // roundStage - 2 cards are drawn, 16 pixels apart: 3 at stage 5, 4 at stage 6 and 5 at
        // stage 7.
        if (roundStage >= 3) {
            int x = stackPositions[layoutSlot << 1];
            short y = stackPositions[(layoutSlot << 1) + 1];

            for (int i = 0; i < roundStage - 2; i++) {
                chipStacks[i].drawCard(g, x, y, 0xffffff);
                x += 16;
            }
        }
    }

    public boolean hasPlayerSeat() {
        return playerSeat > -1;
    }

    public boolean isPlayerActive() {
        return playerSeat > -1 && seats[playerSeat].isActive();
    }

    public void attachView() {
        Game.instance.setNextScreen(this);
    }

    /**
     * Ends the current session. If a queue is attached, it shows the title, waits, and shuts the
     * queue down, then clears all state, including the local seat.
     */
    public void resetTable() {
        MainMidlet.started = false;

        if (messageQueue != null) {
            super.currentIndex = PANEL_TITLE;
            phase = PHASE_TITLE;

            redrawAndWait(1000);
            messageQueue.finish();
        }

        resetState();
        activeCount = 0;
        selectedSeat = 0;
        playerSeat = -1;
        super.currentIndex = PANEL_TITLE;
    }

    /**
     * Scrolls the table to a layout's offset in steps of 20 pixels per axis, redrawing every 40
     * ms. With hintsOn, it jumps straight to the target instead.
     */
    public void moveToLayout(int layout) {
        animating = true;
        layoutSlot = layout;

        short xtarget = slotTargets[layoutSlot << 1];
        short ytarget = slotTargets[(layoutSlot << 1) + 1];

        if (GameState.hintsOn) {
            tableX = xtarget;
            tableY = ytarget;
        }

        final int xfinal = xtarget;
        final int yfinal = ytarget;

        // For example, going from x -176 to 0 takes steps to -156 and so on down to -16, then one
        // more to 4, which is clamped to 0. That is nine steps.
        while (true) {
            if (tableX != xfinal) {
                if (tableX > xfinal) {
                    tableX -= 20;
                    if (tableX < xfinal)
                        tableX = xfinal;
                } else if (tableX < xfinal) {
                    tableX += 20;
                    if (tableX > xfinal)
                        tableX = xfinal;
                }
            }

            if (tableY != yfinal) {
                if (tableY > yfinal) {
                    tableY -= 20;
                    if (tableY < yfinal)
                        tableY = yfinal;
                } else if (tableY < yfinal) {
                    tableY += 20;
                    if (tableY > yfinal)
                        tableY = yfinal;
                }
            }

            if (tableX == xfinal && tableY == yfinal)
                break;

            redrawAndWait(40);
        }

        animating = false;

        repaint();
    }

    public void addEnabledOption(int kind) {
        addOption(kind, true);
    }

    /**
     * Adds the option at the next free slot without a bounds check. The four slots allow the three
     * options the enumerations add.
     */
    public void addOption(int kind, boolean enabled) {
        optionEnabled[optionCount] = enabled;
        optionKinds[optionCount++] = kind;
    }

    /**
     * Kinds are set to -1 and the count to 0, so hasOptions becomes false and digit keys are
     * ignored.
     */
    public void clearOptions() {
        for (int i = 0; i < optionKinds.length; i++) {
            optionKinds[i] = -1;
        }
        optionCount = 0;
    }

    public boolean hasOptions() {
        return optionCount != 0;
    }

    public void drawPanel2(Graphics drawTo, int left, int top, int width, int height) {
        drawBox(drawTo, left, top, width, height, 0xffd801, 0xfdffab, 0xdb8f00);
    }

    /**
     * Draws a filled box with a light edge one pixel inside the top and left, a dark edge inside
     * the bottom and right, and a black outline. The clip is one pixel larger because drawRect
     * covers width + 1 and height + 1 pixels.
     */
    public void drawBox(Graphics drawTo, int left, int top, int width, int height, int background, int border, int shadow) {
        drawTo.setClip(left, top, width + 1, height + 1);
        drawTo.setColor(background);
        drawTo.fillRect(left, top, width, height);
        drawTo.setColor(border);
        drawTo.drawLine(left, top + 1, left + width, top + 1);
        drawTo.drawLine(left + 1, top, left + 1, top + height);
        drawTo.setColor(shadow);
        drawTo.drawLine(left, top + height - 1, left + width, top + height - 1);
        drawTo.drawLine(left + width - 1, top, left + width - 1, top + height);
        drawTo.setColor(0);
        drawTo.drawRect(left, top, width, height);
    }

    /**
     * Lists the numbered options, 12 pixels apart from y 157, only on the local player's turn at
     * layout 0. Disabled options use the grey box.
     */
    public void drawOptionList(Graphics g) {
        if (isPlayerTurn() && layoutSlot == 0) {
            int top = 167 - 10;

            for (int i = 0; i < optionCount; i++) {

                if (optionEnabled[i])
                    drawPanel2(g, 0, top, 53, 12);
                else
                    drawBox(g, 0, top, 53, 12, 0xbbbbbb, 0xfdfdfd, 0x909090);

                Game.instance.textFont.drawChar(g, (char)('1' + i), 5, top + 3);
                Game.instance.textFont.drawChar(g, '.', 12, top + 3);
                Game.instance.textFont.drawString(g, actionLabels[optionKinds[i]], 17, top + 3, 1);

                top += 12;
            }
        }
    }

    /**
     * Picks an automatic action from the seat's rank and random values, maps it onto the options
     * actually on offer, sets the matching amount and submits it.
     */
    public void chooseAutoAction() {
        int desiredChoice = BET_CALL;

        long playing = (clock - seats[currentSeat].pauseTime);

        // random.nextInt() % 2 is -1, 0 or 1, so the "== 0" test and the "!= 0" test each hold
        // about half the time. Better ranks (focusIndex 0 or 1, then up to 2) may raise or bet
        // while fewer than three actions have been made.
        if (seats[currentSeat].focusIndex < 2 && random.nextInt() % 2 == 0 && actionCount < 3)
            desiredChoice = BET_RAISE;
        else if (seats[currentSeat].focusIndex < 3 && random.nextInt() % 2 != 0 && actionCount < 3)
            desiredChoice = BET_BET;
        else if (random.nextInt() % (6 - seats[currentSeat].focusIndex) != 0) {
            desiredChoice = BET_CALL;
        } else if (playing > 0 && actionCount > 0 && !seats[currentSeat].isEmpty())
            desiredChoice = BET_FOLD;

        enumerateOptions();

        // During blinds the only options are the blind and BET_LEAVE. Every desired kind here is
        // at least BET_FOLD, so the blind is picked, and BET_LEAVE, which is higher than any
        // desired kind, never is.
        int desiredAction = pickOption(desiredChoice);

        clearOptions();

        switch (desiredAction) {
        case BET_SMALL_BLIND:
            currentBet = halfBet;
            break;

        case BET_BIG_BLIND:
            currentBet = startBet - halfBet;
            break;

        // Automatic bets and raises always use the current minimum.
        case BET_RAISE:
        case BET_BET:
            currentBet = this.minBet;
            break;

        case BET_FOLD:
        case BET_CHECK:
        case BET_CALL:
            currentBet = 0;
            break;
        }

        submitBet(desiredAction, currentBet);
    }

    /**
     * Returns the highest enabled kind not above desired, or -1 if there is none. For example,
     * with CALL, a disabled RAISE and FOLD on offer, a desired BET gives CALL.
     */
    public int pickOption(int desired) {
        int result = -1;
        for (int n = 0; n < optionCount; n++)
            if (optionEnabled[n] && optionKinds[n] > result && optionKinds[n] <= desired)
                result = optionKinds[n];
        return result;
    }

    /**
     * Builds the options for an ordinary turn: check and bet for the stage's first action,
     * otherwise check or call and raise. Fold is always offered last.
     */
    public void offerOptions() {
        long played = (clock - seats[currentSeat].pauseTime);

        if (actionCount == 0) {
            addEnabledOption(BET_CHECK);

            // Betting is offered but disabled when the stack cannot cover more than the amount
            // owed, or when allOthersStood holds.
            if (seats[currentSeat].timestamp > played && !allOthersStood())
                addEnabledOption(BET_BET);
            else
                addOption(BET_BET, false);
        }

        if (actionCount > 0) {
            // The seat after the small blind gets one check instead of a call. nextTurnSeat is
            // then cleared, so later turns are offered a call.
            if (nextTurnSeat == currentSeat) {
                addEnabledOption(BET_CHECK);
                nextTurnSeat = -1;
            } else {
                addEnabledOption(BET_CALL);
            }

            // Raises stop once four actions have been made in the stage. Blinds count as two, so
            // stage 2 allows two raises after them.
            if (seats[currentSeat].timestamp > played && !allOthersStood() && actionCount < 4)
                addEnabledOption(BET_RAISE);
            else
                addOption(BET_RAISE, false);
        }

        addEnabledOption(BET_FOLD);
    }

    /**
     * True when no other active seat has isEmpty false.
     */
    public boolean allOthersStood() {
        for (int n = 0; n < 6; n++)
            if (seats[n].isActive() && n != currentSeat && !seats[n].isEmpty())
                return false;

        return true;
    }

    /**
     * Only stages 2, 5, 6 and 7 offer options. Stage 2 first offers the two blinds, each paired
     * with BET_LEAVE, and after that ordinary turns.
     */
    public void enumerateOptions() {
        clearOptions();

        switch (roundStage) {
        case 2:
            if (actionCount == 0) {
                addEnabledOption(BET_SMALL_BLIND);
                addEnabledOption(BET_LEAVE);
            } else if (actionCount == 1) {
                addEnabledOption(BET_BIG_BLIND);
                addEnabledOption(BET_LEAVE);
            } else
                offerOptions();
            break;

        case 5:
            offerOptions();
            break;

        case 6:
            offerOptions();
            break;

        case STAGE_FINISH:
            offerOptions();
            break;
        }
    }
}
