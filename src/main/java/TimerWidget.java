/**
 * The panel of a timed screen, shown while its countdown runs.
 */
public final class TimerWidget extends Panel {
}
