/*
 * Interface for a window that adds and removes components in a content container and reports its
 * size and host context.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public interface PanelHost {
   void addComponents(Component[] components);

   void removeComponents(Component[] components);

   Dimension getPanelSize();

   Container getContentPane();

   ApplicationContext getHost();
}
