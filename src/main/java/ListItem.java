/**
 * An entry of a list; fire runs its code. Resource data gives the code and style after the area.
 * What it holds is clipped to its area.
 */
public final class ListItem extends Panel {

  public short code;

  public ListItem() {
    // Set here so every item clips what it holds to its area.
    this.clipped = true;
  }

  public void readState(DataSource source) {
    super.readState(source);
    // Order matters: the short code, then one style byte, after the area.
    this.code = Engine.readShort(source);
    this.style = Engine.readByte(source.input);
  }
}
