/**
 * A widget showing one text; lineWidths holds the pixel width of its line.
 */
public class TextLabel extends Widget {

  public Text text;
  public Font font = new Font();
  public short[] lineWidths = new short[1];

  public void setText(Text text) {
    this.text = text;
    // The width is measured with the current font face, so a font change must measure again.
    this.lineWidths[0] = (short)this.font.face.stringWidth(text.toString());
  }

  public void setFont(Font font) {
    this.font = font;
    if(this.text != null) {
      // Measures again with the new face, so lineWidths matches what paint draws.
      this.setText(this.text);
    }
  }

  public void paint(RenderTarget target) {
    if(this.text != null) {
      javax.microedition.lcdui.Graphics g = target.graphics;
      // Drawn in white from the label's top-left corner; the parent has already shifted the target
      // there.
      g.setColor(0xffffff);
      g.setFont(this.font.face);
      g.drawString(this.text.toString(), 0, 0, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }
  }
}
