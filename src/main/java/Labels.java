import java.awt.Component;
import java.awt.Dimension;
import java.awt.Label;

/**
 * A label, and empty labels that keep space free.
 */
public class Labels extends Label {
  public Labels(String text) {
    super(text);
  }

  public static Component spacer(int width, int height) {
    Labels spacer = new Labels("");
    spacer.setPreferredSize(new Dimension(width, height));
    return spacer;
  }
}
