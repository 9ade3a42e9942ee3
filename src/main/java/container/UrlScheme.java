/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package container;

public abstract class UrlScheme {}
