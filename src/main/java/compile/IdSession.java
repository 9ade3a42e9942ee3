/*
 * Manages identifier retrieval for an application. The constructor picks a provider and records
 * whether it is supported, buildResult queries that provider and wraps its answer with request
 * metadata, and IdPreferences persists caches between runs. IdFetchTask runs the sequence of
 * loading, building and saving, then stores the outcome in result. The static helpers copy values
 * into maps or JSON while skipping nulls.
 */
package compile;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdSession {
    public final Context appContext;
    public final AtomicBoolean started = new AtomicBoolean(false);
    public Future future;
    public final boolean supported;
    public final IdPreferences prefs;
    public final IdProvider provider;
    public IdCache result;

    public static class AppEnv {
        public final Context context;

        public AppEnv(Context context) {
            this.context = context;
        }

        public static Context getContext(AppEnv appEnv) {
            return appEnv.context;
        }

        public static compute.Callback getCallback(AppEnv appEnv) {
            return null;
        }
    }

    public IdSession(AppEnv appEnv) {
        // Only the application-wide context is kept, not the context that was passed in.
        this.appContext = AppEnv.getContext(appEnv).getApplicationContext();
        this.provider = code.ProviderSelector.select(this.appContext);
        // supported is false when no provider was selected; otherwise it is whatever that
        // provider's isSupported reports for the application context.
        this.supported = this.provider != null && this.provider.isSupported(this.appContext);
        this.prefs = new IdPreferences(this.appContext);
        AppEnv.getCallback(appEnv);
    }

    /**
     * Null values are skipped, so this helper never writes a null over an existing entry.
     */
    public static void putIfNotNull(Map map, Object key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public static void putJsonIfValid(JSONObject object, String key, Object value) {
        // Empty or null keys and null values are dropped, and a JSONException from put, such as
        // one raised for a NaN double, is swallowed.
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                object.put(key, value);
            } catch (JSONException e) {
                e.getMessage();
            }
        }
    }

    public final IdCache buildResult(Context context, IdCache idCache) {
        IdCache fetched = null;
        // elapsedRealtime is monotonic, so getIdTime measures the fetchId call in milliseconds
        // even if the wall clock changes meanwhile.
        long start = SystemClock.elapsedRealtime();
        IdProvider idProvider = this.provider;
        IdProvider.IdResult idResult = idProvider != null ? idProvider.fetchId(context) : null;
        if (idResult != null) {
            String requestId = idCache != null ? idCache.requestId : null;
            int newQueryTimes;
            // queryTimes counts fetches: a previous cache holding 3 gives 4, one holding null
            // gives 1, and no previous cache gives -1, which is raised to 1 below.
            if (idCache != null) {
                Integer queryTimes = idCache.queryTimes;
                newQueryTimes = (queryTimes == null ? 0 : queryTimes.intValue()) + 1;
            } else {
                newQueryTimes = -1;
            }
            // The previous cache's request id is reused so that repeated fetches share it, and a
            // random UUID is made only when none is stored.
            if (TextUtils.isEmpty(requestId)) {
                requestId = UUID.randomUUID().toString();
            }
            if (newQueryTimes <= 0) {
                newQueryTimes = 1;
            }
            long getIdTime = SystemClock.elapsedRealtime() - start;
            long lastSucceedGetIdTime = System.currentTimeMillis();
            long caid = 0;
            // Only an ExtendedResult carries the extra value; every other result stores 0.
            if (idResult instanceof component.ExtendedIdProvider.ExtendedResult) {
                caid = ((component.ExtendedIdProvider.ExtendedResult) idResult).extraValue;
            }
            fetched = new IdCache(idResult.id, requestId, idResult.cached, getIdTime, lastSucceedGetIdTime, newQueryTimes, caid);
        }
        // The result is null when no provider exists or when fetchId returned null.
        return fetched;
    }
}
