/**
 * The document behind a text input.
 */
public interface TextDocument {
}
