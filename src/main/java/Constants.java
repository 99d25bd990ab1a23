/**
 * Shared constant values.
 */
public class Constants {
  public static final String CONSTANT = "constant";
}
