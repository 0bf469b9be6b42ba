/**
 * A list of items, one of them selected. The root of the screen tree is a ListView too: it holds
 * the context, the notices, the animations and the focused widget.
 */
public class ListView extends Panel {

  public int selectedIndex;
  public int rows;
  public int offset;
  public short scrollTarget;
  public boolean scrolling;
  public Text title;
  public ScreenHost context;
  public Notice notices;
  public AnimationQueue animator;
  public Widget focused;

  public ListView() {
  }

  public ListView(int rows) {
    this.rows = rows;
  }

  public boolean handleInput(Widget source, int code, int state) {
    return false;
  }

  public void rewind() {
  }
}
