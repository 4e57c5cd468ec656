/*
 * Shared message box that lays out a framed text area, optionally with two choice labels handled
 * by the DualTextLabel parent, and can block the caller until it closes. openDialog and
 * openCompactDialog store the text, font and box geometry and set active. If block is set, they
 * poll keys in 200 ms steps until handleDialogKey or dismiss clears active, the time runs out or
 * painting is disabled. paintDialog draws the box only while it is active. The choice comes back
 * from the inherited rightSelected.
 */
import javax.microedition.lcdui.Graphics;

public class MessageDialog extends DualTextLabel {

    public static MessageDialog INSTANCE = new MessageDialog();
    public int boxHeight;
    public int boxWidth;
    public boolean hasTitle;
    public int boxX;
    public int boxY;
    public boolean active;
    public String text;
    public boolean multiLine;
    public FontRenderer textRenderer;

    /**
     * Set from the dialog argument on open and cleared by dismiss. paintDialog and handleDialogKey
     * return it.
     */
    public boolean result;

    public boolean isActive() {
        return this.active;
    }

    public void show(String lines) {
        this.showMessage(lines, false);
    }

    /**
     * Does not block: after one repaint the box stays active until something calls dismiss.
     */
    public void showMessage(String lines, boolean useRegFont) {
        openDialog(lines, null, null, -1, false, useRegFont, false, true);
        Game.instance.repaintAndWait();
    }

    /** Shows a message for the given time, then closes it. */
    public void showChoice(String lines, int yieldFrame, boolean useMessageFont) {
        showChoiceFlagged(lines, yieldFrame, useMessageFont, false);
    }

    /**
     * needsWrap selects wrapped text.
     */
    public void showChoiceFlagged(String lines, int yieldFrame, boolean useMessageFont, boolean needsWrap) {
        openDialog(lines, null, null, -1, false, useMessageFont, needsWrap, true);
        Game.instance.waitFrame(yieldFrame);
        dismiss();
    }

    /**
     * Passes false for dialog, so paintDialog returns false while this box is showing.
     */
    public void showPersistent(String lines, boolean useMessageFont) {
        openDialog(lines, null, null, -1, false, useMessageFont, false, false);
    }

    public boolean showTimed(String lines, String leftLabel, String rightLabel, long timeout) {
        return openDialog(lines, leftLabel, rightLabel, timeout, true, false, true, true);
    }

    /**
     * Shows a centered dialog; when block is set, waits until it is closed
     * or the timeout (in seconds) runs out.
     */
    public boolean openDialog(String text, String leftLabel, String rightLabel,
                 long timeout, boolean block, boolean
                 useRegFont, boolean needsWrap, boolean dialog) {
        // Pending keys are dropped first, so a press that opened the dialog cannot also answer it.
        Game.instance.clearKeys();
        Game.instance.dispatchKey(2); // dialog state
        this.text = text;
        this.multiLine = needsWrap;
        this.textRenderer = useRegFont? Game.instance.bodyFont: Game.instance.font;
        this.hasTitle = leftLabel != null;
        this.result = dialog;
        // A negative timeout is never counted down, so only closing the box ends the wait. A
        // timeout of 0 skips the wait loop entirely.
        long timeoutMs = timeout * 1000L;

        this.boxWidth = 156;
        this.boxX = 15;

        if (this.multiLine) {
            // The height of the text wrapped to 146 px. If it equals one line height, the text
            // fits on one line and single-line drawing is used instead.
            this.boxHeight = this.textRenderer.wrappedTextHeight(this.text, 146, 1, 2);
            if (this.boxHeight == this.textRenderer.getLineHeight()) {
                this.multiLine = false;
            }
            this.boxHeight += 5*2;
            // Centers the box vertically with a halving shift. For example, a 30 px box on a 200
            // px screen starts at y 85.
            this.boxY = (MainMidlet.screenHeight - this.boxHeight)>>1;
        } else {
            this.boxHeight = this.textRenderer.getLineHeight() + 5*2;
            this.boxY = (MainMidlet.screenHeight - this.boxHeight)>>1;
        }

        if (this.hasTitle) {
            // The box moves up 8 px to make room for the labels, which are laid out at x 88 (half
            // the 176 px width) along the box's bottom edge.
            this.boxY -= 8;
            this.layoutLeftFirst(leftLabel, rightLabel, 88, this.boxY+this.boxHeight, true);
        }

        this.active = true;

        if (block) {
            // For example, a 3 second timeout gives 3000 ms, which runs out after 15 waits of 200
            // ms.
            while( (this.active) && (timeoutMs != 0L) && Game.instance.isPaintingEnabled() ) {
                Game.instance.waitFrame(200); // 1/5 s
                Game.instance.processKeys();
                if (timeoutMs > 0L) {
                    timeoutMs -= 200L;
                }
            }
            this.dismiss();
        }

        // Returns whatever the labels last set, including after a timeout with no key pressed.
        return this.rightSelected;
    }

    public boolean showTimedCompact(String lines, String leftLabel, String rightLabel, long timeout) {
        return openCompactDialog(lines, leftLabel, rightLabel, timeout, true, false, true, true);
    }

    // Full-width dialog placed near the bottom of the canvas.
    public boolean openCompactDialog(String text, String leftLabel, String rightLabel,
                    long timeout, boolean block, boolean useRegFont, boolean needsWrap, boolean dialog) {
        Game.instance.clearKeys();
        Game.instance.dispatchKey(2); // dialog state
        this.text = text;
        this.multiLine = needsWrap;
        this.textRenderer = useRegFont? Game.instance.bodyFont: Game.instance.font;
        this.hasTitle = leftLabel != null;
        this.result = dialog;
        long timeoutMs = timeout * 1000L;

        // Full screen width at x 0. The box bottom lies one box height above the screen bottom,
        // because boxY is the screen height minus twice the box height.
        this.boxWidth = MainMidlet.screenWidth;
        this.boxX = 0;

        if (this.multiLine) {
            this.boxHeight = this.textRenderer.wrappedTextHeight(this.text, 146, 1, 2);
            if (this.boxHeight == this.textRenderer.getLineHeight()) {
                this.multiLine = false;
            }
            this.boxHeight += 5*2;
            this.boxY = GameCanvasBase.screenHeight-this.boxHeight*2;
        } else {
            this.boxHeight = this.textRenderer.getLineHeight() + 5*2;
            this.boxY = GameCanvasBase.screenHeight-this.boxHeight*2;
        }

        if (this.hasTitle) {
            this.boxY -= 8;
            this.layoutFixed(leftLabel, rightLabel, 64, this.boxY+this.boxHeight, true);
            // The 6 px shift is applied after the labels are placed, so only the text box moves
            // down relative to them.
            this.boxY += 3*2;
        }

        this.active = true;

        if (block) {
            // Unlike openDialog, each pass repaints, processes keys and then sleeps 200 ms.
            while( (this.active) && (timeoutMs != 0L) && Game.instance.isPaintingEnabled() ) {
                Game.instance.repaintAll();
                Game.instance.processKeys();
                Game.instance.sleepMillis(200);
                if (timeoutMs > 0L) {
                    timeoutMs -= 200L;
                }
            }
            this.dismiss();
        }

        return this.rightSelected;
    }

    public void dismiss() {
        this.active = false;
        this.result = false;
        Game.instance.repaintAndWait();
    }

    /**
     * Multi-line text starts at x 20 and is wrapped to 146 px inside the 10 px padding. A single
     * line is drawn at x 88.
     */
    public boolean paintDialog(Graphics g) {
        if (this.active) {
            g.setClip(0, 0, 176, MainMidlet.screenHeight);
            this.drawFrame(g, this.boxX, this.boxY, this.boxWidth, this.boxHeight);
            if (this.multiLine) {
                this.textRenderer.drawWrappedText(g, this.text, 20, this.boxY+5, 146, this.boxHeight-5*2, 0, 1, 2);
            } else {
                this.textRenderer.drawStringAligned(g, this.text, 88, this.boxY+5, 1, 0, 1);
            }
        }

        return this.result;
    }

    /**
     * Returns the value of result from before the key is handled. Keys only act on an active
     * dialog that has labels; OK closes it and keeps the current choice.
     */
    public boolean handleDialogKey(int keyCode) {
        System.out.println("Fire key Pressed " + keyCode);
        boolean ret = this.result;
        if (this.active && this.hasTitle) {
            super.handleKey(keyCode);
            if (Game.instance.isKeyOK(keyCode)) {
                this.dismiss();
            }

            if (Game.instance.isKeyEnd(keyCode)) {
                // End always clears the choice before closing, so the caller sees false.
                this.rightSelected = false;
                this.dismiss();
            }
        }

        return ret;
    }

    public void drawFrame(Graphics g, int x, int y, int w, int h) {
        if (this.hasTitle) {
            // The extra 15 px applies only to the frame. boxHeight itself, which places the text,
            // does not change.
            h += 15;     // room for the labels
        }
        g.setClip(0, 0, 176, MainMidlet.screenHeight);
        g.setColor(0);
        g.fillRoundRect(x, y, w, h, 6, 6);
        g.setColor(0xFFFFFF);
        g.drawRoundRect(x+1,y+1,w-3,h-3,6,6);
        if (this.hasTitle) {
            super.paint(g);
        }
    }
}
