/*
 * Empty abstract type, used as the parameter type of AdEntityCache's marker constructor.
 */
package creator;

public abstract class CacheMarker {
}
