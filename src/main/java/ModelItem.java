/*
 * Default scene item with zero size, no painting and no mouse input; subclasses override getWidth,
 * getHeight, paint and isActive to appear and take events. toScene maps item coordinates into the
 * scene from the Position, and toLocal inverts it, so hit tests run against the item's own
 * unrotated box. ApplicationContext sets and clears the host through attach.
 */
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Set;

/**
 * Base of every scene item. The item's top-left corner is 0,0 in its own coordinates; its
 * Position places its centre in the scene.
 */
public class ModelItem implements ResourceHolder {
  /**
   * The scene reads this field directly and sorts on every paint and dispatch, so setLayer takes
   * effect on the next of either.
   */
  int layer;
  final String name;
  private ApplicationContext host;
  Position position = new Position(0, 0);
  boolean customPainted;
  private Object userObject;

  public ModelItem(int layer, String name) {
    this.layer = layer;
    this.name = name;
  }

  public ApplicationContext getHost() {
    return host;
  }

  /**
   * Sets the host; null detaches the item.
   */
  public void attach(ApplicationContext host) {
    this.host = host;
  }

  protected void paint(PaintContext ctx) {
  }

  public int getWidth() {
    return 0;
  }

  public int getHeight() {
    return 0;
  }

  public void setLayer(int layer) {
    this.layer = layer;
  }

  public void setPosition(Position position) {
    this.position = position;
  }

  /**
   * A custom-painted item applies the scene's alpha itself.
   */
  public void setCustomPainted(boolean customPainted) {
    this.customPainted = customPainted;
  }

  public void setUserObject(Object userObject) {
    this.userObject = userObject;
  }

  /**
   * The transform from item to scene coordinates.
   */
  AffineTransform toScene() {
    // The steps are: move to the centre, rotate about it, then shift back by half the size so that
    // 0,0 lands on the top-left. For a 400 x 25 item at 210,400, (-25)/2 truncates to -12, which
    // puts the top-left at 10,388.
    AffineTransform t = AffineTransform.getTranslateInstance(position.x, position.y);
    t.rotate(Math.toRadians(position.angle));
    t.translate(-getWidth() / 2, -getHeight() / 2);
    return t;
  }

  public Point2D toLocal(int x, int y) {
    Point2D p = new Point2D.Double(x, y);
    try {
      // If the transform cannot be inverted, the scene point is returned unchanged.
      return toScene().inverseTransform(p, p);
    } catch (NoninvertibleTransformException e) {
      return p;
    }
  }

  protected boolean containsPoint(Point2D point) {
    // The box is half-open, from 0 up to but not including width and height, so a zero-sized item
    // contains no point.
    return point.getX() >= 0 && point.getY() >= 0 && point.getX() < getWidth() && point.getY() < getHeight();
  }

  public boolean contains(int x, int y) {
    return containsPoint(toLocal(x, y));
  }

  protected boolean isHovered(PaintContext ctx) {
    // Uses the last recorded pointer position, not a live query.
    return ctx.hasPointer() && contains(ctx.getMouseX(), ctx.getMouseY());
  }

  /**
   * Only active items take mouse events.
   */
  public boolean isActive() {
    return false;
  }

  public void onMouseClick(MouseEvent evt) {
  }

  public void collectResources(Set resources) {
  }

  protected void addResource(Set resources, ImageWrapper image) {
    if (image != null) {
      // Adds the wrapped AWT Image rather than the wrapper; null images are skipped and the set
      // drops duplicates.
      resources.add(image.getImage());
    }
  }

  protected void addResources(Set resources, ImageWrapper[] images) {
    if (images != null) {
      for (int i = 0; i < images.length; i++) {
        addResource(resources, images[i]);
      }
    }
  }
}
