/*
 * Per-pass state shared between the scene and its items: the scene's pointer fields, a scratch
 * table items can use to pass values to later items within one paint, the tooltip slot, and the
 * opacity. The scene replaces graphics before each item paints.
 */
import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

/**
 * One paint pass of an ApplicationContext, handed to each item together with that item's
 * Graphics2D.
 */
public class PaintContext {
  private final ApplicationContext scene;
  /**
   * Lives for one paint pass only, because the scene creates a new context on every paint.
   */
  private final Hashtable values = new Hashtable();
  Graphics2D graphics;
  String tooltip;
  private float alpha = 1.0F;
  private float fade = 1.0F;

  PaintContext(ApplicationContext scene) {
    this.scene = scene;
  }

  public Graphics2D getGraphics() {
    return graphics;
  }

  public boolean hasPointer() {
    return scene.hasPointer;
  }

  public boolean isPressed() {
    return scene.pressed;
  }

  public int getMouseX() {
    return scene.mouseX;
  }

  public int getMouseY() {
    return scene.mouseY;
  }

  public void put(String key, Object value) {
    values.put(key, value);
  }

  public Object get(String key) {
    return values.get(key);
  }

  public void setTooltip(String tooltip) {
    this.tooltip = tooltip;
  }

  public boolean isHighlighted(String key) {
    return scene.highlighted.contains(key);
  }

  /**
   * Always returns the scene, whatever the image, so asynchronous image loading repaints the whole
   * panel.
   */
  public ImageObserver getObserver(ImageWrapper image) {
    return scene;
  }

  public void clip(Shape shape) {
    graphics.clip(shape);
  }

  public Shape getClip() {
    return graphics.getClip();
  }

  public void setClip(Shape clip) {
    graphics.setClip(clip);
  }

  public float getAlpha() {
    return alpha;
  }

  /**
   * Sets the item's opacity and resets the fade to 1.
   */
  public void setAlpha(float alpha) {
    this.alpha = alpha;
    // Resetting the fade here stops a fade set by one item from carrying over to the next.
    this.fade = 1.0F;
  }

  public void setFade(float fade) {
    this.fade = fade;
  }

  public void applyAlpha() {
    // The product is clamped because AlphaComposite rejects values outside 0-1; for example, alpha
    // 0.8 with fade 1.5 gives 1.0.
    float a = Math.max(0.0F, Math.min(1.0F, alpha * fade));
    graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a));
  }
}
