/*
 * Callable that refreshes an IdSession's identifier cache: it loads the stored cache, has the
 * session build a new one, persists it and publishes it on session.result. It returns the new
 * cache, or null on failure or when the provider gives nothing.
 */
package compile;

import java.util.concurrent.Callable;

public class IdFetchTask implements Callable {
    public final IdSession session;

    public IdFetchTask(IdSession idSession) {
        this.session = idSession;
    }

    @Override
    public Object call() {
        IdSession idSession = this.session;
        IdCache idCache;
        try {
            // Publishing the stored cache first means a failure later in this block records its
            // message on that cache.
            IdCache stored = idSession.prefs.load();
            if (stored != null) {
                idSession.result = stored;
            }
            // Passing the stored cache lets buildResult reuse its requestId and increment its
            // queryTimes.
            idCache = idSession.buildResult(idSession.appContext, stored);
            if (idCache != null) {
                // apply writes asynchronously, and the JSON text replaces any earlier value under
                // the oaid key.
                idSession.prefs.preferences.edit().putString("oaid", idCache.toJson().toString()).apply();
            }
            if (idCache != null) {
                idSession.result = idCache;
            }
        } catch (Exception e) {
            IdCache previous = idSession.result;
            if (previous != null) {
                previous.error = e.getMessage();
            }
            e.getMessage();
            idCache = null;
        }
        return idCache;
    }
}
