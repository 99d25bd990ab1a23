/**
 * Wraps a fixed string; getLabel always returns Constants.CONSTANT, whatever the value.
 */
public class ConstantValue implements Supplier {
  public final String value;

  public ConstantValue(String value) {
    this.value = value;
  }

  public Object getLabel() {
    return Constants.CONSTANT;
  }
}
