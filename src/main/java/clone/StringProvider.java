/*
 * Declares a one-method interface whose implementations return a string each time get is called.
 */
package clone;

public interface StringProvider {
    String get();
}
