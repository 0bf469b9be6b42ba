/**
 * The entry table of a loaded resource.
 */
public final class ObjectTable extends ResourceData {
}
