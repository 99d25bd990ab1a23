/*
 * Declares what a chat window offers: opening or saving a URL with new-window and to-front flags,
 * and sending messages with private, echo and silent flags. Callers wire in a text input, action
 * handler, event listener and payload, and read settings, host, image cache, title and tools.
 */
import java.util.EventListener;

public interface ChatWindow {
  public boolean openUrl(String url, boolean newWindow, boolean toFront);

  public boolean saveUrl(String url, boolean newWindow, boolean toFront);

  public void dispose();

  public PaintUtil getSettings();

  public void setTextInput(TextComponentWrapper textInput);

  public ApplicationContext getHost();

  public void setHandler(ActionHandler handler);

  public void setListener(EventListener listener);

  public ImageLoader getImageCache();

  public void sendMessage(String message, boolean privateMessage, boolean echo, boolean silent);

  public String getTitle();

  public Tool[] getTools();

  public void setPayload(Object payload);
}
