/**
 * The game view on the screen, with its notice and touch state.
 */
public final class GameView extends Panel {

  public Screen owner;
  public Notice notice = new Notice();
  public boolean paused;
  public boolean touched;
  public boolean dirty;
  public KeyState touchState = new KeyState();
  /** Shows the text of the active notice. */
  public TextLabel label = new TextLabel();

  public GameView(Screen owner) {
    this.owner = owner;
  }

  /**
   * An active notice, the view's own or else the root's, shows over the view as the game screen's
   * text of its kind (entry 80 + kind).
   */
  public void paint(RenderTarget target) {
    super.paint(target);
    // The view's own notice wins when active; otherwise the root's is shown, but only if it is
    // active.
    Notice shown = this.notice.active ? this.notice : Ui.app.root.notices;
    if(shown.active) {
      // Kind 3, for example, reads table entry 83.
      this.label.setText((Text)Ui.tableEntry(80 + shown.kind, this.owner.holder));
      // The label draws 8 right and 64 down; the shift is undone after, so later painting keeps
      // the view's origin.
      target.translate(8, 64);
      this.label.paint(target);
      target.translate(-8, -64);
    }
  }
}
