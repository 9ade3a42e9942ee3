/*
 * Abstract base for ResultCallback implementations; it adds nothing to the interface.
 */
package base;

public abstract class ActionResultCallback implements ResultCallback {}
