import java.util.Set;

/**
 * Adds the images an object needs to the given set.
 */
public interface ResourceHolder {
  void collectResources(Set resources);
}
