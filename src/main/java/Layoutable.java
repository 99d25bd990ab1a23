import java.awt.Frame;

/**
 * Takes the commands of a dialog.
 */
public interface Layoutable {
  boolean handleCommand(ImageUtils imageCache, ActionSource source, Frame frame, PaintUtil settings, String url,
      boolean newTab, boolean floating, boolean forceUrl, boolean savePage);
}
