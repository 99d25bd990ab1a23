/*
 * Checks ThemeStyle by writing small PNG parts into a temporary folder, building styles from
 * dot-separated key strings, painting them at 5,5 into a 60 x 50 RGB buffer and reading back the
 * pixels. Key and file names come from StringTable through t(), so the tests refer to indices.
 * reset() runs before and after every test, so neither the style cache nor the loader carries over
 * between tests. file() writes two-colour images, so the pixels show how each part is stretched or
 * tiled.
 */
import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class ThemeStyleTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Part name indices in the order the first test places them: top-left, top, top-right, left,
   * centre, right, bottom-left, bottom, bottom-right.
   */
  static final int[] P = { 913, 916, 919, 922, 925, 928, 936, 944, 952 };
  static final String ON = t(1008) + t(1038), OFF = t(1008) + t(1022), AX = t(1008) + "x";
  BufferedImage b;

  static String t(int i) {
    return StringTable.get(i);
  }

  @Before @After public void reset() {
    ThemeStyle.clearCache();
    ThemeStyle.setLoader(new ImageLoader(tmp.getRoot().getPath()));
  }

  // A w x h image: its left half colour a, the rest colour c.
  void file(String name, int w, int h, int a, int c) throws Exception {
    BufferedImage i = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    // k walks the pixels row by row; columns left of w / 2 get a, so in a 4-wide part that is
    // columns 0 and 1.
    for (int k = 0; k < w * h; k++) i.setRGB(k % w, k / w, k % w < w / 2 ? a : c);
    ImageIO.write(i, "png", new File(tmp.getRoot(), name));
  }

  void part(String group, int name, String tail, int a, int c) throws Exception {
    file(t(427) + t(1146) + t(999) + group + t(975) + t(name) + tail, 4, 4, a, c);
  }

  void paint(ThemeStyle s, int w, int h, ImageObserver o) {
    b = new BufferedImage(60, 50, BufferedImage.TYPE_INT_RGB);
    s.paint(b.getGraphics(), 5, 5, w, h, o, null);
  }

  void is(int rgb, int... xy) {
    for (int k = 0; k < xy.length; k += 2)
      assertEquals("at " + xy[k] + "," + xy[k + 1], rgb, b.getRGB(xy[k], xy[k + 1]) & 0xFFFFFF);
  }

  /**
   * n counts addImage calls, so after a paint it tells how many part images were reported.
   */
  class L implements ImageObserver, FrameListener {
    int n;
    public boolean imageUpdate(Image i, int f, int x, int y, int w, int h) {
      return false;
    }
    public void addImage(ImageWrapper w) {
      n++;
    }
  }

  @Test public void paintsNinePartFrame() throws Exception {
    int[] w = { 4, 4, 6, 3, 4, 5, 5, 4, 3 }, h = { 4, 3, 3, 4, 4, 4, 6, 2, 7 };
    String g = t(427) + t(1146) + t(999) + "g" + t(975);
    // Part i is coloured (i + 1) << 20 in both halves, except the centre, whose right half is blue
    // 255 so that its stretch is visible.
    for (int i = 0; i < 9; i++) file(g + t(P[i]) + ON, w[i], h[i], i + 1 << 20, i == 4 ? 255 : i + 1 << 20);
    ThemeStyle s = ThemeStyle.getStyle("g..." + t(1042) + "_8");
    assertEquals(8, s.getCornerSize());
    L l = new L();
    paint(s, 40, 30, l); // box 5..44 x 5..34
    assertEquals(9, l.n);
    is(1 << 20, 5, 5, 8, 8); // corners
    // Corners keep their own sizes at the box edges: the 6 x 3 top-right covers 39..44 x 5..7, the
    // 5 x 6 bottom-left 5..9 x 29..34 and the 3 x 7 bottom-right 42..44 x 28..34.
    is(3 << 20, 39, 5, 44, 7);
    is(7 << 20, 5, 29, 9, 34);
    is(9 << 20, 42, 28, 44, 34);
    is(2 << 20, 9, 5, 38, 7); // edges between the corners
    is(4 << 20, 5, 9, 7, 28);
    is(6 << 20, 40, 8, 44, 27);
    is(8 << 20, 10, 33, 41, 34);
    is(5 << 20, 9, 9, 21, 27); // centre stretched over 9..41 x 9..27
    is(255, 29, 9, 39, 27);
    // Black outside the box and in the gaps that no part reaches: row 8 under the 3-high top edge,
    // column 8 beside the 3-wide left edge, and row 28 between the centre and the bottom edge.
    is(0, 4, 4, 45, 35, 20, 8, 8, 20, 20, 28);
  }

  @Test public void masksAndPartPaths() throws Exception {
    part("m", 913, OFF, 0xFF0000, 0xFF0000); // inactive in the draw mask
    part("m", 919, t(977) + "b" + AX, 0xFF00, 0xFF00); // index modifier
    part("m", 925, AX, 0xFF, 0xFF); // not in the available mask
    part("m", 931, AX, 0xFFFF, 0xFFFF); // wide bottom row
    paint(ThemeStyle.getStyle("m." + t(1001) + "_510." + t(1059) + "_495." + t(832) + "_4." + t(957) + "_b."
        + t(902) + "_1." + t(1026) + "_x"), 40, 30, null);
    is(0xFF0000, 5, 5);
    is(0xFF00, 41, 5);
    is(0, 20, 20);
    is(0xFFFF, 5, 31);
    file(t(1117), 4, 4, 0xFF00FF, 0xFF00FF);
    paint(ThemeStyle.getStyle("k." + t(1108) + "_1"), 40, 30, null);
    // The single magenta file fills the whole box 5..44 x 5..34.
    is(0xFF00FF, 5, 5, 44, 34, 20, 20);
  }

  @Test public void tilingOffsetsAndSizeKeys() throws Exception {
    part("r", 925, ON, 0xFF0000, 0xFF);
    paint(ThemeStyle.getStyle("r." + t(895) + "_1." + t(889) + "_3." + t(892) + "_2." + t(801) + "_50." + t(796)
        + "_30." + t(798) + "_-7"), 40, 30, null); // box 8..37 x 7..29, tiles cropped right and bottom
    is(0xFF0000, 8, 7, 9, 29, 12, 7, 36, 7, 37, 29);
    is(0xFF, 10, 7, 35, 29);
    is(0, 7, 7, 8, 6, 38, 7, 8, 30);
    assertEquals(12, ThemeStyle.getStyle(t(1042) + "_8").getCornerSize()); // no dot: no keys
    try {
      ThemeStyle.getStyle("e." + t(1042) + "_x");
      fail();
    } catch (ClassCastException e) {
    }
  }

  @Test public void coloursVariantAndCache() throws Exception {
    String src = "c." + t(546) + "_1." + t(1070) + "_255,0,0." + t(1080) + "_0,255,0." + t(1094) + "_2." + t(1070)
        + t(1078) + "_0,0,255";
    ThemeStyle s = ThemeStyle.getStyle(src);
    // Equal sources under flags 0 give back the same cached object.
    assertSame(s, ThemeStyle.getStyleWithFlags(src, 0));
    paint(s, 10, 10, null);
    // A 2-pixel green border at 5..6 and 13..14 surrounds the red fill at 7..12.
    is(0xFF00, 5, 5, 6, 6, 14, 14);
    is(0xFF0000, 7, 7, 12, 12);
    is(0, 15, 15);
    ThemeStyle v = ThemeStyle.getStyle(t(546) + src);
    // Asking a variant for its variant returns the variant itself.
    assertSame(v, v.withVariant());
    paint(v, 10, 10, null);
    is(0xFF, 5, 5, 10, 10); // suffixed fill; no suffixed border, so the fill borders too
    ThemeStyle.clearCache();
    // After clearCache the same source builds a new object.
    assertNotSame(s, ThemeStyle.getStyle(src));
    // The variant is made with its style, under that style's flags (0: all parts inactive).
    part(t(546) + "d", 913, OFF, 0xFF, 0xFF);
    part(t(546) + "e", 913, OFF, 0xFF, 0xFF);
    ThemeStyle.getStyleWithFlags("d." + t(546) + "_1", 0);
    ThemeStyle.getStyleWithFlags("e." + t(546) + "_2", 0);
    // Styles d and e differ only in the number after t(546); the d variant shows the blue part,
    // while the e variant paints nothing at 5,5.
    paint(ThemeStyle.getStyle(t(546) + "d." + t(546) + "_1"), 10, 10, null);
    is(0xFF, 5, 5);
    paint(ThemeStyle.getStyle(t(546) + "e." + t(546) + "_2"), 10, 10, null);
    is(0, 5, 5);
  }
}
