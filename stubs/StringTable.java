/**
 * Stand-in for the program's hidden string table, whose text is not part of this library. Every
 * index gives the placeholder "s" followed by the index, so get(999) is "s999".
 */
public class StringTable {
  public static String get(int i) {
    return "s" + i;
  }
}
