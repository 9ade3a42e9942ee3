/*
 * Holds one public static BiddingUploadHolder reference, initially null.
 */
package object;

public final class BiddingUploadHolder {
    public static BiddingUploadHolder instance;
}
