/*
 * Interface for objects that hand out an AWT component.
 */
import java.awt.Component;

public interface ComponentProvider {
   Component getComponent();
}
