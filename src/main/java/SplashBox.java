/*
 * Paints a solid box of its own size with an optional white title centred across it near the top;
 * it stays inactive, so it takes no mouse events.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * A box filled with one colour, with a title centred near its top.
 */
public class SplashBox extends ModelItem {
  private final Color color;
  private final int width;
  private final int height;
  private String title;

  public SplashBox(int layer, String name, Color color, int width, int height) {
    super(layer, name);
    this.color = color;
    this.width = width;
    this.height = height;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  protected void paint(PaintContext ctx) {
    Graphics2D g = ctx.getGraphics();
    g.setColor(color);
    g.fillRect(0, 0, width, height);
    if (title != null) {
      FontMetrics fm = g.getFontMetrics();
      g.setColor(Color.white);
      // Centred by (width - text width) / 2, so width 200 and text 60 give 70; a wider text gives
      // a negative x. 10 + ascent puts the glyph tops about 10 px down.
      g.drawString(title, (width - fm.stringWidth(title)) / 2, 10 + fm.getAscent());
    }
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }
}
