/**
 * Acts on the session of the game being played.
 */
public class GameController {

  /**
   * Null until assigned; MapController inherits this field.
   */
  public Session session;
}
