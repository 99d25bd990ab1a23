/*
 * Adapts an AWT TextComponent to the TextComponentWrapper interface, so callers can read and edit
 * text, caret and selection through one type. Most methods forward straight to the wrapped
 * component. A few have empty bodies, and getDocument returns null, so calls that rely on those
 * get no effect. The component is fixed at construction and may not be null.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.TextComponent;
import java.awt.event.KeyListener;

public class TextComponentAdapter implements TextComponentWrapper {
  private final TextComponent component;

  public TextComponentAdapter(TextComponent component) {
    // Fails fast here, so no forwarding method can later hit a null component.
    if (component == null) {
      throw new NullPointerException();
    }
    this.component = component;
  }

  public Component asComponent() {
    return this.component;
  }

  public int getCaretPosition() {
    return this.component.getCaretPosition();
  }

  public int getSelectionStart() {
    return this.component.getSelectionStart();
  }

  public int getSelectionEnd() {
    return this.component.getSelectionEnd();
  }

  public String getText() {
    return this.component.getText();
  }

  public void setText(String text) {
    this.component.setText(text);
  }

  public void setCaretPosition(int position) {
    this.component.setCaretPosition(position);
  }

  /**
   * TextComponent has no moveCaretPosition, so this sets the selection end instead and leaves the
   * selection start where it is.
   */
  public void moveCaretPosition(int position) {
    this.component.setSelectionEnd(position);
  }

  public boolean isEditable() {
    return this.component.isEditable();
  }

  public void setEditable(boolean editable) {
    this.component.setEditable(editable);
  }

  public void setBackground(Color color) {
    this.component.setBackground(color);
  }

  public void requestFocus() {
    this.component.requestFocus();
  }

  public void selectAll() {
    this.component.selectAll();
  }

  public void select(int start, int end) {
    this.component.select(start, end);
  }

  public void setForeground(Color color) {
    this.component.setForeground(color);
  }

  /**
   * Added children, appended text, alignment and typed characters are all ignored, because these
   * four methods have empty bodies.
   */
  public void addComponent(Component child) {
  }

  public void appendText(String text) {
  }

  public void setAlignmentX(float alignmentX) {
  }

  public void typeChar(char c) {
  }

  public void setFont(Font font) {
    this.component.setFont(font);
  }

  public void addKeyListener(KeyListener listener) {
    this.component.addKeyListener(listener);
  }

  public int getHeight() {
    return this.component.getHeight();
  }

  public Color getForeground() {
    return this.component.getForeground();
  }

  public void paint(Graphics graphics) {
    this.component.paint(graphics);
  }

  public int getWidth() {
    return this.component.getWidth();
  }

  public void setSize(int width, int height) {
    this.component.setSize(width, height);
  }

  public Font getFont() {
    return this.component.getFont();
  }

  /**
   * Clearing goes through ImageUtils.clear rather than setText.
   */
  public void clearText() {
    ImageUtils.clear(this.component);
  }

  /**
   * No document model is exposed, so callers always receive null.
   */
  public TextDocument getDocument() {
    return null;
  }
}
