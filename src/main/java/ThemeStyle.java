/*
 * Paints a box from up to nine images (four corners, four edges and a centre) whose file paths are
 * built from properties looked up by a dotted source key. Instances are cached by source in a
 * static table, and a style whose properties mark it as a variant also caches a second style under
 * a prefixed source. setLoader must be called before any style is created, because the constructor
 * loads all nine images through collectResources. paint offsets the box, stretches or tiles the
 * edges and centre, draws the corners at natural size on top, and can add a colour border.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class ThemeStyle implements ResourceHolder {
  private static ImageLoader loader;
  /**
   * Keyed by source alone, so a later call with another mask or palette receives the instance
   * created first.
   */
  private static Hashtable styleCache = new Hashtable();
  private final String basePath;
  private String group;
  private final int activeMask;
  private final int availableMask;

  private int cornerSize = 12;
  private boolean enabled = true;

  private final String inactiveSuffix;
  private final String activeSuffix;

  private Hashtable props;

  private String northWestPath;
  private String northPath;
  private String northEastPath;
  private String westPath;
  private String centerPath;
  private String eastPath;
  private String southWestPath;
  private String southPath;
  private String southEastPath;
  private final String themeName;
  private Color fillColor = null;
  private Color borderColor = null;
  private int borderWidth = 0;

  private final String source;

  public static void setLoader(ImageLoader imageLoader) {
    loader = imageLoader;
  }
  
  public static ThemeStyle getStyle(String source) {
    return getStyleWithFlags(source, -1);
  }

  public static ThemeStyle getOrCreateStyle(String source, int mask, String globalPalette) {
    ThemeStyle result = (ThemeStyle) styleCache.get(source);
    if (result == null) {
      result = new ThemeStyle(globalPalette, source, mask);
      // The style is stored before withVariant runs. The variant's source carries the prefix, so
      // its own withVariant call returns immediately instead of recursing further.
      styleCache.put(source, result);
      result.withVariant();
    }
    return result;
  }

  public ThemeStyle withVariant() {
    if (!isVariant()) return this;
    if (source.startsWith(StringTable.get(546))) {
      return this;
    }

    // The returned variant is mainly there to be cached; it inherits this style's activeMask and
    // palette name.
    return getOrCreateStyle(StringTable.get(546) + source, activeMask, themeName);
  }
  
  public static void clearCache() {
    styleCache.clear();
  }
  
  public static ThemeStyle getStyleWithFlags(String source, int flags) {
    return getOrCreateStyle(source, flags, StringTable.get(1146));
  }

  private ThemeStyle(String globalPalette, String source, int mask) {
    this.themeName = globalPalette;
    this.source = source;
    // Must run first, because every getInt and getString call below reads the properties it loads.
    parseSource(source);
    this.basePath = StringTable.get(427) + getString(StringTable.get(994), globalPalette) + StringTable.get(999);
    // A mask of -1 means it is read from the properties, defaulting to 511, which is 1 + 2 + … +
    // 256: all nine part bits.
    this.activeMask = mask == -1 ? getInt(StringTable.get(1001), 511) : mask;
    this.inactiveSuffix = StringTable.get(1008) + getString(StringTable.get(1010), StringTable.get(1022));
    this.activeSuffix = StringTable.get(1008) + getString(StringTable.get(1026), StringTable.get(1038));
    this.cornerSize = getInt(StringTable.get(1042), this.cornerSize);
    this.enabled = getInt(StringTable.get(1049), 1) == 1;

    this.availableMask = getInt(StringTable.get(1059), 511);
    // For variant sources, the colour keys get an extra StringTable 1078 suffix.
    this.fillColor = parseColor(StringTable.get(1070) + (source.startsWith(StringTable.get(546)) ? StringTable.get(1078) : ""));
    this.borderColor = parseColor(StringTable.get(1080) + (source.startsWith(StringTable.get(546)) ? StringTable.get(1078) : ""));
    this.borderWidth = getInt(StringTable.get(1094), 0);

    // When the StringTable 1108 key is present, all nine parts share one fixed path instead of
    // built ones.
    if (props != null && props.containsKey(StringTable.get(1108))) {
      this.northWestPath = StringTable.get(1117);
      this.northPath = StringTable.get(1117);
      this.northEastPath = StringTable.get(1117);
      this.westPath = StringTable.get(1117);
      this.centerPath = StringTable.get(1117);
      this.eastPath = StringTable.get(1117);
      this.southWestPath = StringTable.get(1117);
      this.southPath = StringTable.get(1117);
      this.southEastPath = StringTable.get(1117);
    } else {
      this.northWestPath = buildPath(1);
      this.northPath = buildPath(2);
      this.northEastPath = buildPath(4);
      this.westPath = buildPath(8);
      this.centerPath = buildPath(16);
      this.eastPath = buildPath(32);
      this.southWestPath = buildPath(64);
      this.southPath = buildPath(128);
      this.southEastPath = buildPath(256);
    }
    collectResources(new HashSet());
  }

  private final Color parseColor(String name) {
    String value = getString(name, null);
    if (value != null) {
      String str = value.trim();
      // Wraps the value in the StringTable 990 and 992 entries unless it already has them or is a
      // single character.
      str = str.length() == 1 || str.startsWith(StringTable.get(990)) ? str : StringTable.get(990) + str;
      str = str.length() ==1 || str.endsWith(StringTable.get(992)) ? str : str + StringTable.get(992);
  
      return PaintUtil.parseColor(str);
    }
    return null;
  }

  private final void parseSource(String source) {
    // Without a dot, props stays null and every lookup returns its default. For example, "panel.x"
    // gives the group "panel" and reads properties for "panel.x.".
    int pos = source.indexOf('.');
    if (pos < 0) {
      group = source;
    } else {
      group = source.substring(0, pos);
      props = ImageUtils.getProperties(source + '.');
    }
  }

  public int getInt(String key, int def) {
    if (props != null && props.containsKey(key)) {
      // Integer keys must hold Integer values; any other type fails this cast.
      Integer res = (Integer) props.get(key);
      return res.intValue();
    }
    return def;
  }

  public String getString(String key, String def) {
    if (props != null && props.containsKey(key)) {
      return (String) props.get(key);
    }
    return def;
  }

  private final String buildPath(int part) {
    // Parts outside availableMask get a fixed path instead of a built one.
    if ((availableMask & part) == 0) {
      return StringTable.get(955);
    }
    boolean hasVariant = ((getInt(StringTable.get(832), 0) & part) != 0);
    String indexMod = null;
    if (hasVariant) {
      indexMod = getString(StringTable.get(957), null);
      // An index modifier that starts with the StringTable 819 entry loses its first character.
      if (indexMod != null && indexMod.startsWith(StringTable.get(819))) {
        indexMod = indexMod.substring(1);
      }
    }
    // The path is the base path, group, separator, part name, optional variant index, then the
    // active or inactive suffix chosen by this part's bit in activeMask.
    return basePath 
        + group + StringTable.get(975) 
        + partName(part) 
        + (hasVariant && indexMod != null ? StringTable.get(977) + indexMod : "")
        + ((activeMask & part) != 0 ? activeSuffix : inactiveSuffix);
  }

  private final String partName(int part) {
    boolean wide = getInt(StringTable.get(902), 0) > 0;
    switch (part) {
      case 1: return StringTable.get(913);
      case 2: return StringTable.get(916);
      case 4: return StringTable.get(919);
      case 8: return StringTable.get(922);
      case 16: return StringTable.get(925);
      case 32: return StringTable.get(928);
      // The three bottom parts switch to alternate names when property 902 is positive. A value
      // that is not a single part bit yields null.
      case 64: return wide ? StringTable.get(931) : StringTable.get(936);
      case 128: return wide ? StringTable.get(939) : StringTable.get(944);
      case 256: return wide ? StringTable.get(947) : StringTable.get(952);
    }
    return null;
  }

  private final ImageWrapper loadImage(String path, ImageObserver obs, Component c) {
    ImageWrapper result = loader.load(path);
    // EMPTY is turned into null so the draw helpers and size helpers skip that part.
    if (result == ImageWrapper.EMPTY) {
      result = null;
    }

    if (result != null && obs instanceof FrameListener) {
      ((FrameListener) obs).addImage(result);
    }
    return result;
  }
  
  public void paint(Graphics g2d, int x, int y, int width, int height, ImageObserver obs, Component c) {
    x += getInt(StringTable.get(889), 0);
    y += getInt(StringTable.get(892), 0);
    // Width and height first grow by two adjustment properties, then two other properties, if
    // present, replace them outright.
    width += getInt(StringTable.get(801), 0);
    height += getInt(StringTable.get(798), 0);
    width = getInt(StringTable.get(796), width);
    height = getInt(StringTable.get(786), height);

    ImageWrapper center = loadImage(centerPath, obs, c);
    ImageWrapper n = loadImage(northPath, obs, c);
    ImageWrapper s = loadImage(southPath, obs, c);
    ImageWrapper e = loadImage(eastPath, obs, c);
    ImageWrapper w = loadImage(westPath, obs, c);
    ImageWrapper nw = loadImage(northWestPath, obs, c);
    ImageWrapper ne = loadImage(northEastPath, obs, c);
    ImageWrapper se = loadImage(southEastPath, obs, c);
    ImageWrapper sw = loadImage(southWestPath, obs, c);

    int nwx = widthOf(nw, obs);
    int nwy = heightOf(nw, obs);
    
    int ny = heightOf(n, obs);
    
    int nex = widthOf(ne, obs);
    int ney = heightOf(ne, obs);
    
    int ex = widthOf(e, obs);
    
    int sex = widthOf(se, obs);
    int sey = heightOf(se, obs);
    
    int sy = heightOf(s, obs);
    
    int swx = widthOf(sw, obs);
    int swy = heightOf(sw, obs);
    
    int wx = widthOf(w, obs);
    
    
    boolean repeat = getInt(StringTable.get(895), 0) != 0;

    // Edges and centre fill the space left between the corners. For example, a 100-wide box with
    // 10-wide and 12-wide top corners gets a 78-wide top edge starting at x + 10.
    drawPartScaled(g2d, obs, center, x + nwx, y + nwy, width - nwx - sex, height - nwy - sey, repeat);
    drawPartScaled(g2d, obs, n, x + nwx, y, width - nwx - nex, ny, repeat);
    drawPartScaled(g2d, obs, e, x + width - ex, y + ney, ex, height - ney - sey, repeat);

    drawPartScaled(g2d, obs, s, x + swx, y + height - sy, width - swx - sex, sy, repeat);
    drawPartScaled(g2d, obs, w, x, y + nwy, wx, height - nwy - swy, repeat);
    
    // Corners are drawn last, so they paint over any edge overlap.
    drawPart(g2d, obs, nw, x, y);
    drawPart(g2d, obs, ne, x + width - nex, y);
    drawPart(g2d, obs, sw, x, y + height - swy);
    drawPart(g2d, obs, se, x + width - sex, y + height - sey);

    if (fillColor != null) {
      // The border colour falls back to the fill colour.
      PaintUtil.drawBorder(g2d, fillColor, borderColor != null ? borderColor : fillColor, x, y, width, height, borderWidth);
    }
  }
  
  private final int heightOf(ImageWrapper ico, ImageObserver obs) {
    return ico == null ? 0 : ico.getHeight(obs);
  }

  private final int widthOf(ImageWrapper ico, ImageObserver obs) {
    return ico == null ? 0 : ico.getWidth(obs);
  }

  private final void drawPart(Graphics g2d, ImageObserver obs, ImageWrapper ico, int x, int y) {
    if (ico != null) {
      ico.draw(g2d, x, y, obs);
    }
  }

  private final void drawPartScaled(Graphics g2d, ImageObserver obs, ImageWrapper ico, int x, int y, int width, int height, boolean repeat) {
    if (ico != null && width > 0 && height > 0) {
      int iw = ico.getWidth(obs);
      int ih = ico.getHeight(obs);
      // Images reporting a size of 0 or less, such as ones still loading, are skipped.
      if (iw <= 0 || ih <= 0) {
        return;
      }
      if (repeat) {
        boolean fullOnce = false;
        for (int py = y; py < y + height; py += ih) {
          for (int px = x; px < x + width; px += iw) {
            // The last tile in each row and column is cropped. For example, 16-pixel tiles over a
            // width of 40 draw at 0, 16 and 32, the last one 8 wide.
            int lw = Math.min(iw, x + width - px);
            int lh = Math.min(ih, y + height - py);
            // Only the first tile gets the observer, so image updates reach it once rather than
            // once per tile.
            ImageObserver o = fullOnce ? null : obs;
            g2d.drawImage(ico.getImage(), px, py, px + lw, py + lh, 0, 0, lw, lh, o);
            fullOnce = true;
          }
        }
      } else {
        ico.draw(g2d, x, y, width, height, obs);
      }
    }
  }

  public boolean isVariant() {
    if (getInt(StringTable.get(546), 0) == 1) return true;
    return false;
  }

  public String getDescription() {
    return getString(StringTable.get(540), null);
  }

  public void collectResources(Set resources) {
    // Parts that load as EMPTY are added as null.
    resources.add(loadImage(northWestPath, null, null));
    resources.add(loadImage(northPath, null, null));
    resources.add(loadImage(northEastPath, null, null));
    resources.add(loadImage(eastPath, null, null));
    resources.add(loadImage(southEastPath, null, null));
    resources.add(loadImage(southPath, null, null));
    resources.add(loadImage(southWestPath, null, null));
    resources.add(loadImage(westPath, null, null));
    resources.add(loadImage(centerPath, null, null));
  }

  public boolean isEnabled() {
    return enabled;
  }

  public int getCornerSize() {
    return cornerSize;
  }
}
