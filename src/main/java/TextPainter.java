/*
 * Interface for drawing styled title, subtitle and badge text at a position within bounds, and for
 * reporting whether the painter is enabled and visible.
 */
import java.awt.Graphics;
import java.awt.Rectangle;

public interface TextPainter {
   boolean drawTitle(Graphics g, String text, String style, int x, int y, Rectangle bounds);

   boolean drawSubtitle(Graphics g, String text, String style, int x, int y, Rectangle bounds);

   boolean isEnabled();

   boolean isVisible();

   boolean drawBadge(Graphics g, String text, String style, int x, int y, int width, Rectangle bounds, int offsetX, int offsetY);
}
