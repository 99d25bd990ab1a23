import java.awt.Frame;

/**
 * Base of the library's top-level windows.
 */
public class BaseFrame extends Frame {
  public BaseFrame(String title) {
    super(title);
  }
}
