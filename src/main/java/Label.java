/**
 * A text label that also shows an icon code. Resource data gives its text entry ("-" for none)
 * after the area.
 */
public final class Label extends TextLabel {

  public int icon;

  public void readState(DataSource source) {
    super.readState(source);
    Text text = (Text)Engine.readObject((byte)0, true, source);
    // A null text keeps the current text instead of clearing it.
    if(text != null) {
      this.setText(text);
    }
  }
}
