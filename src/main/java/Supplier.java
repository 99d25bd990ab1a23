/**
 * Supplies a label.
 */
public interface Supplier {
  Object getLabel();
}
