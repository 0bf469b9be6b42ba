/**
 * An entry of a list; fire runs its code. Resource data gives the code and style after the area.
 */
public final class ListItem extends Panel {

  public short code;

  public void readState(DataSource source) {
    super.readState(source);
    this.code = Engine.readShort(source);
    this.style = Engine.readByte(source.input);
  }
}
