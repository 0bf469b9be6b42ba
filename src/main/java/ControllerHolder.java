/**
 * Holds one MapController, built from the given map state when the holder is created.
 */
public final class ControllerHolder {
  public MapController controller;

  public ControllerHolder(MapState state) {
    super();
    this.controller = new MapController(state);
  }
}
