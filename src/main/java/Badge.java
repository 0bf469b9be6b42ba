/**
 * The alerts badge.
 */
public final class Badge extends TextLabel {
}
