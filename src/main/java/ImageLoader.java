import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import javax.imageio.ImageIO;

/**
 * Reads image files from one folder and keeps them by path.
 */
public class ImageLoader {
  private final String folder;
  private final Hashtable cache = new Hashtable();

  public ImageLoader(String folder) {
    this.folder = folder;
  }

  /**
   * A missing or unreadable file gives ImageWrapper.EMPTY.
   */
  public ImageWrapper load(String path) {
    ImageWrapper result = (ImageWrapper) cache.get(path);
    if (result == null) {
      Image image = null;
      try {
        image = ImageIO.read(new File(folder, path));
      } catch (IOException e) {
        // Left null: the placeholder stands in.
      }
      result = image == null ? ImageWrapper.EMPTY : new ImageWrapper(image, ImageUtils.getProperties(path + '.'));
      cache.put(path, result);
    }
    return result;
  }
}
