/**
 * Stand-in: the hidden string table under its second name; it answers as StringTable does.
 */
public class ek {
  public static String a(int i) {
    return StringTable.get(i);
  }
}
