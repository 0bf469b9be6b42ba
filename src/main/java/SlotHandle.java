/**
 * Handles one equipment slot.
 */
public final class SlotHandle {

  public ItemRow slot;

  public SlotHandle(ItemRow slot) {
    this.slot = slot;
  }
}
