/**
 * Frames of one image. metrics holds eight values a frame: x offset, y offset, width, height,
 * then the frame's place in the image.
 */
public final class Sprite {

  public javax.microedition.lcdui.Image image;
  /**
   * Eight shorts a frame: frame f starts at metrics[8 * f], so frame 3 starts at 24.
   */
  public short[] metrics;
  public int frames;
}
