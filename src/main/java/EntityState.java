public final class EntityState extends Panel {

  public byte state = (byte)-1;
  public Element link;
  public boolean expanded;
  public boolean linked;
  public boolean locked;
  public short timer;

  /**
   * Returns the link only when expanded and a link is set; otherwise returns this element.
   */
  public final Element resolveLinked() {
    if(this.expanded && this.link != null) {
      return this.link;
    } else {
      return this;
    }
  }

  /**
   * Fields are read in a fixed order after the base state: link, expanded byte, state byte, then
   * timer.
   */
  public final void readState(DataSource source) {
    super.readState(source);
    this.link = (Element)Engine.readObject((byte)67, true, source);
    this.expanded = Engine.readByte(source.input) != 0;
    this.state = Engine.readByte(source.input);
    this.timer = Engine.readShort(source);
  }

  public final boolean onAction(Element sender, int action, int value) {
    // Actions -121..-119 with value 5 toggle expansion. -121 collapses; -120 and -119 expand.
    if(action >= -121 && action <= -119 && value == 5) {
      Engine.setExpanded(action != -121, this);
      return true;
    } else {
      return super.onAction(sender, action, value);
    }
  }
}
