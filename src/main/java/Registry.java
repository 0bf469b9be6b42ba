/**
 * The pools of lit cells, one for each light slot.
 */
public final class Registry {

  /**
   * Two pools, one for each light slot, indexed 0 and 1.
   */
  public ObjectPool[] layers = {new ObjectPool(), new ObjectPool()};
}
