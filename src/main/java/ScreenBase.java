/**
 * The base of every screen: a panel filling the display.
 */
public class ScreenBase extends Panel {
}
