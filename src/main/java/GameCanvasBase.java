/*
 * Runs every screen on one game thread behind a MIDP full-screen canvas. The run loop takes queued
 * keys, switches to a pending screen or ticks the current one, then paces itself by yielding, by
 * waiting out the rest of the frame delay, or by waiting for a notify. keyPressed runs on the UI
 * thread: it maps the code and stores it in the queue, which the game thread drains through
 * onAction. The ...AndWait methods block the game thread on this object's monitor until paint
 * clears waitingRepaint and calls notifyAll. setYieldCount and notifyPaint are how a waiting game
 * thread is woken.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameCanvasBase extends Canvas implements Runnable {
  public boolean keysEnabled = true;
  public boolean paintingEnabled = true;
  public Screen currentScreen = null;
  public Screen nextScreen = null;
  public MIDlet midlet = null;
  /**
   * The logical screen size is static, so the last canvas constructed sets it for every reader.
   */
  public static int screenWidth;
  public static int screenHeight;
  public int halfWidth;
  public int halfHeight;
  /**
   * Width and height packed in one int, e.g. 176 by 200 gives 176200.
   */
  public int screenKey;
  public boolean hidden = false;
  /**
   * Set by showNotify so that paint draws one frame even while painting is disabled.
   */
  public boolean needsRepaint;
  /**
   * Raised by a caller that waits for a frame and cleared by paint; the ...AndWait methods loop
   * until it drops.
   */
  public boolean waitingRepaint;
  /**
   * Colour for a one-time full-canvas fill on the next paint; -1 means no fill.
   */
  public int backgroundColor = -1;
  public Thread gameThread;
  /**
   * One slot, so while a key is pending, further presses are dropped.
   */
  public int[] keyQueue = new int[1];
  public int keyCount = 0;
  /**
   * Number of coming loop turns that call Thread.yield instead of waiting.
   */
  public int yieldCount;
  /**
   * Milliseconds per loop turn; a negative value makes the loop wait until notified.
   */
  public int frameDelay;
  public int offsetX;
  public int offsetY;
  public int leftSoftKey = 9999;
  public int rightSoftKey = 9999;

  public void setPaintingEnabled(boolean enabled) {
    this.paintingEnabled = enabled;
  }

  public boolean isPaintingEnabled() {
    return this.paintingEnabled;
  }

  public void showNotify() {
    this.startGame();
    this.hidden = false;
    this.needsRepaint = true;
    super.repaint();
    this.serviceRepaints();
  }

  public void onShow() {
  }

  /**
   * The run loop returns once it sees the null thread; setYieldCount's notifyAll wakes it if it is
   * parked in waitForever.
   */
  public void stopGame() {
    this.onHide();
    this.gameThread = null;
    this.setYieldCount(2);
  }

  public void startGame() {
    // Locked so two callers cannot both see null and start two loops.
    synchronized(this) {
      if(this.gameThread == null) {
        this.gameThread = new Thread(this);
        this.gameThread.start();
      }

    }
  }

  public void onHide() {
  }

  public void hideNotify() {
    this.onHide();
    this.hidden = true;
  }

  public int getGameAction(int keyCode) {
    return keyCode;
  }

  public void exitApp() {
    MainMidlet.instance.running = false;
    this.midlet.notifyDestroyed();
  }

  /**
   * The offsets centre the logical screen on the 176 by 205 canvas: a 176 by 200 screen gives
   * offsetX 0 and offsetY (205 - 200) >> 1 = 2.
   */
  public GameCanvasBase(int width, int height, int delay) {
    this.setFullScreenMode(true);
    screenWidth = width;
    screenHeight = height;
    this.halfWidth = width >> 1;
    this.halfHeight = height >> 1;
    this.screenKey = width * 1000 + height;
    this.frameDelay = delay;
    this.offsetX = (this.getWidth() - width) >> 1;
    this.offsetY = (this.getHeight() - height) >> 1;
  }

  public void run() {
    while(true) {
        if(this.gameThread != null) {

            long startTime = System.currentTimeMillis();

            this.processKeys();

        // The old screen gets onExit then onResume, and the new one gets onEnter then onUpdate,
        // which may block this thread for a long sequence. If setNextScreen already made the same
        // screen current, that screen receives all four calls.
        if(this.nextScreen != null) {
          if(this.currentScreen != null) {
            this.currentScreen.onExit();
            this.currentScreen.onResume();
          }

          this.currentScreen = this.nextScreen;
          this.nextScreen = null;
          this.currentScreen.onEnter();
          this.currentScreen.onUpdate();
        } else {
          this.updateScreen();
        }

        this.processKeys();
        if(this.yieldCount > 0) {
          --this.yieldCount;
          Thread.yield();
        } else if(this.frameDelay > -1) {
          long elapsed = System.currentTimeMillis() - startTime;
          if(elapsed < this.frameDelay) {
              this.waitMillis(this.frameDelay - elapsed);

          } else {
            Thread.yield();
          }
        } else {
          this.waitForever();
        }
      } else {
        return;
      }
    }
  }

  public void updateScreen() {
    if(this.currentScreen != null) {
      this.currentScreen.onTick();
    }

  }

  public void paintScreen(Graphics g) {
    if(this.paintingEnabled && this.currentScreen != null) {
      this.currentScreen.paint(g);
    }
  }

  public void onAction(int button) {
    if(this.currentScreen != null) {
      this.currentScreen.onKey(button);
    }

  }

  /**
   * The call lasts at least millis: a 60 ms frame whose repaint takes 15 ms then sleeps 45 ms.
   */
  public void waitFrame(int millis) {
    if(this.paintingEnabled) {
        long start = System.currentTimeMillis();
      this.repaintAndWait();
      long elapsed = System.currentTimeMillis()-start;
      if(elapsed < millis) {
        this.sleepMillis(millis - elapsed);
      }
    }
  }

  public synchronized void repaintAndWait() {
    if(this.paintingEnabled) {
      this.waitingRepaint = true;

      // Waits in 500 ms slices, rechecking the flag each time; wait releases the monitor, so
      // paint's notifyPaint can enter.
      for(this.repaintAll(); this.waitingRepaint; this.waitMillis(500L)) {
        ;
      }
    }

  }

  public synchronized void repaintRegionAndWait(int x, int y, int width, int height) {
    if(this.paintingEnabled) {
      this.waitingRepaint = true;
      this.repaintRegion(x, y, width, height);

      while(this.waitingRepaint) {
        this.waitForever();
      }
    }

  }

  public void timedRepaintRegion(int millis, int x, int y, int width, int height) {
    if(this.paintingEnabled) {
        long start = System.currentTimeMillis();
      this.repaintRegionAndWait(x, y, width, height);
      long elapsed = System.currentTimeMillis()-start;
      if(elapsed < millis) {
        this.sleepMillis(millis - elapsed);
      }
    }

  }

  public void repaintRegion(int x, int y, int width, int height) {
    if(this.paintingEnabled) {
      super.repaint(this.offsetX + x, this.offsetY + y, width, height);
    }

  }

  public void repaintAll() {
    if(this.paintingEnabled) {
      super.repaint(this.offsetX, this.offsetY, screenWidth, screenHeight);
    }

  }

  /**
   * Repaints the whole canvas rather than only the logical screen, so the fill also covers the
   * margins.
   */
  public void fillBackground(int color) {
    if(this.paintingEnabled) {
      this.backgroundColor = color;
      super.repaint(0, 0, this.getWidth(), this.getHeight());
    }
  }

  public synchronized void fillAndWait(int color) {
    if(this.paintingEnabled) {
      this.waitingRepaint = true;

      this.fillBackground(color);

      while(this.waitingRepaint) {

        this.waitForever();
      }
    }

  }

  public void timedFillAndWait(int millis, int color) {
    if(this.paintingEnabled) {
      long start = System.currentTimeMillis();
      this.fillAndWait(color);
      long elapsed = System.currentTimeMillis()-start;
      if(elapsed < millis) {
        this.sleepMillis(millis - elapsed);
      }
    }

  }

  public int getWidth() {
    return 176;
  }

  public int getHeight() {
    return 205;
  }

  public void paint(Graphics g) {
    try {
      if(this.paintingEnabled) {
        // The fill is done once, then the colour resets to -1.
        if(this.backgroundColor != -1) {
          g.setColor(this.backgroundColor);
          g.fillRect(0, 0, this.getWidth(), this.getHeight());
          this.backgroundColor = -1;
        }
        g.translate(this.offsetX, this.offsetY);
        g.setClip(0, 0, screenWidth, screenHeight);
        paintScreen(g);
        // The waiting game thread is released only after the screen has been drawn.
        if(this.waitingRepaint) {
          this.waitingRepaint = false;
          this.notifyPaint();
        }
      } else if(this.needsRepaint) {
        // repaint after the canvas becomes visible again while painting is disabled
        this.needsRepaint = false;
        // needsRepaint is already cleared, so later paints draw nothing until the next showNotify.
        if(this.currentScreen != null) {
          this.currentScreen.paint(g);
        }
        Game.instance.fontRenderer.drawStringColored(g, Localizer.getString(0), this.getWidth() >> 1, this.getHeight() >> 1, 1, 0, 1, 43520);
      }
    } catch (Exception e) {
    }
  }

  public void clearKeys() {
    synchronized(this.keyQueue) {
      this.keyCount = 0;
    }
  }

  /**
   * onAction and the repaint run outside the queue lock, so keyPressed is not held up by them. The
   * yield count stops the loop from waiting while keys remain.
   */
  public void processKeys() {
    if(this.keyCount > 0) {
      int key = 0;
      synchronized(this.keyQueue) {
        key = this.keyQueue[0];
        --this.keyCount;
        if(this.keyCount > 0) {
          System.arraycopy(this.keyQueue, 1, this.keyQueue, 0, this.keyCount);
          this.setYieldCount(1);
        }
      }
      onAction(key);

      this.repaintAndWait();
    }

  }


  /**
   * Mapping happens even when keys are disabled. The result is queued only if there is room.
   */
  public void keyPressed(int keyCode) {
      int fixed = KeyMapper.mapKey( keyCode );
    if(this.keysEnabled) {
      synchronized(this.keyQueue) {
        if(this.keyCount < this.keyQueue.length) {
          this.keyQueue[this.keyCount++] = fixed;
        }
      }

      this.setYieldCount(1);
    }

  }

  /**
   * Releases reach the current screen unmapped and at once, on the calling thread.
   */
  public void keyReleased(int keyCode) {
    if(this.currentScreen != null) {
      this.currentScreen.onSelect(keyCode);
    }

  }

  /**
   * The current screen is set directly only when none exists, so paint has something to draw
   * before the run loop switches.
   */
  public void setNextScreen(Screen screen) {
    Game.instance.clearKeys();
    this.nextScreen = screen;
    if(this.currentScreen == null) {
      this.currentScreen = screen;
    }
    this.setYieldCount(1);
  }

  public void notifyPaint() {
    synchronized(this) {
      try {
        this.notifyAll();
      } catch (Exception e) {
        ;
      }
    }
  }

  public void setYieldCount(int count) {
    this.yieldCount = count;
    this.notifyPaint();
  }

  /**
   * With painting disabled, both waits return at once.
   */
  public void waitMillis(long millis) {
    if(this.paintingEnabled) {
      synchronized(this) {
        try {
          this.wait(millis);
        } catch (Exception e) {
          ;
        }
      }
    }

  }

  public void waitForever() {
    if(this.paintingEnabled) {
      synchronized(this) {
        try {
          this.wait();
        } catch (Exception e) {
          ;
        }
      }
    }

  }

  public boolean isKeyOK(int key) {
      System.out.println( "isKeyOK  "+key );
      // getGameAction returns its argument, so the third test equals the fourth; 8 is what
      // KeyMapper produces for 53, 35, 20 and 22.
      return key == this.leftSoftKey || key == 42 ||this.getGameAction(key) ==8 ||key == 8;
  }

  public boolean isKeyEnd(int key) {
    return key == this.rightSoftKey
            || key == 35
            || key == -8
            ;
  }

  public void sleepMillis(long millis) {
    if(this.paintingEnabled) {
      try {
        Thread.sleep(millis);
      } catch (Exception e) {
        ;
      }
    }

  }

}
