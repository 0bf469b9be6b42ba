/**
 * The view of a menu: its list, the marker of each entry and an open popup.
 */
public final class OptionsPanel extends ChoiceView {

  public ListView list;
  public Icon[] markers = new Icon[9];
  public Widget popup;
}
