/*
 * Request configuration that starts from the shared RequestDefaults instance.
 */
package backup;

public class RequestConfig extends blob.BaseRequestConfig {

    public RequestConfig() {
        setDefaults(RequestDefaults.getInstance());
    }
}
