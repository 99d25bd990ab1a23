/*
 * A custom-painted model item that lays out a horizontal run of frame images and, while hovered, a
 * second run of overlay images on a separate layer. When the hover state changes, the outgoing run
 * fades out and the incoming run fades in over the configured period. A badge appears once either
 * run is empty or has missing images, optionally after a blink delay. Images are loaded by a task
 * submitted from paint, and only after paint has found part of the sprite inside the clip. Both
 * image arrays are volatile because that task fills them while painting reads them.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.image.ImageObserver;
import java.util.Set;

public class BlinkingSprite extends ModelItem implements ResourceHolder {

  private final ImageLoader imageLoader;

  // Filled in by the scheduled loading task, read while painting.
  private volatile ImageWrapper[] imageChain;
  private final String basePath;
  private volatile ImageWrapper[] overlayChain;
  private final String[] frameNames;
  private final String[] overlayNames;
  private ImageWrapper badge;
  private long blinkPeriod = 0L;
  private int alpha = 255;
  private int alpha2 = 255;
  private int layer;
  private int activeLayer;
  private Area normalClip;
  private Area activeClip;
  private int width = 0;
  private int height = 0;
  private int measuredWidth = 0;
  private int measuredHeight = 0;
  private Color bgColor;
  private boolean wasVisible = false;
  private long blinkStart;

  private boolean wasActive;
  private long stateChangedAt;
  private long activeTime;
  private long inactiveTime;
  private boolean loading;
  public BlinkingSprite(int layer, String name, String basePath, String[] frameNames, String[] overlayNames, ImageLoader imageLoader) {
    super(layer, name);
    setCustomPainted(true);
    this.layer = layer;
    this.activeLayer = layer;
    // Ensures basePath ends with the StringTable 999 entry so that frame names can be appended
    // directly.
    this.basePath = basePath.endsWith(StringTable.get(999)) ? basePath : basePath + StringTable.get(999);
    // Null name arrays become empty, which keeps the length checks in loadFrames from starting a
    // load for them.
    this.frameNames = frameNames != null ? frameNames : new String[0];
    this.overlayNames = overlayNames != null ? overlayNames : new String[0];
    this.imageLoader = imageLoader;
  }

  public void loadFrames() {
    if ((!loading && this.imageChain == null && this.frameNames.length > 0) || (this.overlayChain == null && this.overlayNames.length > 0)) {
      loading = true;
      // Resolves the images in a scheduled task; skipped while the sprite has no owner or is not visible.
      RepaintTask.submit(new ScheduledTask(0L, null) {
        @Override
        public void run() {
          try {
            // wasVisible is set by paint to whether any part of the sprite was visible. Loading
            // waits for that, and the finally block clears loading so a later paint can queue the
            // load again.
            if (BlinkingSprite.this.getHost() == null || !wasVisible) {
              return;
            }
            if (imageChain == null) {
              imageChain = new ImageWrapper[frameNames.length];
              for (int i = 0; i < frameNames.length; i++) {
                // Names with the StringTable 10245 prefix map to ImageWrapper.EMPTY and are not
                // loaded.
                if (frameNames[i].startsWith(StringTable.get(10245))) {
                  imageChain[i] = ImageWrapper.EMPTY;
                } else {
                  imageChain[i] = imageLoader.load(basePath + frameNames[i]);
                }
                // Each array is stored in its field before it is filled, so a paint that runs
                // meanwhile, or after this exception, sees null entries. drawFrames skips those
                // entries and reports the run as incomplete.
                if (imageChain[i] == null) {
                  throw new NullPointerException();
                }
              }
            }
            if (overlayChain == null) {
              overlayChain = new ImageWrapper[overlayNames.length];
              for (int i = 0; i < overlayNames.length; i++) {
                if (overlayNames[i].startsWith(StringTable.get(10245))) {
                  overlayChain[i] = ImageWrapper.EMPTY;
                } else {
                  overlayChain[i] = imageLoader.load(basePath + overlayNames[i]);
                }

                if (overlayChain[i] == null) {
                  throw new NullPointerException();
                }
              }
            }
          } finally {
            loading = false;
          }
        }
      });
    }
  }

  @Override
  public void collectResources(Set resources) {
    // Adds both image runs and the badge; a run that has not been loaded yet is passed as null.
    addResources(resources, this.imageChain);
    addResources(resources, this.overlayChain);
    addResource(resources, this.badge);
  }

  @Override
  protected void paint(PaintContext ctx) {
    if (getHost().isDebug()) {
      Graphics2D g = ctx.getGraphics();
      g.setColor(Color.CYAN);
      g.setStroke(new BasicStroke(2));
      g.drawRect(0, 0, getWidth(), getHeight());
      g.drawLine(0, 0, getWidth(), getHeight());
      g.drawLine(0, getHeight(), getWidth(), 0);
    }
    Graphics2D g2d = ctx.getGraphics();

    if (this.bgColor != null) {
      g2d.setColor(this.bgColor);
      g2d.fillRect(0, 0, getWidth(), getHeight());
    }

    long now = System.currentTimeMillis();
    boolean active;

    // A change in hover state restarts the fade timer from now.
    boolean hovered = isHovered(ctx);
    if (hovered != this.wasActive) {
      this.stateChangedAt = now;
    }
    this.wasActive = hovered;
    active = this.wasActive;
    boolean inView = true;

    Shape clip = ctx.getClip();

    Area effectiveClip = active ? this.activeClip : this.normalClip;
    if (effectiveClip != null && clip != null) {
      // If the paint clip holds the whole sprite clip, the sprite clip is used as is; otherwise
      // only their overlap is drawn into.
      if (!clip.contains(effectiveClip.getBounds())) {
        Area intersection = new Area(clip);
        intersection.intersect(effectiveClip);
        effectiveClip = intersection;
      }
      inView = !effectiveClip.isEmpty();
    } else if (clip != null) {
      Area visible = new Area(clip);
      visible.intersect(new Area(new Rectangle(getWidth(), getHeight())));
      inView = !visible.isEmpty();
    }

    // Recorded before the early return so that the loading task can tell whether the sprite was
    // last seen.
    this.wasVisible = inView;
    if (!inView) {
      return;
    }

    ctx.setClip(effectiveClip != null ? effectiveClip : clip);

    loadFrames();
    // Each volatile field is read once so that both drawing passes use the same arrays even if the
    // loading task replaces them.
    ImageWrapper[] imageChain = this.imageChain;
    ImageWrapper[] overlayChain = this.overlayChain;
    super.setLayer(active ? this.activeLayer : this.layer);

    long duration = active ? activeTime : inactiveTime;
    boolean transitioning = duration > 0 && stateChangedAt > 0
            && stateChangedAt + duration > System.currentTimeMillis();

    float clipAlpha = ctx.getAlpha();
    float normalAlpha = alpha / 255f;
    float activeAlpha = alpha2 / 255f;
    if (transitioning) {
      // The fraction of the fade period still remaining. For example, 100 ms into a 400 ms hover
      // fade it is 0.75, so normal frames draw at 0.75 and overlays at 0.25. On un-hover it flips
      // to 0.25, so normal frames return as the overlays fade.
      float fadeProgress = (float) (stateChangedAt + duration - System.currentTimeMillis()) / duration;
      if (!active) {
        fadeProgress = 1.0f - fadeProgress;
      }
      normalAlpha *= fadeProgress;
      activeAlpha *= 1 - fadeProgress;
    }

    boolean needsOverlay = false;
    // During a fade both runs are drawn, each at its own scaled alpha.
    if (!active || transitioning) {
      ctx.setAlpha(clipAlpha);
      ctx.applyAlpha();
      ctx.setFade(normalAlpha);
      ctx.applyAlpha();
      // The non-short-circuit | makes both passes run. The first pass only measures the run, and
      // the second draws using measuredWidth and measuredHeight.
      needsOverlay = drawFrames(ctx, g2d, imageChain, false) | drawFrames(ctx, g2d, imageChain, true);
    }
    if (active || transitioning) {
      ctx.setAlpha(clipAlpha);
      ctx.applyAlpha();
      ctx.setFade(activeAlpha);
      ctx.applyAlpha();
      needsOverlay = needsOverlay | drawFrames(ctx, g2d, overlayChain, false) | drawFrames(ctx, g2d, overlayChain, true);
    }

    // Clearing blinkStart means the next time a run is incomplete, the blink delay starts over.
    if (needsOverlay) {
      drawOverlay(ctx, g2d);
    } else {
      blinkStart = 0;
    }
    ctx.setClip(clip);

  }

  private final void drawOverlay(PaintContext ctx, Graphics2D g2d) {
    long now = System.currentTimeMillis();
    // blinkStart is stamped on the first call after a reset. With a period of 500 first reached at
    // t=1000, the badge is drawn from t=1500 onward; with a period of 0 or less it is drawn at
    // once.
    if (blinkPeriod > 0 && blinkStart == 0L) {
      blinkStart = now;
    }
    if (blinkPeriod <= 0 || blinkStart + blinkPeriod <= now) {
      ImageWrapper im = badge;
      if (im != null) {
        im.draw(g2d, im.getInt(StringTable.get(889), 0), im.getInt(StringTable.get(892), 0), ctx.getObserver(im));
      }
    }
  }

  /**
   * Lays the items out left to right and returns true when the chain is null, empty or has null
   * entries. measuredWidth and measuredHeight only grow, so they persist across paints.
   */
  private final boolean drawFrames(PaintContext ctx, Graphics2D g2d, ImageWrapper[] chain, boolean drawing) {
    if (chain == null || chain.length == 0) {
      return true;
    }
    int offset = 0;
    boolean incomplete = false;
    for (int i = 0; i < chain.length; i++) {
      ImageWrapper item = chain[i];
      if (item == null) {
        incomplete = true;
        continue;
      }
      ImageObserver io = ctx.getObserver(item);
      int itemHeight = item.getHeight(io);
      int offsetY;
      // Two item flags choose fixed vertical placements. Otherwise the item is centred, shifting
      // it by half the difference between the height override and measuredHeight.
      if (item.getBoolean(StringTable.get(18754))) {
        offsetY = this.height / 2 - itemHeight + 8;
        if (itemHeight > this.height) {
          offsetY += this.height / 2 - 10;
        }
      } else if (item.getBoolean(StringTable.get(32621))) {
        offsetY = 0;
      } else {
        offsetY = (this.height - this.measuredHeight) / 2;
      }
      if (drawing) {
        // The horizontal shift centres the run within the width override; for example, a width of
        // 100 and a measuredWidth of 60 shift every item right by 20.
        item.draw(g2d,
            offset + item.getInt(StringTable.get(889), 0) + (this.width - measuredWidth) / 2,
            offsetY + item.getInt(StringTable.get(892), 0),
            io);
      }
      // Both runs update the same measured sizes, so the larger run sets the layout for both.
      offset += item.getWidthProperty(io, this.getHost().getWidth());
      measuredWidth = offset > measuredWidth ? offset : measuredWidth;
      int scaledWidth = item.getScaledWidth(io);
      measuredHeight = scaledWidth > measuredHeight ? scaledWidth : measuredHeight;
    }
    return incomplete;
  }

  @Override
  public int getWidth() {
    // A positive override wins; otherwise the size measured by earlier paints is used, which is 0
    // before the first paint.
    return width > 0 ? width : measuredWidth;
  }

  public void setWidthOverride(int width) {
    this.width = width;
  }

  @Override
  public int getHeight() {
    return height > 0 ? height : measuredHeight;
  }

  public void setHeightOverride(int height) {
    this.height = height;

  }

  public void setNormalClip(Shape clipArea) {
    this.normalClip = clipArea != null ? new Area(clipArea) : null;
  }
  public void setActiveLayer(int layer) {
    this.activeLayer = layer;
  }
  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }

  public String getBasePath() {
    return this.basePath;
  }

  public String[] getFrameNames() {
    return this.frameNames;
  }

  public String[] getOverlayNames() {
    return this.overlayNames;
  }

  public void setBadge(ImageWrapper badge) {
    this.badge = badge;
  }

  public void setBlinkPeriod(long period) {
    this.blinkPeriod = period;
  }

  public void setNormalPeriod(long value) {
    this.inactiveTime = value;
  }

  public void setActivePeriod(long value) {
    this.activeTime = value;
  }

  /**
   * True from the moment a load is queued until its task finishes, including when the task returns
   * early because the sprite was not visible.
   */
  public boolean isScheduled() {
    return this.loading;
  }
}
