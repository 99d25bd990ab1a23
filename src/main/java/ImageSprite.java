/*
 * Model item that draws one of up to three images, swapping the normal image for a hover or
 * pressed image while the pointer is over it, and optionally cropping to a square that is scaled
 * or clipped to a circle. paint picks the image through a shared hover slot in the paint context,
 * so only the last sprite to claim it is drawn as active. drawImage records the drawn image, and
 * containsPoint later hit-tests against it. Width and height come from fixed overrides, the
 * configured size, or the normal image's dimensions cached on first read.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.ImageObserver;
import java.util.Set;

public class ImageSprite extends ModelItem implements ResourceHolder {
   private ImageWrapper normalImage;
   private ImageWrapper hoverImage;
   private final ImageWrapper pressedImage;
   private boolean showFrame;
   private final String uniqueId;
   private final String caption;
   private String hoverKey;
   private int size;
   private boolean circular;
   private boolean scaled;
   private boolean hitTestable;
   /**
    * The image last passed to drawImage, read by containsPoint; volatile so a read on another
    * thread sees the latest write.
    */
   private volatile ImageWrapper cachedImage;
   private int cachedWidth;
   private int cachedHeight;
   /**
    * A value of -1 means no fixed size, and getWidth or getHeight then derive the size.
    */
   private int fixedWidth = -1;
   private int fixedHeight = -1;

   public ImageSprite(int id, Image normal, Image hover, Image pressed, String data) {
      this(id, ImageWrapper.wrapNullable(normal), ImageWrapper.wrapNullable(hover), ImageWrapper.wrapNullable(pressed), data);
   }

   public ImageSprite(int id, ImageWrapper normal, ImageWrapper hover, ImageWrapper pressed, String data) {
      this(id, null, normal, hover, pressed, data);
   }

   /**
    * A null or imageless normal image becomes ImageWrapper.EMPTY so painting and sizing start from
    * a non-null image; System.nanoTime in the id keeps sprites with the same name distinct.
    */
   public ImageSprite(int id, String name, ImageWrapper normal, ImageWrapper hover, ImageWrapper pressed, String data) {
      super(id, name);
      if (this.isMissing(normal)) {
         normal = ImageWrapper.EMPTY;
      }

      this.normalImage = normal;
      this.hoverImage = hover;
      this.pressedImage = pressed;
      this.setUserObject(data);
      // With no name there is no caption, so hovering this sprite sets no tooltip.
      this.caption = name == null ? null : StringTable.get(5091) + name;
      this.uniqueId = StringTable.get(5098) + name + StringTable.get(955) + System.nanoTime();
   }

   public String getCaption() {
      return this.caption;
   }

   public void setHoverKey(String hoverKey) {
      this.hoverKey = hoverKey;
   }

   public void setShowFrame(boolean showFrame) {
      this.showFrame = showFrame;
   }

   public void setHitTestable(boolean hitTestable) {
      this.hitTestable = hitTestable;
   }

   /**
    * setCircular and setScaled both set the side of the destination square, which is also the
    * reported width and height; only circular adds the elliptical clip.
    */
   public void setCircular(int size) {
      this.size = size;
      this.circular = true;
   }

   public void setScaled(int size) {
      this.size = size;
      this.scaled = true;
   }

   @Override
   protected void paint(PaintContext context) {
      if (this.getHost().isDebug()) {
         Graphics2D g2 = context.getGraphics();
         g2.setColor(Color.PINK);
         g2.setStroke(new BasicStroke(2.0F));
         g2.drawRect(0, 0, this.getWidth(), this.getHeight());
         g2.drawLine(0, 0, this.getWidth(), this.getHeight());
         g2.drawLine(0, this.getHeight(), this.getWidth(), 0);
      }

      ImageWrapper image = this.normalImage;
      boolean hovered = false;
      // Hover testing runs only when a pointer is present and there is something to switch to: a
      // hover image, or a pressed image while the pointer is pressed.
      if (context.hasPointer() && (this.hoverImage != null || this.pressedImage != null && context.isPressed())) {
         hovered = this.isHovered(context);
         if (hovered) {
            context.put(StringTable.get(5079), this.uniqueId);
         }
      }

      // Only the sprite that last claimed the hover slot is drawn as active
      boolean active = hovered && this.uniqueId.equals(context.get(StringTable.get(5079)));
      if (active) {
         if (this.caption != null) {
            context.setTooltip(this.caption);
         }

         image = context.isPressed() && this.pressedImage != null ? this.pressedImage : this.hoverImage;
      }

      // A highlighted hover key shows the hover image even without the pointer, but only when the
      // normal image would otherwise be drawn.
      if (this.hoverKey != null && this.hoverImage != null && image == this.normalImage && context.isHighlighted(this.hoverKey)) {
         active = true;
         image = this.hoverImage;
      }

      // With a frame, the normal image is drawn first, underneath the active image.
      if (active && this.showFrame) {
         this.drawImage(context, this.normalImage);
      }

      this.drawImage(context, image);
   }

   protected boolean drawImage(PaintContext context, ImageWrapper image) {
      boolean drawn = false;
      Graphics2D g2 = context.getGraphics();
      ImageObserver observer = context.getObserver(image);
      int width = image.getWidth(observer);
      int height = image.getHeight(observer);
      // Without circle or scale the image is drawn at natural size at the origin.
      if (!this.circular && !this.scaled) {
         drawn = g2.drawImage(image.getImage(), 0, 0, observer);
      } else if (width > 0 && height > 0) {
         // Crop a centred square, keeping the top offset small
         int side = width < height ? width : height;
         // For a 200x400 image: side is 200, offsetX is 0, and offsetY would be 100 but is capped
         // at 400/20 = 20, so the crop starts near the top.
         int offsetX = (width - side) / 2;
         int offsetY = (height - side) / 2;
         int maxOffsetY = height / 20;
         if (offsetY > maxOffsetY) {
            offsetY = maxOffsetY;
         }

         Shape oldClip = g2.getClip();

         try {
            if (this.circular) {
               context.clip(new Ellipse2D.Float(0.0F, 0.0F, this.size, this.size));
            }

            drawn = g2.drawImage(image.getImage(), 0, 0, this.size, this.size, offsetX, offsetY, offsetX + side, offsetY + side, observer);
         } finally {
            // The clip is restored only in the circular case, the only case that changed it.
            if (this.circular) {
               g2.setClip(oldClip);
            }

         }
      }

      this.cachedImage = image;
      // A failed image is reported as drawn, as is one that finished drawing.
      return drawn || image.isFailed();
   }

   @Override
   protected boolean containsPoint(Point2D point) {
      // The test uses the image last drawn, so the hit shape follows hover and pressed swaps.
      return this.hitTestable && LayoutFactory.hitTest(this.cachedImage, point);
   }

   @Override
   public int getWidth() {
      if (this.fixedWidth >= 0) {
         return this.fixedWidth;
      } else if (!this.circular && !this.scaled) {
         // A cached width of 0 or less is read again from the image on each call until it reports
         // a positive size.
         if (this.cachedWidth > 0) {
            return this.cachedWidth;
         } else {
            this.cachedWidth = this.normalImage.getWidth(null);
            return this.cachedWidth;
         }
      } else {
         return this.size;
      }
   }

   @Override
   public int getHeight() {
      if (this.fixedHeight >= 0) {
         return this.fixedHeight;
      } else if (!this.circular && !this.scaled) {
         if (this.cachedHeight > 0) {
            return this.cachedHeight;
         } else {
            this.cachedHeight = this.normalImage.getHeight(null);
            return this.cachedHeight;
         }
      } else {
         return this.size;
      }
   }

   @Override
   public void collectResources(Set resources) {
      // Only images that exist are collected, so an EMPTY or absent image adds nothing.
      if (!this.isMissing(this.normalImage)) {
         resources.add(this.normalImage.getImage());
      }

      if (!this.isMissing(this.hoverImage)) {
         resources.add(this.hoverImage.getImage());
      }

      if (!this.isMissing(this.pressedImage)) {
         resources.add(this.pressedImage.getImage());
      }

   }

   private final boolean isMissing(ImageWrapper image) {
      return image == null || image.getImage() == null;
   }

   public void setNormalImage(ImageWrapper image) {
      // A null image is ignored, and the cached width and height are kept from the previous image.
      if (image != null) {
         this.normalImage = image;
      }
   }

   /**
    * The size is re-read right away, so getWidth and getHeight reflect the new image from the next
    * call.
    */
   public void setImageAndCache(ImageWrapper image) {
      this.normalImage = image;
      this.cachedWidth = this.normalImage.getWidth(null);
      this.cachedHeight = this.normalImage.getHeight(null);
   }

   public void setHoverImage(ImageWrapper image) {
      this.hoverImage = image;
   }

   public void setFixedWidth(int width) {
      this.fixedWidth = width;
   }

   public void setFixedHeight(int height) {
      this.fixedHeight = height;
   }
}
