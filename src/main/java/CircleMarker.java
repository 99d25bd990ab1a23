/*
 * Zero-size model item that draws nothing except, in debug mode, a light gray circle of radius 10
 * centred on its origin, and contributes no resources.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Set;

public class CircleMarker extends ModelItem {
   public CircleMarker(String name) {
      super(-1, name);
   }

   @Override
   protected void paint(PaintContext context) {
      if (this.getHost().isDebug()) {
         Graphics2D g2 = context.getGraphics();
         g2.setColor(Color.LIGHT_GRAY);
         g2.setStroke(new BasicStroke(2.0F));
         int radius = 10;
         // The bounds start at minus the radius, so the 20-pixel circle is centred on the item's
         // origin.
         g2.drawOval(-radius, -radius, radius * 2, radius * 2);
      }
   }

   @Override
   public int getHeight() {
      return 0;
   }

   @Override
   public int getWidth() {
      return 0;
   }

   @Override
   public void collectResources(Set resources) {
   }
}
