import java.awt.FlowLayout;

/**
 * A flow layout with the given alignment and gaps.
 */
public class AlignLayout extends FlowLayout {
  public AlignLayout(int align, int hgap, int vgap) {
    super(align, hgap, vgap);
  }
}
