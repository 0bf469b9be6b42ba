/**
 * A font entry of a resource pack, drawn with the phone's small proportional face.
 */
public final class Font {

  /**
   * Each entry asks for its own small plain proportional face.
   */
  public javax.microedition.lcdui.Font face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL);
}
