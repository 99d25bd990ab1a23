import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TextComponent;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Image, text and timing helpers, and the link to the server for one session.
 */
public class ImageUtils {
  public static boolean rebuild = false;
  private static final long START = System.nanoTime();
  public RepaintTask scheduler = RepaintTask.shared;
  private final ImageLoader loader;
  private final PrintStream server;

  public ImageUtils(ImageLoader loader, PrintStream server) {
    this.loader = loader;
    this.server = server;
  }

  /**
   * Reads key_value pieces from everything after the first '.', so "frame...w_215.path_w2." gives
   * w=215 and path="w2". Pieces without '_' are skipped.
   */
  public static Hashtable getProperties(String s) {
    Hashtable props = new Hashtable();
    int pos = s.indexOf('.');
    if (pos < 0) {
      return props;
    }
    String[] pieces = split(s.substring(pos + 1), '.');
    for (int i = 0; i < pieces.length; i++) {
      int cut = pieces[i].indexOf('_');
      if (cut < 0) {
        continue;
      }
      String key = pieces[i].substring(0, cut);
      String value = pieces[i].substring(cut + 1);
      try {
        props.put(key, Integer.valueOf(value));
      } catch (NumberFormatException e) {
        props.put(key, value);
      }
    }
    return props;
  }

  /**
   * Splits at each separator, keeping empty pieces.
   */
  public static String[] split(String s, char separator) {
    Vector pieces = new Vector();
    int start = 0;
    int end;
    while ((end = s.indexOf(separator, start)) >= 0) {
      pieces.add(s.substring(start, end));
      start = end + 1;
    }
    pieces.add(s.substring(start));
    return (String[]) pieces.toArray(new String[0]);
  }

  public static void setAlpha(Graphics g, float alpha) {
    ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
  }

  public static void clear(TextComponent component) {
    component.setText("");
  }

  /**
   * Nanoseconds since start.
   */
  public static long currentTick() {
    return System.nanoTime() - START;
  }

  /**
   * Replaces target by replacement: every occurrence, or only the first when firstOnly is set.
   */
  public static String formatWord(String text, boolean firstOnly, String target, String replacement) {
    int pos = text.indexOf(target);
    if (!firstOnly || pos < 0) {
      return text.replace(target, replacement);
    }
    return text.substring(0, pos) + replacement + text.substring(pos + target.length());
  }

  public ImageWrapper loadSprite(String path) {
    return loader.load(path);
  }

  public String getString(int id) {
    return StringTable.get(id);
  }

  /**
   * Sends one line: the list name, then each word with its score.
   */
  public void submitScores(String list, String[] words, int[] scores) {
    StringBuilder line = new StringBuilder(list);
    for (int i = 0; i < words.length; i++) {
      line.append(' ').append(words[i]).append(' ').append(scores[i]);
    }
    server.println(line);
  }
}
