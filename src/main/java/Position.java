/**
 * Where an item stands in the scene: its centre, its rotation in degrees and its opacity 0-255.
 */
public class Position {
  final int angle;
  final int x;
  final int y;
  final int alpha;

  public Position(int x, int y) {
    this(0, x, y, 255);
  }

  public Position(int angle, int x, int y, int alpha) {
    this.angle = angle;
    this.x = x;
    this.y = y;
    this.alpha = alpha;
  }
}
