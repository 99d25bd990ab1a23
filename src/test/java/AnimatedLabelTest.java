/*
 * Tests AnimatedLabel together with a temporary image folder and a counting RepaintTask, then
 * RepaintTask's run order, then PaintUtil's line buffer and paint order. The helpers make a white
 * 200 x 70 canvas and count pixels in a range of rows that pass a colour test.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.IntPredicate;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class AnimatedLabelTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Builds a file name from two StringTable entries around the number d; the test writes one frame
   * image under each such name.
   */
  static String frame(long d) {
    return StringTable.get(-32304) + d + StringTable.get(-32246);
  }

  /**
   * Counts the pixels in rows y0 up to but not including y1, across the full width.
   */
  static int count(BufferedImage im, int y0, int y1, IntPredicate p) {
    int n = 0;
    for (int y = y0; y < y1; y++)
      for (int x = 0; x < im.getWidth(); x++)
        if (p.test(im.getRGB(x, y))) n++;
    return n;
  }

  /**
   * ART is any pixel other than opaque white or opaque black, so the background and the text are
   * left out; BLUE needs the blue channel to exceed red by more than 60.
   */
  static final IntPredicate ART = c -> c != -1 && c != 0xFF000000, RED = c -> c == 0xFFFF0000,
      BLUE = c -> (c & 255) - (c >> 16 & 255) > 60,
      BLACK = c -> c == 0xFF000000;

  static BufferedImage white() {
    // Type 2 is TYPE_INT_ARGB.
    BufferedImage im = new BufferedImage(200, 70, 2);
    Graphics g = im.getGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 200, 70);
    return im;
  }

  @Test public void revealsFramesThenDrawsThemUnderEachPaneLine() throws Exception {
    // Frame 0 is painted red and the others blue, so the counts can tell the first frame from the
    // rest.
    long[] ds = {0, 2000, 3500, 6000};
    for (long d : ds) {
      BufferedImage f = new BufferedImage(10, 8, 2);
      Graphics g = f.getGraphics();
      g.setColor(d == 0 ? Color.RED : Color.BLUE);
      g.fillRect(0, 0, 10, 8);
      ImageIO.write(f, "png", new File(tmp.getRoot(), frame(d)));
    }
    Map<String, Long> loads = new ConcurrentHashMap<>();
    // Records the tick at which each path is first loaded, to check later that no frame loads
    // early.
    ImageUtils u = new ImageUtils(new ImageLoader("" + tmp.getRoot()) {
      public ImageWrapper load(String p) {
        loads.putIfAbsent(p, ImageUtils.currentTick());
        return super.load(p);
      }
    }, null);
    int[] tasks = {0};
    // Counts schedule calls; the assertion below expects building the label to schedule exactly 5
    // tasks.
    u.scheduler = new RepaintTask() {
      public void schedule(ScheduledTask t) {
        tasks[0]++;
        super.schedule(t);
      }
    };
    // Resets the static flag so the wait below sees this run and not an earlier one.
    AnimatedLabel.animationReady = false;
    long t0 = ImageUtils.currentTick();
    AnimatedLabel label = new AnimatedLabel(u);
    assertEquals(5, tasks[0]);
    PaintUtil pane = new PaintUtil(u, 30, 5, false, false, false, label, null, null);
    pane.setSize(196, 70); // the wave's last step then has alpha < 1
    pane.setForeground(Color.BLACK);
    String narrow = ".", wide = "WWWWWWWWWWWW";
    pane.append(narrow, false, false);
    pane.append(wide, false, false);
    BufferedImage im = white();
    pane.paint(im.getGraphics());
    // Before the animation is ready, painting draws only the black text and no art.
    assertEquals(0, count(im, 0, 70, ART));
    assertTrue(label.drawSubtitle(im.getGraphics(), wide, wide, 4, 30, new Rectangle()));

    // Polls every 20 ms for up to 10 seconds.
    long end = System.currentTimeMillis() + 10000;
    while (!AnimatedLabel.animationReady && System.currentTimeMillis() < end) Thread.sleep(20);
    assertTrue(AnimatedLabel.animationReady);
    for (long d : ds)
      assertTrue(d + "", loads.get(frame(d)) - t0 >= d * 1000000L);

    im = white();
    Graphics2D g = im.createGraphics();
    // A known clip is set so the test can check afterwards that painting leaves clip and composite
    // as it found them.
    g.setClip(0, 0, 200, 70);
    pane.paint(g);
    assertEquals(new Rectangle(200, 70), g.getClipBounds());
    assertEquals(1f, ((AlphaComposite) g.getComposite()).getAlpha(), 0f);
    FontMetrics fm = g.getFontMetrics();
    // narrow: a static row of frame 0; wide: the wave; both clipped to the text
    int art = count(im, 0, 31, ART);
    // The frames are 8 px tall, so 8 times the text width bounds the art when it is clipped to the
    // text.
    assertTrue(art + "", art > 0 && art <= 8 * fm.stringWidth(narrow));
    // Every art pixel on the first line is red, so the narrow line shows only frame 0.
    assertEquals(art, count(im, 0, 31, RED));
    art = count(im, 31, 70, ART);
    assertTrue(art + "", art <= 8 * fm.stringWidth(wide));
    assertTrue(count(im, 31, 70, BLUE) > 0);
    im = white(); // the span is the text's, whatever its language
    // With narrow first and wide second, only red appears, so the first argument decides between
    // the static row and the wave.
    assertTrue(label.drawSubtitle(im.getGraphics(), narrow, wide, 4, 30, new Rectangle(200, 70)));
    assertEquals(0, count(im, 0, 70, BLUE));
    assertTrue(count(im, 0, 70, RED) > 0);
  }

  @Test public void repaintTaskRunsTasksInTimeOrderPastErrors() throws Exception {
    // A fresh instance, so tasks left on the shared one cannot interfere.
    RepaintTask r = new RepaintTask();
    List<String> ran = new CopyOnWriteArrayList<>();
    CountDownLatch done = new CountDownLatch(5);
    // base is 100 ms ahead; "late" is 40 ms after it and "now" is at 0.
    long base = ImageUtils.currentTick() + 100000000L;
    String[] names = {"late", "a", "boom", "b", "now"};
    for (int i = 0; i < 5; i++)
      r.schedule(new ScheduledTask(i > 3 ? 0 : i > 0 ? base : base + 40000000L, names[i]) {
        public void trigger() {
          // Records "early" if a task ran before its time.
          ran.add(ImageUtils.currentTick() >= time ? getName() : "early");
          done.countDown();
          // Throws after counting down, so the later tasks must still run.
          if (getName().equals("boom")) throw new IllegalStateException();
        }
      });
    assertTrue(done.await(5, TimeUnit.SECONDS));
    // "now" first, then the three base-time tasks in the order they were scheduled, then "late".
    assertEquals(Arrays.asList("now", "a", "boom", "b", "late"), ran);
  }

  @Test public void paneKeepsLastLinesAndDrawsThemOverPainter() {
    List<String> calls = new ArrayList<>();
    boolean[] on = {true};
    TextPainter p = new TextPainter() {
      public boolean drawTitle(Graphics g, String t, String s, int x, int y, Rectangle b) { return false; }
      public boolean drawSubtitle(Graphics g, String t, String s, int x, int y, Rectangle b) {
        calls.add(t + s + " " + x + " " + y + " " + b.width + " " + b.height);
        g.setColor(Color.GREEN);
        // Fills green under each line so the test can check that the text is drawn over it.
        g.fillRect(0, y - 20, b.width, 25);
        return true;
      }
      public boolean isEnabled() { return on[0]; }
      public boolean isVisible() { return true; }
      public boolean drawBadge(Graphics g, String t, String s, int x, int y, int w, Rectangle b, int i, int j) { return false; }
    };
    // lineHeight 30 and at most 2 lines; the unused arguments are null.
    PaintUtil pane = new PaintUtil(null, 30, 2, false, false, false, p, null, null);
    pane.setSize(200, 70);
    pane.setForeground(Color.BLACK);
    for (String s : new String[] {"xx", "yy", "zz"}) pane.append(s, false, false);
    assertEquals(Arrays.asList("yy", "zz"), pane.buffer);
    BufferedImage im = white();
    pane.paint(im.getGraphics());
    // Each call receives the line twice, x 4, baselines 30 and 60, and the 200 x 70 canvas.
    assertEquals(Arrays.asList("yyyy 4 30 200 70", "zzzz 4 60 200 70"), calls);
    // Black pixels survive on both rows despite the green fill, so the text is drawn after the
    // painter.
    assertTrue(count(im, 0, 31, BLACK) > 0 && count(im, 31, 70, BLACK) > 0);
    on[0] = false;
    calls.clear();
    im = white();
    pane.paint(im.getGraphics());
    // A disabled painter is not called.
    assertTrue(calls.isEmpty());
    on[0] = true;
    pane.buffer.clear();
    im = white();
    pane.paint(im.getGraphics());
    // With an empty buffer every pixel stays opaque white, -1.
    assertEquals(0, count(im, 0, 70, c -> c != -1));
  }
}
