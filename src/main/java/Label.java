/**
 * A text label that also shows an icon code.
 */
public final class Label extends TextLabel {

  public int icon;
}
