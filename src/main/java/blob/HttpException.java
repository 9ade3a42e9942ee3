package blob;

/**
 * A response whose status is not 2xx.
 */
public class HttpException extends Exception {
    public final int statusCode;

    public HttpException(int statusCode, String message) {
        super(statusCode + " " + message);
        this.statusCode = statusCode;
    }
}
