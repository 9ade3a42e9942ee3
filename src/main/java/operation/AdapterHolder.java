package operation;

import android.content.Context;

/**
 * The host's config and context, shared by the exposer's helpers.
 */
public final class AdapterHolder {
    public static final AdapterHolder instance = new AdapterHolder();

    public AppConfig config;
    public Context context;
}
