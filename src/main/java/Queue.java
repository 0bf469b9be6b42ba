/**
 * Nodes of a grid waiting to be visited.
 */
public final class Queue {

  public Grid grid;

  public Queue(Grid grid) {
    this.grid = grid;
  }
}
