package blob;

import backup.RequestConfig;

import java.util.HashMap;
import java.util.List;

/**
 * One request: path under the config's base URL, params (query for mode 0, form body otherwise),
 * extras and tag as the caller gives them.
 */
public class HttpRequest {
    public String path;
    public RequestConfig config;
    public HashMap params;
    public List extras;
    public String tag;
    public int mode;
}
