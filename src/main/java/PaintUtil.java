/*
 * A canvas that keeps at most maxLines text lines and paints them top-down, one every lineHeight
 * pixels. Each line is drawn in the foreground colour after the TextPainter's drawSubtitle,
 * whenever the painter is enabled. The static helpers build fonts by family index, parse an
 * "r,g,b" colour between StringTable markers, and fill a bordered box. The constructor keeps only
 * lineHeight, maxLines and painter.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * A pane of text lines, each drawn over what an enabled TextPainter draws under it; and static
 * font, colour and border helpers.
 */
public class PaintUtil extends Canvas {
  /**
   * Index for font: 0 is sans-serif, 1 serif, 2 monospaced; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  private static final String[] FAMILIES = { Font.SANS_SERIF, Font.SERIF, Font.MONOSPACED };
  /**
   * Public and read and changed directly from outside, as the tests clear it.
   */
  public Vector buffer = new Vector();
  private final int lineHeight;
  private final int maxLines;
  private final TextPainter painter;

  public PaintUtil(ImageUtils resources, int lineHeight, int maxLines, boolean wrap, boolean scroll, boolean select,
      TextPainter painter, PanelHost host, Component owner) {
    this.lineHeight = lineHeight;
    this.maxLines = maxLines;
    this.painter = painter;
  }

  /**
   * Adds a line, dropping the oldest beyond maxLines.
   */
  public void append(String line, boolean scroll, boolean highlight) {
    buffer.add(line);
    // Removes from the front, so with maxLines 2, appending xx, yy and zz leaves yy, zz.
    while (buffer.size() > maxLines) {
      buffer.remove(0);
    }
    repaint();
  }

  public void setPaneSize(int width, int height) {
    setPreferredSize(new Dimension(width, height));
  }

  public void paint(Graphics g) {
    Rectangle bounds = new Rectangle(getSize());
    for (int i = 0; i < buffer.size(); i++) {
      String line = (String) buffer.get(i);
      // The baseline of the i-th line; with lineHeight 30 the lines sit at 30 and 60.
      int y = (i + 1) * lineHeight;
      if (painter != null && painter.isEnabled()) {
        // The same line is passed as both text arguments, at x 4, with the whole canvas as the
        // bounds.
        painter.drawSubtitle(g, line, line, 4, y, bounds);
      }
      // The text is drawn after the painter, so it lies on top of whatever the painter drew.
      g.setColor(getForeground());
      g.drawString(line, 4, y);
    }
  }

  public static Object[] getFontInfo(Font font) {
    // Measures through a throwaway 1 x 1 image, so no displayed component is needed.
    return new Object[] { new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics().getFontMetrics(font) };
  }

  /**
   * Reads "r,g,b" between the StringTable 990 prefix and 992 suffix; anything else gives null.
   */
  public static Color parseColor(String text) {
    String prefix = StringTable.get(990);
    String suffix = StringTable.get(992);
    // The length check keeps the prefix and suffix from overlapping before the middle is cut out.
    if (text.length() < prefix.length() + suffix.length() || !text.startsWith(prefix) || !text.endsWith(suffix)) {
      return null;
    }
    String[] rgb = ImageUtils.split(text.substring(prefix.length(), text.length() - suffix.length()), ',');
    try {
      // NumberFormatException is an IllegalArgumentException, and Color throws one for components
      // outside 0-255, so both cases give null; "1,2" gives two pieces and so null.
      return rgb.length != 3 ? null
          : new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * Fills the box with fill, inside a border of borderWidth in the border colour.
   */
  public static void drawBorder(Graphics g, Color fill, Color border, int x, int y, int width, int height,
      int borderWidth) {
    g.setColor(border);
    // The whole box is filled in the border colour first, then the inset fill covers the middle;
    // for example, a 10 x 10 box with borderWidth 2 leaves a 6 x 6 fill.
    g.fillRect(x, y, width, height);
    g.setColor(fill);
    g.fillRect(x + borderWidth, y + borderWidth, width - 2 * borderWidth, height - 2 * borderWidth);
  }

  public static Font font(int family, int style, int size) {
    return new Font(FAMILIES[family], style, size);
  }
}
