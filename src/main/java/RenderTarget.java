/**
 * The drawing surface handed to paint: the phone's lcdui Graphics and the clip it holds now.
 */
public final class RenderTarget {

  public javax.microedition.lcdui.Graphics graphics;
  public short clipX;
  public short clipY;
  public short clipWidth;
  public short clipHeight;
  /**
   * Four values are saved per clipTo, so the 64 slots hold 16 nested clips.
   */
  private short[] saved = new short[64];
  private int depth;

  public RenderTarget(javax.microedition.lcdui.Graphics graphics) {
    this.graphics = graphics;
    this.readClip();
  }

  public void translate(int dx, int dy) {
    this.graphics.translate(dx, dy);
    // Translating moves the clip's coordinates in Graphics, so the cached clip is read again.
    this.readClip();
  }

  /**
   * Narrows the clip to the given area until restoreClip.
   */
  public void clipTo(int x, int y, int width, int height) {
    // The clip in force is saved before clipRect, which only intersects with it, so nested clips
    // keep shrinking.
    this.saved[this.depth++] = this.clipX;
    this.saved[this.depth++] = this.clipY;
    this.saved[this.depth++] = this.clipWidth;
    this.saved[this.depth++] = this.clipHeight;
    this.graphics.clipRect(x, y, width, height);
    this.readClip();
  }

  public void restoreClip() {
    // Pops the four values of the latest clipTo; calls must pair in reverse order at the same
    // translation, as Panel.paint keeps them.
    this.depth -= 4;
    Engine.setClip(this.saved[this.depth], this.saved[this.depth + 1], this.saved[this.depth + 2], this.saved[this.depth + 3], this);
  }

  void readClip() {
    this.clipX = (short)this.graphics.getClipX();
    this.clipY = (short)this.graphics.getClipY();
    this.clipWidth = (short)this.graphics.getClipWidth();
    this.clipHeight = (short)this.graphics.getClipHeight();
  }
}
