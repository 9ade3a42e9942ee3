// Stand-in for the OPPO quick-app router SDK's response callback.
package com.oplus.instant.router.callback;

import java.util.Map;

public interface Callback {
    void onResponse(Map params, String response);
}
