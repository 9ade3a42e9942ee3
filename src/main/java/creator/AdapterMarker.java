/*
 * Empty abstract type, used as the parameter type of ObjectCache's marker constructor.
 */
package creator;

public abstract class AdapterMarker {
}
