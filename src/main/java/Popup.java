/**
 * A popup over the game screen. Type 1 offers the stock; the two-int form is a confirm
 * popup for a choice.
 */
public final class Popup {

  public Screen owner;
  public short type;
  public Stock stock;
  public ChoiceState choice = new ChoiceState();
  public int elapsed;
  /** Milliseconds the popup stays; 0 keeps it until it is answered. */
  public int duration;
  public Window window;

  public Popup(Screen owner, int type, byte flags) {
    this.owner = owner;
    // The type is cut to a short; the flags are not kept.
    this.type = (short)type;
  }

  public Popup(Screen owner, int choice) {
    this.owner = owner;
    // Type 2 is the confirm popup; it keeps the index of its choice.
    this.type = 2;
    this.choice.index = choice;
  }
}
