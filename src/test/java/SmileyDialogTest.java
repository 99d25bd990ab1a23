import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.rules.*;

// AWT text fields here are Swing-backed: all component work runs on the event thread (else it deadlocks).
public class SmileyDialogTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  @Rule
  public Timeout limit = Timeout.seconds(30);
  Frame frame;
  ApplicationContext scene;
  RowItem row = new RowItem(1, "row", 200, 24);
  SmileyDialog bar = new SmileyDialog(2, "bar");
  TextField field;
  BufferedImage img;
  boolean ok;
  int caret, selStart, selEnd;
  String text;

  static void edt(Runnable r) throws Exception {
    EventQueue.invokeAndWait(r);
  }

  @Before
  public void setUp() throws Exception {
    edt(() -> {
      frame = new Frame();
      scene = new ApplicationContext(new ImageLoader(tmp.getRoot().getPath()));
      scene.setBackground(Color.white);
      frame.add(scene);
      frame.setSize(400, 300);
      frame.setVisible(true);
      scene.add(row);
      row.setPosition(new Position(200, 60));
      scene.add(bar);
      bar.buildToolbar();
      bar.attachHost(row);
      bar.setPosition(new Position(200, 20));
      field = (TextField) row.getComponent();
    });
  }

  @After
  public void tearDown() throws Exception {
    edt(() -> frame.dispose());
  }

  static boolean waitFor(BooleanSupplier c) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 3000; !c.getAsBoolean(); Thread.sleep(20)) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
    }
    return true;
  }

  static boolean focused(Component c) throws InterruptedException {
    return waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == c);
  }

  void release(int item, int id, int button) throws Exception {
    int x = 200 - bar.getWidth() / 2 + 11 + 19 * item;
    edt(() -> scene.dispatchEvent(new MouseEvent(scene, id, 0, 0, x, 20, 1, false, button)));
  }

  int paint(int x, int y) throws Exception {
    edt(() -> scene.paint(img.getGraphics()));
    return img.getRGB(x, y);
  }

  boolean cmd(String url) throws Exception {
    edt(() -> ok = bar.handleCommand(null, null, null, null, url, false, false, false, false));
    return ok;
  }

  void type(String s) throws Exception {
    edt(() -> bar.inputBox.input.setText(s));
  }

  String wrap(String t, int s, int e, String url) throws Exception {
    edt(() -> {
      field.setText(t);
      field.select(s, e);
      bar.handleCommand(null, null, null, null, url, false, false, false, false);
      text = field.getText();
      caret = field.getCaretPosition();
      selStart = field.getSelectionStart();
      selEnd = field.getSelectionEnd();
    });
    return text;
  }

  boolean open() {
    return bar.inputBox.getHost() == scene && bar.background.getHost() == scene;
  }

  @Test
  public void barItemOpensPanelWhoseEnterCommandFormatsTheRow() throws Exception {
    InputPanel panel = bar.inputBox;
    int w = scene.getWidth(), h = scene.getHeight();
    img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    assertEquals(w, bar.background.getWidth());
    assertEquals(h, bar.background.getHeight());
    assertEquals(Color.lightGray.getRGB(), paint(200 - bar.getWidth() / 2 + 11, 20));
    assertEquals(Color.white.getRGB(), paint(w - 2, h - 2));
    release(0, MouseEvent.MOUSE_PRESSED, 1);
    release(0, MouseEvent.MOUSE_RELEASED, 3);
    release(2, MouseEvent.MOUSE_RELEASED, 1);
    assertFalse(open());

    edt(() -> bar.addItem("f", null, "x|onEnter|" + ek.a(27897) + "|"));
    release(12, MouseEvent.MOUSE_RELEASED, 1);
    assertTrue(open());
    Color back = new Color(paint(w - 2, h - 2));
    assertEquals(160, back.getRed(), 3);
    assertEquals(160, back.getBlue(), 3);
    assertEquals(back.getRGB(), paint(1, 1));
    assertTrue(panel.input.isShowing());
    assertTrue("input focus", focused(panel.input));

    type(ek.a(7951) + ":14");
    edt(() -> {
      field.setText("hello");
      field.select(0, 5);
      panel.input.dispatchEvent(new KeyEvent(panel.input, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    });
    assertTrue(waitFor(() -> !open()));
    edt(() -> text = field.getText());
    assertEquals(ek.a(6704) + 14 + ek.a(6704) + "hello" + ek.a(27907), text);
    assertTrue("row focus", focused(field));

    release(0, MouseEvent.MOUSE_RELEASED, 1);
    assertTrue(open());
    edt(() -> scene.remove(bar));
    assertNull(panel.getHost());
    assertNull(bar.background.getHost());
  }

  @Test
  public void wrappingKeepsSelectionAndRespectsDegreeSections() throws Exception {
    String b = ek.a(975), i = ek.a(5935);
    assertEquals("a " + b + "bc" + b + " d", wrap("a bc d", 2, 4, ek.a(27850)));
    assertEquals(2 + b.length(), selStart);
    assertEquals(4 + b.length(), selEnd);
    assertEquals("a" + i + i + "b", wrap("ab", 1, 1, ek.a(27820)));
    assertEquals(1 + i.length(), caret);
    assertEquals(caret, selStart);
    assertEquals(caret, selEnd);
    assertEquals("ab" + b + "\u00b0cd\u00b0" + b + "ef", wrap("ab\u00b0cd\u00b0ef", 4, 4, ek.a(27850)));
    assertEquals("ab\u00b0cd\u00b0" + b + "e" + b + "f", wrap("ab\u00b0cd\u00b0ef", 3, 7, ek.a(27850)));
    assertEquals(b + "ab" + b + "\u00b0cd\u00b0ef", wrap("ab\u00b0cd\u00b0ef", 0, 4, ek.a(27850)));
    assertEquals("ab" + b + "\u00b0cd" + b, wrap("ab\u00b0cd", 4, 4, ek.a(27850)));
  }

  @Test
  public void imageTagGoesIntoTheCaretSegment() throws Exception {
    String c = ek.a(27890) + " smile", ins = ek.a(18312) + "smile" + ek.a(17551);
    String tag = ek.a(27872);
    assertEquals("x#" + ins + "hello", wrap("x#hello", 4, 4, c));
    assertEquals(4, caret);
    assertEquals("a" + ek.a(5937) + "smile" + ek.a(5939) + "b#" + tag, wrap("a" + tag + "b#" + tag, 1, 1, c));
    int end = 3 + tag.length();
    assertEquals(tag + "#" + ins + "ab", wrap(tag + "#ab", end, end, c));
    // a tag in another case is found too
    String up = ek.a(27856).toUpperCase();
    assertEquals("a" + ek.a(5937) + "smile" + ek.a(5939) + "b", wrap("a" + up + "b", 1, 1, c));
  }

  @Test
  public void parametersAndColoursDriveTheDialogCommands() throws Exception {
    String end = ek.a(27928), sep = ek.a(17464);
    String rgb = ek.a(27932) + 10 + sep + 20 + sep + 30 + ek.a(27935);
    assertNull(PaintUtil.parseColor("10,20,30"));
    release(0, MouseEvent.MOUSE_RELEASED, 1);
    for (String bad : new String[] { " 300,0,0", " 1,2", " x", "" }) {
      assertEquals("go", wrap("go", 0, 2, ek.a(27912) + bad));
      assertTrue(open());
    }
    assertEquals(rgb + "go" + end, wrap("go", 0, 2, ek.a(27912) + " 10,20,30"));
    assertFalse(open());
    String full = ek.a(990) + "10,20,30" + ek.a(992);
    assertEquals(rgb + "go" + end, wrap("go", 0, 2, ek.a(27912) + " " + full));
    type(ek.a(7951) + ":" + ek.a(27925) + "10\u000220\u000230");
    assertEquals(rgb + "go" + end, wrap("go", 0, 2, ek.a(27912) + ek.a(27919)));

    release(0, MouseEvent.MOUSE_RELEASED, 1);
    type("14");
    assertEquals("go", wrap("go", 0, 2, ek.a(27897)));
    assertFalse(open());
    type(ek.a(7951) + ":" + ek.a(1008) + "x\u0001y,z:1");
    assertEquals(ek.a(18312) + ek.a(1008) + "x:y" + ek.a(17551) + "go", wrap("go", 0, 2, ek.a(27938)));
    type("z:1," + ek.a(7951) + ":nick");
    assertEquals(ek.a(27944) + "nick" + ek.a(17551) + "go", wrap("go", 0, 2, ek.a(27938)));
  }

  @Test
  public void closeReturnsFocusAndCommandsNeedATextInput() throws Exception {
    edt(() -> scene.add(new TextField())); // would take the focus next
    release(0, MouseEvent.MOUSE_RELEASED, 1);
    assertTrue(focused(bar.inputBox.input));
    assertTrue(cmd(ek.a(23712).toUpperCase()));
    assertFalse(open());
    assertTrue(focused(field));
    assertFalse(cmd("?"));
    SmileyDialog lone = new SmileyDialog(3, "lone");
    edt(() -> {
      scene.add(lone);
      ok = lone.handleCommand(null, null, null, null, ek.a(23712), false, false, false, false);
    });
    assertFalse(ok);
  }
}
