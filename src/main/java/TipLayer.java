/**
 * Shows the tip of the focused list item.
 */
public final class TipLayer extends TextLabel {
}
