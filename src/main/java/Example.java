import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Opens a window with a scene: an input row with the formatting toolbar on it, an image, a
 * blinking sprite and a marker. Arguments: the image folder (default images), then "debug" to
 * show the debug drawing.
 */
public class Example {
  public static void main(String[] args) {
    ApplicationContext scene = new ApplicationContext(new ImageLoader(args.length > 0 ? args[0] : "images"));
    scene.setDebug(args.length > 1 && args[1].equals("debug"));
    Frame frame = new Frame("Example");
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    frame.add(scene);
    frame.setSize(640, 480);
    frame.setVisible(true);
    RowItem row = new RowItem(1, "row", 400, 25);
    row.setPosition(new Position(210, 400));
    scene.add(row);
    SmileyDialog toolbar = new SmileyDialog(2, "toolbar");
    toolbar.setPosition(new Position(210, 370));
    scene.add(toolbar);
    toolbar.buildToolbar();
    toolbar.attachHost(row);
    ImageSprite sprite = new ImageSprite(3, "sprite", scene.getImageLoader().load("sprite.png"), null, null, null);
    sprite.setPosition(new Position(100, 100));
    scene.add(sprite);
    BlinkingSprite blinking = new BlinkingSprite(4, "blinking", "blinking", new String[] { "frame.png" },
        new String[] { "overlay.png" }, scene.getImageLoader());
    blinking.setPosition(new Position(300, 100));
    scene.add(blinking);
    CircleMarker marker = new CircleMarker("marker");
    marker.setPosition(new Position(500, 100));
    scene.add(marker);
  }
}
