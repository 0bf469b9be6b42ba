/**
 * One step of the scenario.
 */
public final class Step {

  public byte id;
  public boolean locked;
  /** Set once the step's hint or confirm popup has been shown. */
  public boolean hinted;

  public byte id() {
    return this.id;
  }
}
