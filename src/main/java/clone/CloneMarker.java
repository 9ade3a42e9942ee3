/*
 * Declares an empty interface with no methods, used only as a type tag.
 */
package clone;

public interface CloneMarker {
}
