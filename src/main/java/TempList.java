/**
 * Scratch list of the path finder.
 */
public final class TempList extends NodeList {
}
