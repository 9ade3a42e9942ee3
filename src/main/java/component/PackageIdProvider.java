/*
 * Base for identifier sources reached through a service in another package. Subclasses supply the
 * package name, the intent and the ServiceAdapter, and fetchId hands all three to a ServiceCaller
 * and turns its value into an IdResult. isSupported checks through packageChecker that the package
 * is installed. The adapter's answer may be a plain String or a Pair whose first element is the
 * id.
 */
package component;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Pair;
import android.text.TextUtils;

import compile.IdProvider;

public abstract class PackageIdProvider implements IdProvider {
    /**
     * True only when the package is installed; any Throwable, including an unknown package, gives
     * false. params[0] must be a Context.
     */
    public final compute.LazyValue packageChecker = new compute.LazyValue() {
        @Override
        public Object compute(Object[] params) {
            boolean installed = false;
            Context context = (Context) params[0];
            String packageName = PackageIdProvider.this.packageName;
            PackageManager packageManager = context.getPackageManager();
            try {
                if (packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA) != null) {
                    installed = true;
                }
            } catch (Throwable ignored) {
            }
            return installed;
        }
    };
    /**
     * Field initialisers run before the constructor body, but packageChecker reads packageName
     * only when compute runs, and by then it is set.
     */
    public final String packageName;

    public PackageIdProvider(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public IdProvider.IdResult fetchId(Context context) {
        // A new ServiceCaller is built for each call, so nothing carries over between fetches.
        Object value = new ServiceCaller(context, buildIntent(context), createConverter()).execute();
        // OpenDeviceConverter answers the id paired with the tracking-limit flag.
        String id = (String) (value instanceof Pair ? ((Pair) value).first : value);
        // A null or empty id gives null, so no IdResult with an empty id comes from here, and
        // cached stays false on every result built here.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        IdProvider.IdResult result = new IdProvider.IdResult();
        result.id = id;
        return result;
    }

    @Override
    public boolean isSupported(Context context) {
        // A null context returns false without reaching the lazy check.
        if (context == null) {
            return false;
        }
        return ((Boolean) this.packageChecker.get(context)).booleanValue();
    }

    public abstract ServiceCaller.ServiceAdapter createConverter();

    public abstract Intent buildIntent(Context context);
}
