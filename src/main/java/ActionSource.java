/**
 * Where a toolbar command came from.
 */
public interface ActionSource {
}
