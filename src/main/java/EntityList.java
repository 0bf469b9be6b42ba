/**
 * The entities of the map.
 */
public final class EntityList extends NodeList {
}
