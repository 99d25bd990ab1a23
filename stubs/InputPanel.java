import java.awt.Color;
import java.awt.Component;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the renderer of dialog code, which is not rebuilt here. It keeps the code, shows a
 * framed box with one input field inside while attached, and on Enter in the field hands the
 * command named after "call|" or "onEnter|" in the code to its listeners. It is its own editor.
 */
public class InputPanel extends SplashBox implements ComponentProvider {
  private static final Pattern COMMAND = Pattern.compile("(?:call|onEnter)\\|([^|<]*)");
  public final TextField input = new TextField();
  private final Vector listeners = new Vector();
  private String content = "";

  public InputPanel(int layer, ImageLoader loader, ApplicationContext host, String name, int width, int height,
      boolean modal) {
    super(layer, name, Color.white, width, height);
    input.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Matcher m = COMMAND.matcher(content);
        for (int i = 0; m.find(0) && i < listeners.size(); i++) {
          ((Layoutable) listeners.get(i)).handleCommand(null, null, null, null, m.group(1), false, false, false, false);
        }
      }
    });
  }

  public InputPanel getEditor() {
    return this;
  }

  public void addListener(Layoutable listener) {
    listeners.add(listener);
  }

  /**
   * Puts the input, hidden, into the host container.
   */
  public void add(ApplicationContext host) {
    input.setVisible(false);
    host.add(input);
  }

  public void activate(ApplicationContext host) {
    if (input.isShowing()) {
      input.requestFocus();
    }
  }

  public void setContent(String code) {
    this.content = code;
  }

  public void reset() {
    this.content = "";
    input.setText("");
  }

  public Component getComponent() {
    return input;
  }

  @Override
  public void attach(ApplicationContext host) {
    super.attach(host);
    place();
    input.setVisible(host != null);
  }

  @Override
  public void setPosition(Position position) {
    super.setPosition(position);
    place();
  }

  private final void place() {
    input.setBounds(position.x - getWidth() / 2 + 10, position.y + getHeight() / 2 - 40, getWidth() - 20, 25);
  }

  @Override
  protected void paint(PaintContext ctx) {
    super.paint(ctx);
    ctx.getGraphics().setColor(Color.darkGray);
    ctx.getGraphics().drawRect(0, 0, getWidth() - 1, getHeight() - 1);
  }
}
