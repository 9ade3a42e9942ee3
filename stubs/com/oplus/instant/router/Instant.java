// Stand-in for the OPPO quick-app ("instant") router SDK: the request and "from" builder bases
// that the app's router code extends.
package com.oplus.instant.router;

import android.content.Context;

public class Instant {

    public abstract static class Req {
        public abstract void preload(Context context);

        public abstract void request(Context context);
    }

    public abstract static class FromBuilder {
        public abstract FromBuilder set(String key, String value);

        public abstract FromBuilder setScene(String scene);

        public abstract FromBuilder setTraceId(String traceId);

        public abstract String build();
    }
}
