/*
 * Empty abstract type whose only shown use is as the ignored parameter of a TtAdLoaders
 * constructor.
 */
package debug;

public abstract class LoaderMarker {

}
