import java.awt.Component;
import java.awt.Container;

/**
 * Adds and removes groups of components.
 */
public class ComponentUtil {
  /**
   * Adds the components in order, the first at index.
   */
  public static void add(Container container, Component[] components, int index) {
    for (int i = 0; i < components.length; i++) {
      container.add(components[i], index + i);
    }
  }

  public static void remove(Container container, Component[] components) {
    for (int i = 0; i < components.length; i++) {
      container.remove(components[i]);
    }
  }
}
