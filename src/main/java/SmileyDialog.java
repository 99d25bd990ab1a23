import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.ImageObserver;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class SmileyDialog extends ModelItem implements Layoutable, ImageObserver {
  public static Boolean rightAligned = Boolean.FALSE;
  public static Boolean leftAligned = Boolean.TRUE;
  private TextComponentWrapper textInput;
  private ModelItem previousPanel;
  private Vector images = new Vector(), hoverImages = new Vector(), pending = new Vector(), links = new Vector(),
      alignments = new Vector();
  private int spacing = 3, maxHeight = 0, totalWidth = 0, fixedWidth = -1, mode = 0;
  InputPanel inputBox;
  SplashBox background;

  public SmileyDialog(int id, String name) {
    super(id, name);
  }

  public void buildToolbar() {
    addTopBar();
    addBottomBar();
    addSeparator();
    addEmoticonTable();
    addSmileyGrid();
    addSeparator();
    addFormatBar();
    addLinkHint();
    addColorPicker();
    addFontSizeBar();
    addSeparator();
    addLinkDialog();
  }

  @Override
  public void attach(ApplicationContext appContext) {
    if (getHost() != null && inputBox != null) {
      getHost().remove(background);
      getHost().remove(inputBox);
    }
    super.attach(appContext);
    if (getHost() == null) {
      return;
    }
    inputBox = new InputPanel(14999, appContext.getImageLoader(), appContext, ek.a(27950) + Math.random(), 230, 230,
        false);
    inputBox.getEditor().addListener(this);
    inputBox.getEditor().add(getHost());
    inputBox.getEditor().activate(getHost());
    background = new SplashBox(14998, ek.a(27962) + Math.random(), Color.darkGray, getHost().getWidth(),
        getHost().getHeight());
    background.setTitle(ek.a(27976));
    setMode(mode);
  }

  private final void setMode(int mode) {
    this.mode = mode;
    background.setPosition(new Position(0, getHost().getWidth() / 2, getHost().getHeight() / 2, 127));
    switch (mode) {
      default:
        inputBox.setPosition(new Position(inputBox.getWidth() / 2, getHost().getHeight() - inputBox.getHeight() / 2));
        break;
    }
  }

  public void addItem(String image, String hover, String link) {
    addItemAligned(image, hover, link, leftAligned);
  }

  public void addItemAligned(String image, String hover, String link, Boolean align) {
    ImageLoader imageLoader = getHost().getImageLoader();
    ImageWrapper wrapper = imageLoader.load(ek.a(427) + image);
    String hoverUrl = ek.a(427) + hover;
    ImageWrapper hoverWrapper = hover == null ? null : imageLoader.load(hoverUrl);
    images.add(wrapper);
    hoverImages.add(hoverWrapper);
    links.add(link);
    alignments.add(align);
    recalcSize();
  }

  private final void setTextInput(TextComponentWrapper textInput) {
    this.textInput = textInput;
  }

  public void attachHost(ModelItem item) {
    if (item instanceof RowItem) {
      this.previousPanel = item;
      setTextInput(((RowItem) item).getTextInput());
    }
  }

  @Override
  protected void paint(PaintContext ctx) {
    boolean hoveringBox = contains(ctx.getMouseX(), ctx.getMouseY());
    int hoverPos = (int) toLocal(ctx.getMouseX(), ctx.getMouseY()).getX();
    int minX = spacing;
    int maxX = getWidth() - spacing;
    for (int i = 0; i < images.size(); i++) {
      Object align = alignments.get(i);
      ImageWrapper img = (ImageWrapper) images.get(i);
      ImageWrapper hoverImg = (ImageWrapper) hoverImages.get(i);
      int ypos = (getHeight() - img.getImage().getHeight(this)) / 2;
      int imageWidth = img.getWidth(null);
      if (align == leftAligned) {
        boolean hovering = hoveringBox && minX < hoverPos && hoverPos < minX + imageWidth;
        if (hovering && hoverImg != null) {
          ctx.getGraphics().drawImage(hoverImg.getImage(), minX, ypos, this);
        }
        ctx.getGraphics().drawImage(img.getImage(), minX, ypos, this);
        minX += img.getWidth(this) + spacing;
      } else if (align == rightAligned) {
        maxX -= img.getWidth(this) + spacing;
        boolean hovering = hoveringBox && maxX < hoverPos && hoverPos < maxX + imageWidth;
        if (hovering && hoverImg != null) {
          ctx.getGraphics().drawImage(hoverImg.getImage(), maxX, ypos, this);
        }
        ctx.getGraphics().drawImage(img.getImage(), maxX, ypos, this);
      }
    }
  }

  @Override
  public boolean isActive() {
    return true;
  }

  @Override
  public void onMouseClick(MouseEvent evt) {
    if (evt.getID() != MouseEvent.MOUSE_RELEASED) {
      return;
    }
    if (evt.getButton() != MouseEvent.BUTTON1) {
      return;
    }
    if (ImageUtils.rebuild) {
      images.clear();
      hoverImages.clear();
      pending.clear();
      links.clear();
      alignments.clear();
      buildToolbar();
    }
    Point2D l = toLocal(evt.getX(), evt.getY());
    int minX = spacing;
    int x = (int) l.getX();
    for (int i = 0; i < images.size(); i++) {
      int width = ((ImageWrapper) images.get(i)).getWidth(null);
      if (minX < x && x < minX + width) {
        Object link = links.get(i);
        if (link != null) {
          String url = link.toString();
          if (url.startsWith(ek.a(999))) {
            handleCommand(null, null, null, null, url, false, false, false, false);
          } else {
            inputBox.reset();
            inputBox.setContent(url);
            getHost().add(background);
            getHost().add(inputBox);
            getHost().activate(inputBox);
          }
        }
        return;
      }
      minX += width + spacing;
    }
  }

  public boolean handleCommand(ImageUtils imageCache, ActionSource source, Frame frame, PaintUtil settings, String url,
      boolean newTab, boolean floating, boolean forceUrl, boolean savePage) {
    if (getHost() == null || textInput == null) {
      return false;
    }
    if (ek.a(23712).equalsIgnoreCase(url)) {
      closeDialog();
    } else if (ek.a(27850).equals(url)) {
      wrapSelection(ek.a(975), ek.a(975));
    } else if (ek.a(27820).equals(url)) {
      wrapSelection(ek.a(5935), ek.a(5935));
    } else if (url.startsWith(ek.a(27890))) {
      insertImageTag(url.substring(ek.a(27890).length()).trim());
    } else if (url.equals(ek.a(27897))) {
      Hashtable params = fetchParams();
      if (params.containsKey(ek.a(7951))) {
        int fontSize = Integer.parseInt(params.get(ek.a(7951)).toString().trim());
        wrapSelection(ek.a(6704) + fontSize + ek.a(6704), ek.a(27907));
      }
      closeDialog();
    } else if (url.startsWith(ek.a(27912))) {
      String colorText = url.substring(ek.a(27912).length()).trim();
      if (ek.a(27919).equals(colorText)) {
        Hashtable params = parseParams();
        String colorValue = params.containsKey(ek.a(7951)) ? params.get(ek.a(7951)).toString() : "";
        colorText = colorValue.replaceAll(ek.a(27925), "");
      }
      if (colorText.length() > 0) {
        if (colorText.length() > 1) {
          String col = colorText.startsWith(ek.a(990)) ? colorText : ek.a(990) + colorText;
          colorText = col.endsWith(ek.a(992)) ? col : col + ek.a(992);
        }
        Color color = PaintUtil.parseColor(colorText);
        if (color != null) {
          if (colorText.length() == 1) {
            wrapSelection(ek.a(6704) + colorText + ek.a(6704), ek.a(27928));
          } else {
            wrapSelection(ek.a(27932) + color.getRed() + ek.a(17464) + color.getGreen() + ek.a(17464) + color.getBlue()
                + ek.a(27935), ek.a(27928));
          }
          closeDialog();
        }
      }
    } else if (url.startsWith(ek.a(27938))) {
      Hashtable params = fetchParams();
      String linkVal = params.containsKey(ek.a(7951)) ? params.get(ek.a(7951)).toString() : "";
      if (linkVal.length() > 5 && linkVal.contains(ek.a(1008))) {
        wrapSelection(ek.a(18312) + linkVal + ek.a(17551), null);
      } else if (linkVal.length() > 0 && !linkVal.contains(ek.a(1008))) {
        wrapSelection(ek.a(27944) + linkVal + ek.a(17551), null);
      }
    } else {
      return false;
    }
    return true;
  }

  private final Hashtable fetchParams() {
    closeDialog();
    return parseParams();
  }

  private final Hashtable parseParams() {
    String raw = inputBox.getEditor().input.getText();
    Hashtable params = new Hashtable();
    String[] pairs = ImageUtils.split(raw, ',');
    for (int i = 0; i < pairs.length; i++) {
      String[] kv = ImageUtils.split(pairs[i], ':');
      if (kv.length > 1) {
        params.put(kv[0], kv[1].replace('\u0001', ':').replace('\u0002', ','));
      } else {
        params.put(kv[0], kv[0]);
      }
    }
    return params;
  }

  private final void closeDialog() {
    getHost().remove(inputBox);
    getHost().remove(background);
    getHost().activate(previousPanel);
  }

  // Replaces a known tag in the segment around the caret, or inserts a new one at the segment start.
  private final void insertImageTag(String t) {
    int caret = textInput.getCaretPosition();
    if (caret < 0) {
      caret = 0;
    }
    String text = textInput.getText();
    int start = Math.max(text.substring(0, caret).lastIndexOf('#'), text.substring(0, caret).lastIndexOf('\n'));
    int end = text.substring(caret).indexOf('#');
    int end2 = text.substring(caret).indexOf('\n');
    start = Math.max(start + 1, 0);
    end = end < 0 ? end2 : (end2 < 0 ? end : end2);
    end = end < 0 ? text.length() : caret + end;
    if (start > end) {
      int temp = end;
      end = start;
      start = temp;
    }
    String[] tags = { ek.a(27856), ek.a(27865), ek.a(27872), ek.a(27880) };
    String result = text;
    String segment = text.substring(start, end).toLowerCase();
    for (int i = 0; i < tags.length && text == result; i++) {
      if (segment.contains(tags[i].toLowerCase())) {
        int idx = start + segment.indexOf(tags[i].toLowerCase());
        result = text.substring(0, idx) + ek.a(5937) + t + ek.a(5939) + text.substring(idx + tags[i].length());
      }
    }
    if (text == result) {
      result = text.substring(0, start) + ek.a(18312) + t + ek.a(17551) + text.substring(start);
    }
    text = result;
    textInput.setText(text);
    textInput.setCaretPosition(caret);
  }

  private final void wrapSelection(String startChar, String endChar) {
    int caret = textInput.getCaretPosition();
    int selStart = textInput.getSelectionStart();
    int selEnd = textInput.getSelectionEnd();
    String text = textInput.getText();
    if (selStart == selEnd) {
      selStart = caret;
      selEnd = selStart;
    }
    int selLength = selEnd - selStart;
    int adjustedStart = adjustSelectionIndex(selStart, text, true);
    int adjustedEnd = adjustSelectionIndex(selEnd, text, false);
    if (adjustedStart > adjustedEnd) {
      int temps = adjustedEnd;
      adjustedEnd = adjustedStart;
      adjustedStart = temps;
    }
    if (adjustedEnd >= 0 && endChar != null) {
      text = text.substring(0, adjustedEnd) + endChar + text.substring(adjustedEnd);
    }
    if (adjustedStart >= 0 && startChar != null) {
      text = text.substring(0, adjustedStart) + startChar + text.substring(adjustedStart);
      caret += startChar.length();
    }
    textInput.setText(text);
    if (caret < adjustedEnd) {
      textInput.setCaretPosition(caret + selLength);
      textInput.moveCaretPosition(caret);
    } else {
      textInput.setCaretPosition(caret - selLength);
      textInput.moveCaretPosition(caret);
    }
  }

  // Moves an index that lies inside a '\u00b0'-delimited section to the section's edge.
  private final int adjustSelectionIndex(int index, String text, boolean padding) {
    String left = text.substring(0, index);
    int next = -1;
    boolean out = false;
    while ((next = left.indexOf('\u00b0', next + 1)) >= 0) {
      out = !out;
    }
    if (out) {
      if (padding) {
        int after = text.indexOf('\u00b0', index);
        return after > -1 ? after + 1 : text.length();
      }
      int before = left.lastIndexOf('\u00b0');
      return before > -1 ? before : 0;
    }
    return index;
  }

  private final void recalcSize() {
    int max = 0;
    int width = spacing;
    for (Enumeration em = images.elements(); em.hasMoreElements();) {
      ImageWrapper item = (ImageWrapper) em.nextElement();
      width += item.getWidth(this) + spacing;
      max = Math.max(max, item.getHeight(this));
    }
    maxHeight = max;
    totalWidth = width;
  }

  @Override
  public int getHeight() {
    return Math.max(1, maxHeight);
  }

  @Override
  public int getWidth() {
    return fixedWidth > 0 ? fixedWidth : Math.max(1, totalWidth);
  }

  public void setFixedWidth(int w) {
    this.fixedWidth = w;
  }

  @Override
  public void collectResources(Set out) {
    for (Enumeration em = images.elements(); em.hasMoreElements();) {
      out.add(((ImageWrapper) em.nextElement()).getImage());
    }
  }

  public void addTopBar() {
    addItem(ek.a(27828), ek.a(26061), ek.a(27850));
  }

  public void addBottomBar() {
    addItem(ek.a(27796), ek.a(26061), ek.a(27820));
  }

  public void addSeparator() {
    addItem(ek.a(27769), null, null);
  }

  public void addEmoticonTable() {
    addItem(ek.a(27743), ek.a(26061),
        "\u00b015>{imageboxstart}wild-dialog...w_215.path_w2<\u00b0\u00b0>transparent1x1...w_1.h_35.gif<+0015\u00b0_Schriftgr\u00f6\u00dfe_\u00b0>w2/wild-dialog_close...mx_72.my_8.png|w2/wild-dialog_close_hover...mx_72.my_8.png<>|/close<\u00b0#\u00b0>transparent1x1...w_1.h_60.gif<\u00b0 #\u00b012+0035\u00b0_Schriftgr\u00f6\u00dfe:_\u00b0+0130>{choice|7|0|elements|5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20|height|20|width|40}<\u00b0#\u00b0>transparent1x1...w_1.h_42.gif<\u00b0 #_\u00b0+0080>{button}OK||call|/fontsize|width|42|heigth|27<\u00b0#\u00b0>transparent1x1...w_1.h_35.gif<\u00b0 \u00b0>{imageboxend}<\u00b0");
  }

  public void addSmileyGrid() {
    String[] smileys = new String[] { ek.a(26232), ek.a(26234), ek.a(26236), ek.a(26248), ek.a(26260), ek.a(26272),
        ek.a(26284), ek.a(26296), ek.a(26308), ek.a(26320), ek.a(26332), ek.a(26344), ek.a(26356), ek.a(26368),
        ek.a(26380), ek.a(26392), ek.a(26404), ek.a(26416), ek.a(26428), ek.a(26440), ek.a(830), ek.a(11223),
        ek.a(26452), ek.a(26463), ek.a(11225), ek.a(821), ek.a(26465), ek.a(11227), ek.a(26476), ek.a(26487),
        ek.a(26489), ek.a(26491), ek.a(26501), ek.a(26512), ek.a(26522), ek.a(26524), ek.a(26535), ek.a(26546),
        ek.a(26556), ek.a(26567), ek.a(26578), ek.a(26580), ek.a(26589), ek.a(26591), ek.a(26601), ek.a(26608),
        ek.a(26618), ek.a(26627), ek.a(26635), ek.a(26644), ek.a(26653), ek.a(26655), ek.a(26662), ek.a(26670),
        ek.a(26678), ek.a(26685), ek.a(26693), ek.a(26701), ek.a(26708), ek.a(26716) };
    StringBuilder html = new StringBuilder();
    String w1 = ek.a(26724);
    int currentIndex = 0;
    for (int i = 0; i < 7; i++) {
      boolean last = i == 6;
      if (currentIndex != 0) {
        html.append(ek.a(26788));
      }
      html.append(ek.a(26797)).append(w1).append(ek.a(17551));
      for (int j = 0; j < 10; j++) {
        html.append(ek.a(26815));
      }
      html.append(ek.a(26830));
      html.append(ek.a(26797)).append(w1).append(ek.a(26854));
      html.append(ek.a(26902));
      for (int j = 0; j < 10 && currentIndex < smileys.length && !last; j++, currentIndex++) {
        html.append(ek.a(26797)).append(w1).append(ek.a(26917));
        html.append(ek.a(26788));
        html.append(ek.a(26966)).append(smileys[currentIndex]).append(ek.a(27006)).append(ek.a(27038))
            .append(ek.a(27078));
        html.append(ek.a(26788));
      }
      if (!last) {
        html.append(ek.a(26797)).append(w1).append(ek.a(26917));
        html.append(ek.a(27095));
      }
    }
    StringBuilder webcomics = new StringBuilder();
    currentIndex = 0;
    for (int i = 0; i < 7; i++) {
      boolean last = i == 6;
      if (currentIndex != 0) {
        webcomics.append(ek.a(26788));
      }
      for (int j = 0; j < 10; j++) {
        webcomics.append(ek.a(26815));
      }
      webcomics.append(ek.a(26788));
      webcomics.append(ek.a(27104));
      webcomics.append(ek.a(26902));
      for (int j = 0; j < 10 && currentIndex < smileys.length && !last; j++, currentIndex++) {
        webcomics.append(ek.a(26788));
        webcomics.append(ek.a(6704));
        webcomics.append(ek.a(27137));
        webcomics.append(ek.a(27265)).append(smileys[currentIndex]).append(ek.a(5939));
        webcomics.append(ek.a(6704));
        webcomics.append(ek.a(26788));
      }
      if (!last) {
        webcomics.append(ek.a(27275));
        webcomics.append(ek.a(27095));
      }
    }
    String menuCode = "\u00b015>{imageboxstart}wild-dialog...w_210.path_w2<\u00b0\u00b0>transparent1x1...w_1.h_35.gif<+0015\u00b0_Schriftfarbe_\u00b0>w2/wild-dialog_close...mx_72.my_8.png|w2/wild-dialog_close_hover...mx_72.my_8.png<>|/close<\u00b0#\u00b0>transparent1x1...w_1.h_30.gif<\u00b0\u00b01>{table|30|1|14|1|14|1|14|1|14|1|14|1|14|1|14|1|14|1|14|1|14|1}<\u00b0\u00b0>{tc}<>{imageboxstart}wild-dialog...bgColor_206,206,255.bgConerRadius_10.mx_-5.my_-5.mw_10.mh_10.noImages_true<\u00b0"
        + html.toString() + ek.a(27309) + ek.a(27432) + ek.a(27463) + ek.a(26788) + webcomics.toString()
        + ek.a(27309) + ek.a(27536) + ek.a(27554) + ek.a(27663);
    addItem(ek.a(27716), ek.a(26061), menuCode);
  }

  public void addFormatBar() {
    addItem(ek.a(26191), ek.a(26061), ek.a(26220));
  }

  public void addLinkHint() {
    addItem(ek.a(26146), ek.a(26061), ek.a(26177));
  }

  public void addColorPicker() {
    addItem(ek.a(26103), ek.a(26061), ek.a(26133));
  }

  public void addFontSizeBar() {
    addItem(ek.a(26027), ek.a(26061), ek.a(26088));
  }

  public void addLinkDialog() {
    addItem(ek.a(25978), ek.a(26000),
        "\u00b0>{imageboxstart}wild-dialog...w180.h_0.path_w2<\u00b0\u00b015>{imageboxstart}wild-dialog...w180.path_w2<\u00b0\u00b0>transparent1x1...w_1.h_35.gif<+0015\u00b0_Link einf\u00fcgen_\u00b0>w2/wild-dialog_close...mx_65.my_8.png|w2/wild-dialog_close_hover...mx_65.my_8.png<>|/close<\u00b0#\u00b0>transparent1x1...w_1.h_30.gif<\u00b0\u00b0>{table|5|200|5}<>CENTER<>transparent1x1...w_1.h_125.gif<>{tc}<\u00b0#_\u00b012\u00b0URL oder Nickname:_#\u00b05\u00b0 #\u00b014>{textfield}0||width|160|height|20|onEnter|/link<\u00b0#\u00b0>transparent1x1...w_1.h_40.gif<\u00b0#\u00b0>{button}OK||call|/link|width|42|heigth|27<\u00b0\u00b0>{endtable}<\u00b0#\u00b0>transparent1x1...w_1.h_25.gif<\u00b0 \u00b0>{imageboxend}<\u00b0");
  }

  public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
    for (Enumeration em = images.elements(); em.hasMoreElements();) {
      if (((ImageWrapper) em.nextElement()).getImage() == img) {
        recalcSize();
        return true;
      }
    }
    return false;
  }
}
