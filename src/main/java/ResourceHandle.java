/**
 * A loaded resource: its entry table under both of the names the screens use.
 */
public class ResourceHandle {

  public ResourceData data;
  /**
   * Overlay reads these entries as data; the screens read them as table.
   */
  public ObjectTable table;
}
