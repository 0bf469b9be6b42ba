/**
 * The controller built from the map state.
 */
public final class MapController extends GameController {

  public MapState state;

  public MapController(MapState state) {
    this.state = state;
  }
}
