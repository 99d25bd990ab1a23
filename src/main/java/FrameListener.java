/**
 * Told of each frame image a ThemeStyle loads while painting.
 */
public interface FrameListener {
  void addImage(ImageWrapper image);
}
