/*
 * Pairs an AWT image with a key-value table, which ImageLoader fills from the file name, and
 * forwards size and drawing calls to the image. Property lookups fall back to a default or false
 * when a key is missing or holds the other type.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

/**
 * An image together with the properties read from its file name.
 */
public class ImageWrapper {
  /**
   * The shared blank placeholder, a light-grey 16 x 16 image; every missing art file becomes it.
   */
  public static final ImageWrapper EMPTY = new ImageWrapper(blank(), new Hashtable());
  private final Image image;
  private final Hashtable props;

  public ImageWrapper(Image image, Hashtable props) {
    this.image = image;
    this.props = props;
  }

  private static Image blank() {
    BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.lightGray);
    g.fillRect(0, 0, 16, 16);
    g.dispose();
    return image;
  }

  public static ImageWrapper wrapNullable(Image image) {
    // A null image gives null rather than EMPTY, so callers can tell that no image was given.
    return image == null ? null : new ImageWrapper(image, new Hashtable());
  }

  public Image getImage() {
    return image;
  }

  public int getWidth(ImageObserver obs) {
    return image.getWidth(obs);
  }

  public int getHeight(ImageObserver obs) {
    return image.getHeight(obs);
  }

  public boolean isFailed() {
    // Reads the toolkit's status flags for the image without scaling it; true only when the ERROR
    // bit is set.
    return (Toolkit.getDefaultToolkit().checkImage(image, -1, -1, null) & ImageObserver.ERROR) != 0;
  }

  public void draw(Graphics g, int x, int y, ImageObserver obs) {
    g.drawImage(image, x, y, obs);
  }

  public void draw(Graphics g, int x, int y, int width, int height, ImageObserver obs) {
    g.drawImage(image, x, y, width, height, obs);
  }

  public int getInt(String key, int def) {
    Object value = props.get(key);
    // For example, a name piece "w_215" is stored as Integer 215, so getInt("w", 0) gives 215; a
    // text value such as "w2" gives def.
    return value instanceof Integer ? ((Integer) value).intValue() : def;
  }

  public boolean getBoolean(String key) {
    // Values are stored as text, so only the exact string "true" counts; "TRUE" gives false.
    return "true".equals(props.get(key));
  }

  /**
   * Its width, at most ownerWidth.
   */
  public int getWidthProperty(ImageObserver obs, int ownerWidth) {
    // For example, a 300 px wide image with ownerWidth 200 gives 200.
    return Math.min(getWidth(obs), ownerWidth);
  }

  public int getScaledWidth(ImageObserver obs) {
    return getWidth(obs);
  }
}
