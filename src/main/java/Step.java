/**
 * One step of the scenario.
 */
public final class Step {

  /**
   * Steps start at 1; a step past 23 ends the tutorial.
   */
  public byte id;
  /** Set once the step's hint or confirm popup has been shown. */
  public boolean hinted;

  public byte id() {
    return this.id;
  }
}
