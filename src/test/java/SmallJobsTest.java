/*
 * Checks small helpers one at a time: a text-field clearer, the adapter that passes a wrapper's
 * calls on to an AWT TextField, a clip player run by RepaintTask on the ImageUtils tick clock, a
 * constant label, and ImageUtils property parsing and splitting. row() adds each RowItem to a
 * fresh ApplicationContext before the test uses it.
 */
import static org.junit.Assert.*;

import java.applet.AudioClip;
import java.awt.*;
import java.awt.event.KeyAdapter;
import java.util.Hashtable;
import org.junit.Test;

public class SmallJobsTest {
  private static RowItem row() {
    RowItem row = new RowItem(0, "row", 120, 20);
    new ApplicationContext(new ImageLoader(".")).add(row);
    return row;
  }

  @Test
  public void clearerEmptiesOnlyTheRowField() {
    RowItem row = row();
    row.getTextInput().setText("abc");
    // A second item that also provides a TextField; clearing it must leave "keep" as it is.
    class Other extends ModelItem implements ComponentProvider {
      TextField f = new TextField("keep");
      Other() { super(0, "o"); }
      public Component getComponent() { return f; }
    }
    Other other = new Other();
    row.getHost().add(other);
    TextFieldClearer clearer = new TextFieldClearer();
    clearer.clearTextFields(row, null);
    clearer.clearTextFields(other, null);
    assertEquals("", ((TextField) row.getEditorComponent()).getText());
    assertEquals("keep", other.f.getText());
  }

  @Test
  public void adapterPassesCallsToTheField() {
    RowItem row = row();
    TextField f = (TextField) row.getComponent();
    TextComponentWrapper in = row.getTextInput();
    // The wrapper hands back the very same field, so every call below can be checked on f
    // directly.
    assertSame(f, in.asComponent());
    in.setText("hello");
    assertEquals("hello", f.getText());
    in.setCaretPosition(2);
    assertEquals(2, in.getCaretPosition());
    // select(1, 3) followed by moveCaretPosition(4) keeps the anchor at 1 and moves the end to 4.
    in.select(1, 3);
    in.moveCaretPosition(4);
    assertEquals(1, f.getSelectionStart());
    assertEquals(4, f.getSelectionEnd());
    assertEquals(4, in.getSelectionEnd());
    in.setForeground(Color.red);
    in.setBackground(Color.blue);
    assertEquals(Color.red, f.getForeground());
    assertEquals(Color.blue, f.getBackground());
    Font font = new Font("Dialog", Font.BOLD, 17);
    in.setFont(font);
    assertEquals(font, f.getFont());
    in.setSize(77, 33);
    assertEquals(77, f.getWidth());
    assertEquals(33, in.getHeight());
    KeyAdapter k = new KeyAdapter() {};
    in.addKeyListener(k);
    assertSame(k, f.getKeyListeners()[0]);
    in.clearText();
    assertEquals("", f.getText());
    try {
      new TextComponentAdapter(null);
      fail();
    } catch (NullPointerException expected) {
    }
  }

  @Test
  public void clipPlaysOnceWhenItsTimeComes() throws Exception {
    // played[0] counts play calls and played[1] holds the tick of the last one; play() is
    // synchronized on the clip, which the test also locks to read them.
    final long[] played = new long[2];
    AudioClip clip = new AudioClip() {
      public synchronized void play() { played[0]++; played[1] = ImageUtils.currentTick(); }
      public void loop() {}
      public void stop() {}
    };
    // The test expects no play after 100 ms, exactly one within about three seconds, and a
    // recorded tick no earlier than due.
    long due = ImageUtils.currentTick() + 300000000L;
    new RepaintTask().schedule(new ClipPlayer(clip, due, "clip"));
    Thread.sleep(100);
    synchronized (clip) { assertEquals(0, played[0]); }
    long end = System.currentTimeMillis() + 3000;
    while (System.currentTimeMillis() < end) {
      synchronized (clip) { if (played[0] > 0) break; }
      Thread.sleep(10);
    }
    // The extra wait lets a second play happen before the count is checked.
    Thread.sleep(200);
    synchronized (clip) {
      assertEquals(1, played[0]);
      assertTrue(played[1] >= due);
    }
  }

  @Test
  public void constantLabelWhateverTheValue() {
    assertSame(Constants.CONSTANT, new ConstantValue("x").getLabel());
    assertSame(Constants.CONSTANT, new ConstantValue(null).getLabel());
  }

  @Test
  public void propertiesAndSplit() {
    // The first dot-separated piece is never read as a key, which is why h_1 and the lone w_3
    // yield nothing; numbers come back as Integer, other values as String, and only the first
    // underscore splits key from value, so k_a_b gives "a_b".
    Hashtable p = ImageUtils.getProperties("frame...w_215.path_w2.");
    assertEquals(2, p.size());
    assertEquals(Integer.valueOf(215), p.get("w"));
    assertEquals("w2", p.get("path"));
    p = ImageUtils.getProperties("h_1.k_a_b");
    assertEquals(1, p.size());
    assertEquals("a_b", p.get("k"));
    assertTrue(ImageUtils.getProperties("w_3").isEmpty());
    // Empty pieces are kept at both ends and between adjacent separators.
    assertArrayEquals(new String[] {"", "a", "", "b", ""}, ImageUtils.split(".a..b.", '.'));
  }
}
