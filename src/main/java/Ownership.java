/**
 * Which of the three slots are owned, and the one in use.
 */
public final class Ownership {

  public boolean[] owned = new boolean[3];
  /**
   * The slot in use, 0..2; Session.load sets it from selectedSlot.
   */
  public int current;
}
