/*
 * Empty abstract type, used as the parameter type of LockAdPool's marker constructor.
 */
package criteria;

public abstract class LockAdPoolMarker {
}
