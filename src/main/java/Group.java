/**
 * A panel whose children are reached by position, as a dialog pane's text boxes are.
 */
public class Group extends Panel {
}
