/**
 * Events waiting to be shown.
 */
public final class EventList {

  public Object[] items = new Object[8];
  public int count;
}
