/**
 * A map object that lives and can die.
 */
public class Entity extends MapObject {

  /**
   * Every entity starts alive until this flag is cleared.
   */
  public boolean alive = true;

  public boolean isAlive() {
    return this.alive;
  }
}
