import javax.microedition.lcdui.Graphics;

/**
 * A list of items, one of them selected. The root of the screen tree is a ListView too: it holds
 * the context, the notices, the animations and the focused widget.
 */
public class ListView extends Panel {

  public int selectedIndex;
  public int offset;
  public short scrollTarget;
  public boolean scrolling;
  public Text title;
  public ScreenHost context;
  public Notice notices;
  public AnimationQueue animator;
  public Widget focused;
  /** A scrolling row's speed in pixels a second and its pause in milliseconds before each pass. */
  public int speed;
  public int pause;

  public ListView() {
  }

  public ListView(int rows) {
  }

  /**
   * A press sent to this list: up and down move the selection round the items; left and right
   * move the list inside the selected item, if it holds one, and run that list's new item's code.
   */
  public boolean handleInput(Widget source, int code, int state) {
    // Only presses (state 1) aimed at this list itself are taken; everything else falls through as
    // unhandled.
    if(source != this || state != 1) {
      return false;
    }
    int count = this.children.size();
    if(code == -1 || code == -2) {
      // Adding count - 1 steps back without going negative: with 5 items, up from 0 gives 4 and
      // down from 4 gives 0. An empty list throws here, since the modulo divides by zero.
      Ui.select(this, (this.selectedIndex + (code == -1 ? count - 1 : 1)) % count, 1);
      return true;
    }
    ListItem item = Ui.itemAt(this.selectedIndex, this);
    // The inner list must be the item's second child; left is -3, right is -4.
    if((code == -3 || code == -4) && item.children.size() > 1 && item.children.elementAt(1) instanceof ListView) {
      ListView inner = (ListView)item.children.elementAt(1);
      count = inner.children.size();
      Ui.select(inner, (inner.selectedIndex + (code == -3 ? count - 1 : 1)) % count, 0);
      // The inner selection moves before the code runs, so the command acts on the newly selected
      // item.
      return Ui.display.current.onCommand(Ui.itemAt(inner.selectedIndex, inner).code);
    }
    return false;
  }

  /**
   * Back to the top: the list takes the focus and its first item is selected.
   */
  public void rewind() {
    // The offset resets before the focus and selection change.
    this.offset = 0;
    Ui.focus(this);
    Ui.select(this, 0, 0);
  }

  /**
   * The title above the list, a bar behind the selected item (blue while the list has the focus,
   * grey otherwise), then the items.
   */
  public void paint(RenderTarget target) {
    Graphics g = target.graphics;
    if(this.title != null) {
      g.setColor(0xffffff);
      // The title sits 14 pixels above the list's origin.
      g.drawString(this.title.toString(), 0, -14, Graphics.TOP | Graphics.LEFT);
    }
    // An out-of-range selection, or one on a child that is not an item, draws no bar.
    if(this.selectedIndex < this.children.size() && this.children.elementAt(this.selectedIndex) instanceof ListItem) {
      Element item = (Element)this.children.elementAt(this.selectedIndex);
      g.setColor(Ui.app.root.focused == this ? 0x3050a0 : 0x606060);
      g.fillRect(item.x, item.y, item.width, item.height);
    }
    // Items paint after the bar, so they show over it.
    super.paint(target);
  }
}
