/**
 * The popups open over the game screen.
 */
public final class PopupList {

  /**
   * At most four popups may be open at once; showPopup adds without checking.
   */
  public Popup[] items = new Popup[4];
  public int size;
}
