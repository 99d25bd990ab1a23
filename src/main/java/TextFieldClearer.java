/*
 * Action that empties the editor component of a row item, for both an AWT TextComponent and a
 * component implementing TextComponentWrapper; other items and components are left unchanged.
 */
import java.awt.Component;
import java.awt.TextComponent;

public class TextFieldClearer extends BaseAction {
   public void clearTextFields(ModelItem item, String arg) {
      if (item instanceof RowItem) {
         Component component = ((RowItem)item).getEditorComponent();
         this.clearText(component);
      }

   }

   private final void clearText(Component component) {
      if (component instanceof TextComponent) {
         ((TextComponent)component).setText("");
      } else if (component instanceof TextComponentWrapper) {
         ((TextComponentWrapper)component).setText("");
      }

   }
}
