import java.util.Hashtable;

/**
 * The entries of one loaded resource, by index.
 */
public class ResourceData {

  /**
   * The entries, keyed by their index.
   */
  public Hashtable entries = new Hashtable();
  public int mode;
}
