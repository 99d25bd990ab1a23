/*
 * Drives a 100 x 100 ApplicationContext scene with PNGs written into a temporary folder and checks
 * the pixels it paints. Each test writes images through png(), which saves a file and reads it
 * back with the shared ImageLoader. It places items with add(), renders with paint() into the out
 * buffer and reads colours with px(). Mouse events go through the scene's own dispatchEvent, so
 * hover and press states are set the way the component would set them. BlinkingSprite reports
 * pending work through isScheduled, so paintLoaded paints, polls until that clears and paints
 * again.
 */
import static java.awt.event.MouseEvent.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SceneTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Plain 24-bit RGB values, matching what px returns; W doubles as the mask px applies, and it is
   * the colour of empty scene pixels in these tests.
   */
  static final int R = 0xff0000, G = 0xff00, B = 0xff, W = 0xffffff, GREY = 0xc0c0c0;
  /**
   * Separator between the sprite folder "b" and a frame file name; the tests write frames as "b" +
   * SEP + name so the loader finds them.
   */
  static final String SEP = StringTable.get(999);
  ImageLoader loader;
  ApplicationContext scene;
  /**
   * TYPE_INT_RGB, so getRGB returns opaque pixels and px only has to strip the alpha byte.
   */
  BufferedImage out = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);

  @Before public void setUp() {
    // The loader resolves names against the temporary folder, so png() only has to write a file
    // there under the same name.
    loader = new ImageLoader(tmp.getRoot().getPath());
    scene = new ApplicationContext(loader);
    scene.setSize(100, 100);
  }

  static BufferedImage fill(BufferedImage im, int x, int y, int w, int h, int rgb) {
    Graphics g = im.getGraphics();
    g.setColor(new Color(rgb));
    g.fillRect(x, y, w, h);
    return im;
  }

  static BufferedImage img(int w, int h) {
    return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
  }

  ImageWrapper png(String name, BufferedImage im) throws Exception {
    ImageIO.write(im, "png", new File(tmp.getRoot(), name));
    return loader.load(name);
  }

  ImageWrapper png(String name, int w, int h, int rgb) throws Exception {
    return png(name, fill(img(w, h), 0, 0, w, h, rgb));
  }

  int px(int x, int y) {
    return out.getRGB(x, y) & W;
  }

  void paint() {
    scene.paint(out.getGraphics());
  }

  void mouse(int id, int x, int y) {
    // The scene is the event source, with zero modifiers, click count 1 and no popup trigger.
    scene.dispatchEvent(new MouseEvent(scene, id, 0, 0, x, y, 1, false));
  }

  <T extends ModelItem> T add(T item, Position p) {
    // The position is set before adding, so the scene gets the item already placed.
    item.setPosition(p);
    scene.add(item);
    return item;
  }

  BlinkingSprite blink(String[] frames, String[] overlays) {
    // Layer 1, with "b" for both name arguments; frame files are looked up under "b" + SEP.
    return new BlinkingSprite(1, "b", "b", frames, overlays, loader);
  }

  void paintLoaded(BlinkingSprite b) throws Exception {
    paint();
    // The five-second cap makes a sprite that never finishes fail the assertion below instead of
    // hanging the test.
    long end = System.currentTimeMillis() + 5000;
    while (b.isScheduled() && System.currentTimeMillis() < end) {
      Thread.sleep(5);
    }
    assertFalse(b.isScheduled());
    paint();
  }

  @Test public void imageSpriteStates() throws Exception {
    ImageSprite s = add(new ImageSprite(1, "n", png("a.png", 20, 20, R), png("h.png", 20, 20, G),
        png("p.png", 20, 20, B), null), new Position(50, 50));
    s.setHitTestable(true);
    s.setHoverKey("k");
    paint();
    // A 20 x 20 image centred on 50,50 covers 40..59, so column 40 is its first and 39 is
    // background.
    assertEquals(R, px(40, 40));
    assertEquals(W, px(39, 40));
    // Hovering inside the hit-testable sprite swaps in the h.png image and shows the tooltip for
    // its hover key.
    mouse(MOUSE_MOVED, 45, 45);
    paint();
    assertEquals(G, px(50, 50));
    assertEquals(0xffffe1, px(46, 62)); // tooltip box under the pointer
    mouse(MOUSE_PRESSED, 45, 45);
    paint();
    assertEquals(B, px(50, 50));
    // Release and then exit return the sprite to its normal image and remove the tooltip.
    mouse(MOUSE_RELEASED, 45, 45);
    mouse(MOUSE_EXITED, 45, 45);
    paint();
    assertEquals(R, px(50, 50));
    assertEquals(W, px(46, 62));
    // Highlighting the hover key shows the hover image with no pointer over the sprite.
    scene.setHighlighted("k", true);
    paint();
    assertEquals(G, px(50, 50));
  }

  @Test public void blinkingSpriteLoadsFramesAndFades() throws Exception {
    png("b" + SEP + "f1.png", 10, 10, R);
    png("b" + SEP + "f2.png", 10, 10, G);
    png("b" + SEP + "o.png", 10, 10, B);
    BlinkingSprite b = add(blink(new String[] {"f1.png", "f2.png"}, new String[] {"o.png"}),
        new Position(50, 50));
    b.setWidthOverride(40);
    b.setHeightOverride(20);
    paintLoaded(b);
    // run of 20 centred in the 40 x 20 box at 30,40
    assertEquals(W, px(39, 50));
    // The two frames lie side by side: f1 red over 40..49 and f2 green over 50..59, both on rows
    // 45..54.
    assertEquals(R, px(40, 45));
    assertEquals(G, px(59, 54));
    assertEquals(W, px(60, 50));
    PaintContext ctx = new PaintContext(scene); // a paint clip holds where no state clip is set
    // Refills out with white and draws straight into it, so px reads only what this single paint
    // adds.
    ctx.graphics = fill(out, 0, 0, 100, 100, W).createGraphics();
    ctx.graphics.setClip(0, 0, 15, 10);
    // With no translation the frames sit at local 10..29 x 5..14, and the clip leaves only red
    // over 10..14 x 5..9: 12,12 stays white, and so does 25,7 although the green frame lies there.
    b.paint(ctx);
    assertEquals(R, px(12, 7));
    assertEquals(W, px(12, 12));
    assertEquals(W, px(25, 7));
    // Hovering switches to the overlay chain, so blue covers the box.
    mouse(MOUSE_MOVED, 50, 50);
    paint();
    assertEquals(B, px(45, 50));
    // long fades: just after a change the old chain still shows
    b.setActivePeriod(100000);
    b.setNormalPeriod(100000);
    // With periods of 100000 each paint still shows the chain from before the latest change: blue
    // after the exit, red after hovering again.
    mouse(MOUSE_EXITED, 0, 0);
    paint();
    assertEquals(B, px(45, 50));
    mouse(MOUSE_MOVED, 50, 50);
    paint();
    assertEquals(R, px(45, 50));
  }

  @Test public void debugDrawingOnlyInDebug() throws Exception {
    add(new CircleMarker("c"), new Position(50, 50));
    add(new ImageSprite(1, png("a.png", 10, 10, R), null, null, null), new Position(20, 20));
    BlinkingSprite b = add(blink(null, null), new Position(80, 80));
    b.setWidthOverride(10);
    b.setHeightOverride(10);
    paint();
    // Each probe lies just outside what is normally drawn (the red sprite covers 15..24, the
    // blinking box 75..84), so only debug drawing can colour it.
    assertEquals(W, px(60, 50));
    assertEquals(W, px(25, 20));
    assertEquals(W, px(85, 80));
    scene.setDebug(true);
    paint();
    // Debug drawing uses grey for the marker, pink for the image sprite and cyan (B | G) for the
    // blinking sprite.
    assertEquals(GREY, px(60, 50));
    assertEquals(Color.PINK.getRGB() & W, px(25, 20));
    assertEquals(B | G, px(85, 80));
  }

  @Test public void placeholders() throws Exception {
    String skip = StringTable.get(10245) + "r.png";
    png("b" + SEP + skip, 10, 10, R);
    // Only the first frame's file exists; "none.png" is never written.
    BlinkingSprite b = add(blink(new String[] {skip, "none.png"}, null), new Position(50, 50));
    add(new ImageSprite(1, (Image) null, null, null, null), new Position(20, 20));
    paintLoaded(b);
    assertEquals(32, b.getWidth()); // measured: run width, widest frame
    assertEquals(16, b.getHeight());
    b.setWidthOverride(32);
    b.setHeightOverride(16);
    paint();
    // A 32 x 16 box centred on 50,50 spans 34..65 x 42..57; these probes sit one pixel inside two
    // opposite corners.
    assertEquals(GREY, px(35, 43));
    assertEquals(GREY, px(64, 56));
    // The sprite with a null image draws a grey 16 x 16 square centred on 20, covering 12..27, so
    // 28 is outside it.
    assertEquals(GREY, px(12, 12));
    assertEquals(GREY, px(27, 27));
    assertEquals(W, px(28, 28));
  }

  @Test public void badgeAfterBlinkPeriod() throws Exception {
    png("b" + SEP + "f.png", 10, 10, R);
    BlinkingSprite b = add(blink(new String[] {"f.png"}, null), new Position(50, 50));
    b.setWidthOverride(40);
    b.setHeightOverride(20);
    b.setBadge(png("k." + StringTable.get(889) + "_6.png", 4, 4, G));
    b.setBlinkPeriod(300);
    paintLoaded(b);
    assertEquals(W, px(37, 41)); // loaded: no badge needed
    mouse(MOUSE_MOVED, 50, 50); // hovered with no overlay chain: needed
    paint();
    assertEquals(W, px(37, 41));
    // Sleeping 350 ms outlasts the 300 ms blink period, after which the badge shows at 37,41,
    // inside the top-left of the box 30..69 x 40..59.
    Thread.sleep(350);
    paint();
    assertEquals(G, px(37, 41));
  }

  @Test public void rotationAndHitTesting() throws Exception {
    ImageSprite s = add(new ImageSprite(1, png("a.png", fill(img(20, 10), 0, 0, 10, 10, R)), null,
        null, null), new Position(90, 50, 50, 255));
    s.setHitTestable(true);
    // A quarter turn makes the 20 x 10 image cover 45..54 x 40..59 around 50,50: local 0,0 lands
    // at 55,40 and the red left half fills rows 40..49.
    assertFalse(s.contains(50, 45)); // nothing drawn yet
    paint();
    Point2D p = s.toLocal(55, 40);
    assertEquals(0, p.getX(), 1e-9);
    assertEquals(0, p.getY(), 1e-9);
    assertEquals(R, px(50, 45));
    assertEquals(W, px(50, 55));
    assertEquals(W, px(42, 48));
    assertTrue(s.contains(50, 45));
    assertFalse(s.contains(50, 55)); // transparent
    assertFalse(s.contains(60, 45)); // outside
    // With hit testing off, contains is false even over opaque pixels.
    s.setHitTestable(false);
    assertFalse(s.contains(50, 45));
  }

  @Test public void cropsAreCentredSquares() throws Exception {
    BufferedImage wide = fill(fill(img(40, 20), 0, 0, 40, 20, R), 10, 0, 20, 20, G);
    BufferedImage tall = fill(fill(fill(img(20, 100), 0, 0, 20, 5, R), 0, 5, 20, 20, G), 0, 25, 20, 75, B);
    // The wide image crops to its middle 20 x 20, all green, and setScaled(10) draws it over
    // 15..24 around 20,20.
    add(new ImageSprite(1, png("w.png", wide), null, null, null), new Position(20, 20)).setScaled(10);
    // The circle of diameter 20 at 60,50 shows green near its top and bottom; 50,40 is a corner of
    // its box, outside the circle.
    add(new ImageSprite(1, png("t.png", tall), null, null, null), new Position(60, 50)).setCircular(20);
    paint();
    assertEquals(G, px(15, 15));
    assertEquals(G, px(24, 24));
    assertEquals(W, px(25, 20));
    assertEquals(G, px(60, 41));
    assertEquals(G, px(60, 58));
    assertEquals(W, px(50, 40));
  }

  @Test public void layersAndAlpha() throws Exception {
    ImageSprite a = add(new ImageSprite(2, png("r.png", 10, 10, R), null, null, null), new Position(50, 50));
    add(new ImageSprite(1, png("g.png", 10, 10, G), null, null, null), new Position(50, 50));
    ImageSprite c = add(new ImageSprite(2, png("b.png", 10, 10, B), null, null, null), new Position(50, 50));
    paint();
    // Among equal layers the item added later paints on top; moving blue to layer 0 leaves red on
    // top.
    assertEquals(B, px(50, 50));
    c.setLayer(0);
    paint();
    assertEquals(R, px(50, 50));
    // Alpha 127 over white blends the red to 0xff8080, about half coverage.
    a.setPosition(new Position(0, 20, 80, 127));
    paint();
    assertEquals(0xff8080, px(20, 80));
    png("b" + SEP + "f.png", 10, 10, B);
    BlinkingSprite b = add(blink(new String[] {"f.png"}, null), new Position(20, 20, 20, 127));
    b.setWidthOverride(10);
    b.setHeightOverride(10);
    b.setAlpha(127); // its own alpha times the scene's
    paintLoaded(b);
    // The scene alpha and the sprite alpha multiply: 127/255 squared is about 0.25, so white keeps
    // about 192 (0xc0) of its red and green.
    assertEquals(0xc0c0ff, px(20, 20));
  }
}
