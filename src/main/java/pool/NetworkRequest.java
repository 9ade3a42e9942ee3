package pool;

/**
 * The request that NetworkLoader sends.
 */
public class NetworkRequest {
    public final UrlRequest urlRequest;

    public NetworkRequest(UrlRequest urlRequest) {
        this.urlRequest = urlRequest;
    }
}
