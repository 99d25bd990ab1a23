/**
 * Base of the actions run on scene items.
 */
public abstract class BaseAction {
}
