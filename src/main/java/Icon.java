import javax.microedition.lcdui.Graphics;

/**
 * A widget showing one frame of a sprite; the art is missing, so a blank image of the icon's size
 * stands for it.
 */
public class Icon extends Widget {

  public int frame;
  public Sprite sprite;

  public void paint(RenderTarget target) {
    if(this.sprite == null) {
      // The sprite is made on first paint, then reused.
      this.sprite = new Sprite();
    }
    if(this.sprite.image == null) {
      // The blank image takes the icon's size at first paint; later size changes keep that image.
      this.sprite.image = Engine.placeholder(this.width, this.height);
    }
    target.graphics.drawImage(this.sprite.image, 0, 0, Graphics.TOP | Graphics.LEFT);
  }
}
