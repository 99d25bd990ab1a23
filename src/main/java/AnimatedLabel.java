/*
 * Draws a row of sprite frames over the area a subtitle would occupy, measuring the text but never
 * drawing it. The constructor schedules one DelayedReveal per delay; each preloads the frame keyed
 * by its delay, and the task with the largest delay (6000) sets the shared animationReady flag.
 * Until then drawSubtitle returns true without drawing.
 */
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

public class AnimatedLabel implements TextPainter {
  ImageUtils renderer;
  /**
   * Static and volatile: a scheduler task writes it while painting reads it, and once set it
   * applies to every instance.
   */
  static volatile boolean animationReady = false;
  static long startTime = System.currentTimeMillis();
  static int[] yOffsets = new int[] { 0, -3, 5, -2, 1 };
  static int[] delays = new int[] { 0, 6000, 2000, 0, 3500 };

  public AnimatedLabel(ImageUtils r) {
    renderer = r;
    initAnimations(r);
  }

  public boolean isVisible() {
    return false;
  }

  public boolean isEnabled() {
    return true;
  }

  public boolean drawBadge(Graphics g2d, String text, String language, int x, int y, int width, Rectangle clipArea, int mouseX, int mouseY) {
    return false;
  }

  public boolean drawTitle(Graphics g2d, String text, String language, int x, int y, Rectangle clip) {
    /** Not supported */
    return false;
  }

  public boolean drawSubtitle(Graphics g2d, String text, String language, int x, int y,
      Rectangle clipArea) {
    if (!animationReady) {
      return true;
    }
    
    FontMetrics fm = (FontMetrics) PaintUtil.getFontInfo(g2d.getFont())[0];
    int fh = fm.getHeight();
    
    

    ImageWrapper icon = getFrame(0L);
    Shape oldClip = g2d.getClip();

    // Centres the frame on the text: up from the baseline by half the font height and half the
    // image height, then down by the descent.
    int dy = y - fh / 2 - icon.getImage().getHeight(null) / 2 + fm.getDescent();
    
    int dx = x;
    int maxX = clipArea.width;
    
    Rectangle imageClip = new Rectangle(dx, dy, fm.stringWidth(text), icon.getImage().getHeight(null));
    
    g2d.setClip(imageClip);

    // Text narrower than one and a half frames gets plain tiling of frame 0; for example, 40-pixel
    // text with 30-pixel frames stays here because 40 < 45.
    if (imageClip.width < icon.getImage().getWidth(null)*1.5) {
      while (dx < maxX) {
        g2d.drawImage(icon.getImage(), dx, dy, null);
        dx += Math.max(1, icon.getImage().getWidth(null));
      }
      g2d.drawImage(icon.getImage(), dx, dy, null);
    } else {
      long now = System.currentTimeMillis();
      int wave = 0;
      while (dx < maxX) {
        // The increment comes before use, so the run uses indexes 1, 2, 3, 4, 0 and then repeats.
        wave = (wave+1) % yOffsets.length;
        long delay = delays[wave];
        icon = getFrame(delay);
        // Alpha is |sin((elapsed + delay) / 3000)| times 1.3, capped at 1, so a frame is opaque
        // whenever |sin| passes about 0.77; each wave's delay shifts its phase.
        ImageUtils.setAlpha(g2d, Math.min(1.0f, Math.abs((float) Math.sin((float)((now-startTime+delay)/3000.0))) * 1.3f));
        
        
        int riseY = dy + yOffsets[wave];
        g2d.drawImage(icon.getImage(), dx, riseY, null);
        // Steps two thirds of a frame width so frames overlap, e.g. 20 pixels for a 30-pixel
        // frame; Math.max keeps dx rising when the width is 0 or -1.
        dx += Math.max(1, icon.getImage().getWidth(null) * 2 / 3);
      }
      g2d.drawImage(icon.getImage(), dx, dy, null);
      ImageUtils.setAlpha(g2d, 1.0f);
    }
    
    g2d.setClip(oldClip);
    return true;
  }

  
  final void initAnimations(ImageUtils r) {
    if (animationReady) {
      return;
    }

    int maxDelay = 0;
    for (int i = 0; i < yOffsets.length; i++) {
      maxDelay = Math.max(maxDelay, delays[i]);
    }
    
    for (int i = 0; i < yOffsets.length; i++) {
      r.scheduler.schedule(new DelayedReveal(delays[i], delays[i] == maxDelay));
    }
  }
  
  private final ImageWrapper getFrame(long key) {
    return loadFrame(renderer, key);
  }
  
  private static ImageWrapper loadFrame(ImageUtils r, long key) {
    return r.loadSprite(StringTable.get(-32304) + key + StringTable.get(-32246));
  }


  private class DelayedReveal extends ScheduledTask {

    boolean markReady = false;
    public DelayedReveal(long delay, boolean last) {
      // Due at the current tick plus delay times 1,000,000; the delay is also the task name, which
      // run parses back into the frame key.
      super(ImageUtils.currentTick() + delay * 1000000L, delay+"");
      markReady = last;
    }

    @Override
    public void run() {
      getFrame(Long.parseLong(getName()));
      if (markReady) {
        animationReady = true;
      }
      
    }
    
  }
}
