package run;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the stand-in servers of stubs/, boots the Application that the manifest names, launches the manifest's
 * launcher activity (or -Dactivity=NAME), prints the screen, then clicks each id of -Dclicks=a,b,...
 * in turn and prints the screen after each click.
 */
@RunWith(RobolectricTestRunner.class)
// the WeChat OpenSDK's classes carry no stack maps; loaded through Robolectric's class loader they verify
@org.robolectric.annotation.Config(instrumentedPackages = {"com.tencent.mm.opensdk"})
public class Start {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        startServers(app);
        // what the system does at process start, and Robolectric does not: create the manifest's providers
        for (android.content.pm.ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            android.content.ContentProvider instance = Class.forName(provider.name).asSubclass(android.content.ContentProvider.class).getDeclaredConstructor().newInstance();
            instance.attachInfo(app, provider);
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(provider.authority, instance);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
            if (launchers.isEmpty()) {
                System.out.println("the manifest names no launcher activity");
                return;
            }
            name = launchers.get(0).activityInfo.name;
        }
        intent.setClassName(app, name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        print(activity, "start");
        for (String id : System.getProperty("clicks", "").split(",")) {
            if (id.isBlank()) continue;
            activity = current(activity);
            View root = top(activity);
            int res = app.getResources().getIdentifier(id.trim(), "id", app.getPackageName());
            View v = res == 0 ? null : root.findViewById(res);
            if (v == null) {
                System.out.println("no view with id " + id + " on the screen");
                continue;
            }
            v.performClick();
            // a click may wait on a server: let its answer arrive (up to 5 s) before printing
            long end = System.currentTimeMillis() + 5000;
            do {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            } while (org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end);
            print(current(activity), "after click on " + id);
        }
    }

    /** The stand-in servers of stubs/, each on this machine at the address its setting gives. */
    private static void startServers(android.content.Context app) throws Exception {
        String[] host = app.getResources().getStringArray(app.getResources().getIdentifier("net_hosts", "array", app.getPackageName()))[0].split(":");
        new server.BusinessServer(host[0], Integer.parseInt(host[1]), "stubs/server/business-server.json").start();
        System.out.println("business server (stubs/) on " + host[0] + ":" + host[1]);
        String adServer = app.getString(app.getResources().getIdentifier("ad_server", "string", app.getPackageName()));
        server.AdServer.at(adServer, "stubs/server/ad-server.json").start();
        System.out.println("ad backend (stubs/) on " + adServer);
        // the ad SDK asked for its config at the Application's start, before this server was up: ask again
        com.meltezo.adv2.loader.AdVersionService.reloadVersion(false);
    }

    /** The activity that the last one started, if any, brought up the way the system would. */
    private static Activity current(Activity activity) throws Exception {
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null) return activity;
        android.content.pm.ResolveInfo target = next.getComponent() != null ? null : activity.getPackageManager().resolveActivity(next, 0);
        String name = next.getComponent() != null ? next.getComponent().getClassName() : target == null ? null : target.activityInfo.name;
        if (name == null) return activity;
        Class<? extends Activity> c = Class.forName(name).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, next).setup().get();
    }

    private static View top(Activity activity) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static void print(Activity activity, String when) {
        System.out.println("=== " + when + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "");
        if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("--- toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("--- dialog on top: " + d.getClass().getName());
            print(d.getWindow().getDecorView(), "");
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) line.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
