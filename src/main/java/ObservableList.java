import java.util.Vector;

/**
 * A list whose observers are told when it changes.
 */
public final class ObservableList {

  public Object[] items = new Object[8];
  public int size;
  public Vector observers = new Vector();
}
