/*
 * Interface for a text-editing widget that exposes its text, caret, selection, editability,
 * colours, font, size and painting, along with key listeners and a TextDocument view. Code can
 * drive the widget through these calls without depending on its concrete class, and asComponent
 * gives the underlying Component when layout needs it.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyListener;

public interface TextComponentWrapper {
   Component asComponent();

   int getCaretPosition();

   int getSelectionStart();

   int getSelectionEnd();

   String getText();

   void setText(String text);

   void setCaretPosition(int position);

   void moveCaretPosition(int position);

   boolean isEditable();

   void setEditable(boolean editable);

   void setBackground(Color color);

   void requestFocus();

   void selectAll();

   void select(int start, int end);

   void setForeground(Color color);

   void addComponent(Component component);

   void appendText(String text);

   void setAlignmentX(float alignment);

   void typeChar(char ch);

   void setFont(Font font);

   void addKeyListener(KeyListener listener);

   int getHeight();

   Color getForeground();

   void paint(Graphics g);

   int getWidth();

   void setSize(int width, int height);

   Font getFont();

   void clearText();

   TextDocument getDocument();
}
