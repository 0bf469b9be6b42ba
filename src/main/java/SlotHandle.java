/**
 * Handles one equipment slot.
 */
public final class SlotHandle {

  /**
   * Takes the row of the slot it handles.
   */
  public SlotHandle(ItemRow slot) {
  }
}
