/**
 * A tool that a chat window offers.
 */
public interface Tool {
}
