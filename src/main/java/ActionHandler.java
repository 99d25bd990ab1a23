/**
 * Handles a chat window's actions.
 */
public interface ActionHandler {
}
