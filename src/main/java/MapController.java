/**
 * The controller built from the map state.
 */
public final class MapController extends GameController {

  public MapController(MapState state) {
  }
}
