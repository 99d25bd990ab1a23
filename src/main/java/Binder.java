/**
 * Declares one operation, bind, taking a ModelItem and a string.
 */
public interface Binder {

  public abstract void bind(ModelItem mi, String s);

}
