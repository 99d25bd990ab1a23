/*
 * Keeps a list of scene items, repaints them every 40 ms through a Swing timer that runs only
 * between addNotify and removeNotify, and routes mouse input to them. Each paint fills an
 * offscreen buffer with the background, sorts the items by layer, and gives each item its own
 * Graphics2D moved into item coordinates with its Position alpha. After all items are drawn it
 * adds the tooltip any of them set. The mouse methods store pointer position, presence and button
 * state in package fields that PaintContext reads during paint. Presses, releases and clicks go to
 * the topmost active item whose contains accepts the point.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import javax.swing.Timer;

/**
 * The scene: a panel that paints its items double-buffered in layer order and passes mouse
 * presses, releases and clicks to the topmost active item under the pointer.
 */
public class ApplicationContext extends Panel implements MouseListener, MouseMotionListener {
  private final ImageLoader imageLoader;
  private final Vector items = new Vector();
  /**
   * Keys switched on through setHighlighted; items read them during paint through
   * PaintContext.isHighlighted.
   */
  final Set highlighted = new HashSet();
  /**
   * The 40 ms period gives about 25 repaints a second, and each one repaints every item.
   */
  private final Timer timer = new Timer(40, new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      repaint();
    }
  });
  private boolean debug;
  boolean hasPointer;
  boolean pressed;
  int mouseX;
  int mouseY;
  /**
   * Reused from one paint to the next and replaced only when the panel's size changes.
   */
  private Image buffer;

  public ApplicationContext(ImageLoader imageLoader) {
    // With a null layout, components added to the panel (as RowItem adds its field) keep the
    // bounds they set themselves.
    super(null);
    this.imageLoader = imageLoader;
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  public ImageLoader getImageLoader() {
    return imageLoader;
  }

  public boolean isDebug() {
    return debug;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  /**
   * Adding the same item twice leaves the list unchanged but still calls attach again.
   */
  public void add(ModelItem item) {
    if (!items.contains(item)) {
      items.add(item);
    }
    item.attach(this);
  }

  public void remove(ModelItem item) {
    items.remove(item);
    item.attach(null);
  }

  /**
   * Gives the keyboard focus to the item's component, where it has one.
   */
  public void activate(ModelItem item) {
    if (item instanceof ComponentProvider) {
      ((ComponentProvider) item).getComponent().requestFocus();
    }
  }

  public void setHighlighted(String key, boolean on) {
    if (on) {
      highlighted.add(key);
    } else {
      highlighted.remove(key);
    }
  }

  /**
   * The items in paint order: by layer, in the order they were added within a layer.
   */
  private ModelItem[] sortedItems() {
    ModelItem[] sorted = (ModelItem[]) items.toArray(new ModelItem[0]);
    Arrays.sort(sorted, new Comparator() {
      public int compare(Object a, Object b) {
        // Arrays.sort on objects is stable, so items on equal layers keep the order in which they
        // were added.
        return ((ModelItem) a).layer - ((ModelItem) b).layer;
      }
    });
    return sorted;
  }

  public void update(Graphics g) {
    // Painting straight from update skips AWT's default clearing of the panel; together with the
    // buffer this avoids flicker.
    paint(g);
  }

  public void paint(Graphics g) {
    // At least 1, because BufferedImage rejects a zero size, as happens before the panel is laid
    // out.
    int w = Math.max(1, getWidth());
    int h = Math.max(1, getHeight());
    if (buffer == null || buffer.getWidth(null) != w || buffer.getHeight(null) != h) {
      buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    }
    Graphics2D bg = (Graphics2D) buffer.getGraphics();
    bg.setColor(getBackground() != null ? getBackground() : Color.white);
    bg.fillRect(0, 0, w, h);
    // A single context is used for the whole pass, so if several items set a tooltip, the one
    // painted last wins.
    PaintContext ctx = new PaintContext(this);
    ModelItem[] sorted = sortedItems();
    for (int i = 0; i < sorted.length; i++) {
      ModelItem item = sorted[i];
      // A fresh copy for each item keeps that item's transform, clip and composite from leaking
      // into the next; it is disposed after the item paints.
      ctx.graphics = (Graphics2D) bg.create();
      ctx.graphics.transform(item.toScene());
      // Scales 0-255 to 0-1, so 255 gives 1.0 and 128 gives about 0.5; setAlpha also resets the
      // fade.
      ctx.setAlpha(item.position.alpha / 255.0F);
      // A custom-painted item gets the alpha stored but not applied and must call applyAlpha
      // itself.
      if (!item.customPainted) {
        ctx.applyAlpha();
      }
      item.paint(ctx);
      ctx.graphics.dispose();
    }
    // Drawn in scene coordinates, 16 px below the pointer, in a box 6 px wider than the text and 4
    // px taller than the line height.
    if (ctx.tooltip != null && hasPointer) {
      FontMetrics fm = bg.getFontMetrics();
      int tw = fm.stringWidth(ctx.tooltip) + 6;
      bg.setColor(new Color(255, 255, 225));
      bg.fillRect(mouseX, mouseY + 16, tw, fm.getHeight() + 4);
      bg.setColor(Color.black);
      bg.drawRect(mouseX, mouseY + 16, tw, fm.getHeight() + 4);
      bg.drawString(ctx.tooltip, mouseX + 3, mouseY + 18 + fm.getAscent());
    }
    bg.dispose();
    g.drawImage(buffer, 0, 0, null);
  }

  public void addNotify() {
    super.addNotify();
    timer.start();
  }

  public void removeNotify() {
    timer.stop();
    super.removeNotify();
  }

  /**
   * Hands the event to the topmost active item that contains its point.
   */
  private void dispatch(MouseEvent e) {
    ModelItem[] sorted = sortedItems();
    // Walking backwards visits the highest layer first, and within a layer the item added last.
    for (int i = sorted.length - 1; i >= 0; i--) {
      if (sorted[i].isActive() && sorted[i].contains(e.getX(), e.getY())) {
        // Presses, releases and clicks all arrive here, so the item has to tell them apart from
        // the event itself.
        sorted[i].onMouseClick(e);
        return;
      }
    }
  }

  public void mouseClicked(MouseEvent e) {
    dispatch(e);
  }

  public void mousePressed(MouseEvent e) {
    // The pointer position is updated before dispatch so that the paints which follow see where
    // the press happened.
    mouseMoved(e);
    pressed = true;
    dispatch(e);
  }

  public void mouseReleased(MouseEvent e) {
    mouseMoved(e);
    pressed = false;
    dispatch(e);
  }

  public void mouseEntered(MouseEvent e) {
    hasPointer = true;
    mouseMoved(e);
  }

  public void mouseExited(MouseEvent e) {
    hasPointer = false;
  }

  public void mouseDragged(MouseEvent e) {
    mouseMoved(e);
  }

  public void mouseMoved(MouseEvent e) {
    hasPointer = true;
    mouseX = e.getX();
    mouseY = e.getY();
  }
}
