/**
 * The configuration of a game.
 */
public final class Config {
}
