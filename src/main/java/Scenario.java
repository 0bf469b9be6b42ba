/**
 * The tutorial scenario: its step, its phase and an action waiting to run.
 */
public final class Scenario {

  public Step step = new Step();
  public int phase;
  /**
   * -1 means no action is waiting; hasPendingAction tests for it.
   */
  public byte pendingAction = -1;
}
