/**
 * Overlay subtype adding only a public content widget field.
 */
public final class OverlayPanel extends Overlay
{
        public Widget content;

        public OverlayPanel()
        {
        }
}
