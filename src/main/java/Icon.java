/**
 * A widget showing one frame of a sprite.
 */
public class Icon extends Widget {

  public int frame;
  public Sprite sprite;
}
