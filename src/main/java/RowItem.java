/*
 * A scene item backed by a real AWT TextField added to the host panel. Because the panel has a
 * null layout, place sets the field's bounds so that its centre matches the Position. Reattaching
 * moves the field from the old host to the new one.
 */
import java.awt.Component;
import java.awt.TextField;

/**
 * An input row: one text field, put into the host container at the item's bounds while the item
 * is attached.
 */
public class RowItem extends ModelItem implements ComponentProvider {
  private final TextField field = new TextField();
  private final int width;
  private final int height;

  public RowItem(int layer, String name, int width, int height) {
    super(layer, name);
    this.width = width;
    this.height = height;
  }

  @Override
  public void attach(ApplicationContext host) {
    // Takes the field out of the previous host before switching, so it never sits in two panels.
    if (getHost() != null) {
      getHost().remove(field);
    }
    super.attach(host);
    if (host != null) {
      host.add(field);
      place();
    }
  }

  @Override
  public void setPosition(Position position) {
    super.setPosition(position);
    // Only x and y reach the field; the Position's angle and alpha do not affect it.
    place();
  }

  private final void place() {
    // For example, 400 x 25 at 210,400 gives bounds 10,388,400,25, matching toScene's top-left.
    field.setBounds(position.x - width / 2, position.y - height / 2, width, height);
  }

  public Component getComponent() {
    return field;
  }

  public Component getEditorComponent() {
    return field;
  }

  public TextComponentWrapper getTextInput() {
    return new TextComponentAdapter(field);
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }
}
