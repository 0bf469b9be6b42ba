/**
 * Object array with a length and stride. The no-argument form allocates 5 slots with stride 1; the
 * sized form leaves items null unless length is positive and stride is non-negative.
 */
public final class ObjectPool {

  public Object[] items;
  public int length;
  public int count;
  public int stride;

  public ObjectPool() {
    super();
    this.items = null;
    this.length = 5;
    this.stride = 1;
    this.items = Engine.newArray(this.length);
  }

  public ObjectPool(int length, int stride) {
    super();
    this.items = null;
    this.length = length;
    this.stride = stride;
    if(this.length > 0 && this.stride >= 0) {
      this.items = Engine.newArray(length);
    }
  }
}
