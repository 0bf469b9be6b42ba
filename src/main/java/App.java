import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: puts the root canvas on the display, shows the first screen, ticks the screen shown
 * every frame and hands it the phone's keys.
 */
public final class App extends MIDlet {

  /** Milliseconds between frames. */
  public static final int FRAME = 50;

  public ListView root;
  public RootCanvas canvas;
  private boolean running;

  protected void startApp() {
    // The system calls startApp again on resume after pauseApp, so the app boots and shows its
    // first screen only once.
    if(this.root == null) {
      this.boot();
      this.canvas = new RootCanvas();
      this.canvas.setFullScreenMode(true);
      Display.getDisplay(this).setCurrent(this.canvas);
      // paint locks on the app, and the canvas is already current, so the first screen is shown
      // under the same lock.
      synchronized(this) {
        new Screen(2, 589842, 2).show(false);
      }
    }
    // Must be set before the thread starts, or its loop ends at once.
    this.running = true;
    // pauseApp and destroyApp clear running, which ends the old loop; each start launches a fresh
    // one.
    new Thread(this.canvas).start();
  }

  /**
   * Makes this the running app: the root of the screen tree and the context the screens share.
   */
  public void boot() {
    Ui.app = this;
    this.root = new ListView();
    // The tree lays out at 176x208 whatever the canvas reports; only the map image follows the
    // canvas size.
    this.root.width = 176;
    this.root.height = 208;
    this.root.context = new ScreenHost();
    this.root.context.session = new Session();
    // The context shares the session's ownership object rather than holding one of its own.
    this.root.context.ownership = this.root.context.session.ownership;
    this.root.animator = new AnimationQueue();
    this.root.notices = new Notice();
    // display and holder are one context, so Ui.display.current and Ui.holder.gameScreen read the
    // same object.
    Ui.display = this.root.context;
    Ui.holder = this.root.context;
  }

  protected void pauseApp() {
    this.running = false;
  }

  protected void destroyApp(boolean unconditional) {
    this.running = false;
  }

  /**
   * One frame: the screen shown ticks, then the animations and the map view advance.
   */
  public synchronized void frame(int now, int delta) {
    Screen screen = Ui.display.current;
    if(screen != null) {
      // frame, key and paint all lock on the app, so a tick never runs halfway through a key or a
      // paint.
      screen.tick(now, delta);
    }
    Ui.animate(this.root.animator, delta);
    // The map view advances only while a screen of kind 4 is shown and a map view exists; paint
    // checks the same two things.
    if(screen != null && screen.kind == 4 && Ui.holder.gameScreen != null) {
      Ui.holder.gameScreen.advance(now, delta);
    }
  }

  /**
   * Maps the phone's keys onto the screen's events. Arrows go to the focused widget as -1 up,
   * -2 down, -3 left and -4 right, the soft keys as -6 left and -7 right. Fire on the game view is
   * event 1; elsewhere it is a press (-111) on the focused widget and, unless that takes it, a
   * press (-128) on the focused list's selected item. State 1 is pressed, 0 released.
   */
  public synchronized void key(int keyCode, int state) {
    Screen screen = Ui.display.current;
    if(screen == null) {
      return;
    }
    Widget focused = this.root.focused;
    int code = keyCode;
    // The soft keys skip the game-action lookup, so they keep their own codes -6 and -7.
    if(keyCode != -6 && keyCode != -7) {
      int action = 0;
      try {
        // getGameAction throws IllegalArgumentException for a key code that is not valid; such a
        // key goes on with its raw code.
        action = this.canvas.getGameAction(keyCode);
      } catch(IllegalArgumentException e) {
        action = 0;
      }
      if(action == Canvas.UP) {
        code = -1;
      } else if(action == Canvas.DOWN) {
        code = -2;
      } else if(action == Canvas.LEFT) {
        code = -3;
      } else if(action == Canvas.RIGHT) {
        code = -4;
      } else if(action == Canvas.FIRE) {
        code = -5;
      }
    }
    // Keys with no game action reach the screen with their raw code.
    if(code != -5) {
      screen.onKeyEvent(focused, code, state);
    } else if(screen.game != null && focused == screen.game) {
      screen.onKeyEvent(focused, 1, state);
    } else if(!screen.onKeyEvent(focused, -111, state) && focused instanceof ListView) {
      ListView list = (ListView)focused;
      // Reached only when the focused widget did not take the -111 press.
      screen.onKeyEvent(Ui.itemAt(list.selectedIndex, list), -128, state);
    }
  }

  /**
   * The root canvas: paints the screen shown over the map view and runs the frame timer.
   */
  public final class RootCanvas extends Canvas implements Runnable {

    private Image map;

    protected void paint(Graphics graphics) {
      RenderTarget target = new RenderTarget(graphics);
      // Every paint clears the whole canvas to black first.
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      synchronized(App.this) {
        Screen screen = Ui.display.current;
        if(screen != null) {
          if(screen.kind == 4 && Ui.holder.gameScreen != null) {
            // The map is kept in an image of its own, since the map view redraws only what
            // changed.
            if(this.map == null) {
              // The map image is made once, at the canvas size of the first paint that needs it.
              this.map = Image.createImage(this.getWidth(), this.getHeight());
            }
            Ui.holder.gameScreen.paint(new RenderTarget(this.map.getGraphics()));
            graphics.drawImage(this.map, 0, 0, Graphics.TOP | Graphics.LEFT);
          }
          // The screen is painted over the map image, so its widgets sit on top of the map.
          screen.paint(target);
        }
        // A paint covers every area invalidated so far.
        Ui.dirtyRegions.removeAllElements();
      }
    }

    protected void keyPressed(int keyCode) {
      App.this.key(keyCode, 1);
      // A repaint after each key shows the change without waiting for the next frame.
      this.repaint();
    }

    protected void keyReleased(int keyCode) {
      App.this.key(keyCode, 0);
      this.repaint();
    }

    public void run() {
      long last = System.currentTimeMillis();
      while(App.this.running) {
        long now = System.currentTimeMillis();
        // The time is cut to int and so wraps; delta comes from the two longs, so it stays right
        // across the wrap.
        App.this.frame((int)now, (int)(now - last));
        last = now;
        this.repaint();
        try {
          // The sleep follows the frame's work, so a frame takes 50 ms plus that work; delta
          // measures the real gap.
          Thread.sleep(FRAME);
        } catch(InterruptedException e) {
          // An interrupt ends the loop even while running is still true.
          return;
        }
      }
    }
  }
}
