/**
 * Nodes of a grid waiting to be visited.
 */
public final class Queue {

  /**
   * Takes the grid whose nodes wait here to be visited.
   */
  public Queue(Grid grid) {
  }
}
