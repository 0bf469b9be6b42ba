import javax.microedition.lcdui.Graphics;

/**
 * A panel showing the first frame of an image sheet behind its children.
 */
public final class ImageView extends Panel {

  public ImageSheet sheet;

  public ImageView(ImageSheet sheet) {
    this.sheet = sheet;
  }

  public void paint(RenderTarget target) {
    // A null sheet throws here, so the sheet must be set before painting.
    if(this.sheet.image == null) {
      this.sheet.image = Engine.placeholder(this.sheet.frameWidth, this.sheet.frameHeight);
    }
    target.graphics.drawImage(this.sheet.image, 0, 0, Graphics.TOP | Graphics.LEFT);
    // Children paint after the image, so they show on top of it.
    super.paint(target);
  }
}
