/**
 * A HUD bar and its gauge.
 */
public final class Bar extends Widget {

  public Gauge gauge = new Gauge();

  /**
   * An outline filled by the gauge's share of 255.
   */
  public void paint(RenderTarget target) {
    javax.microedition.lcdui.Graphics g = target.graphics;
    g.setColor(0xffffff);
    g.drawRect(0, 0, this.width - 1, this.height - 1);
    // The fill is width * value / 255: a bar 40 wide with value 128 fills 20 pixels.
    g.fillRect(0, 0, this.width * this.gauge.value / 255, this.height);
  }
}
