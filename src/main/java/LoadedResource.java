/**
 * A resource loaded by number.
 */
public final class LoadedResource extends ResourceHandle {
}
