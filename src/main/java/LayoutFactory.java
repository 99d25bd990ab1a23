import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.PixelGrabber;

/**
 * Hit testing against image pixels.
 */
public class LayoutFactory {
  /**
   * True where the point lies inside the image and its pixel is not fully transparent.
   */
  public static boolean hitTest(ImageWrapper image, Point2D point) {
    if (image == null) {
      return false;
    }
    Image img = image.getImage();
    int x = (int) Math.floor(point.getX());
    int y = (int) Math.floor(point.getY());
    if (x < 0 || y < 0 || x >= img.getWidth(null) || y >= img.getHeight(null)) {
      return false;
    }
    int[] pixel = new int[1];
    try {
      new PixelGrabber(img, x, y, 1, 1, pixel, 0, 1).grabPixels();
    } catch (InterruptedException e) {
      return false;
    }
    return (pixel[0] >>> 24) != 0;
  }
}
