/**
 * One step of the scenario.
 */
public final class Step {

  public byte id;
  public boolean locked;

  public byte id() {
    return this.id;
  }
}
