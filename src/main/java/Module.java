/**
 * A part of a screen.
 */
public class Module {
}
