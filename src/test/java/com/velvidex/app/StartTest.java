/*
 * Boots the real application class under Robolectric and checks the launcher's start paths.
 * MainActivity shows the consent dialog on first open and goes straight to H5Activity once it is
 * accepted; with containA answering false it opens LoginActivity instead. Two tests drive
 * process-level behaviour: foreground and background changes reported through
 * ProcessLifecycleOwner, and restart, which relaunches MainActivity in a cleared task. Both are
 * confirmed through INFO lines logged under the MStat tag.
 */
package com.velvidex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.velvidex.a.H5Activity;
import com.velvidex.a.privacy.PrivacyDialogA;
import com.velvidex.base.business.base.BaseApp;
import com.velvidex.base.business.enter.after.login.LoginActivity;
import com.velvidex.base.business.info.IAppInfo;

import default_.AdConstants;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The app's start: its own Application, the launcher's choice of side, first-open flags, lifecycle reports. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds MainActivity through create, start and resume, so the launcher's decision has already
     * run when it returns.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theAppBootsWithItsOwnApplicationAndCopiesItsBuildValues() {
        // Robolectric uses the manifest's application class, so BaseApp.instance is that same
        // object, and AdConstants has been filled from build values during that start.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(RuntimeEnvironment.getApplication(), BaseApp.instance);
        assertEquals("Velvidex", AdConstants.appName);
        assertEquals("velvidex_oppo", AdConstants.channel);
        assertEquals(1, AdConstants.appVersionCode);
    }

    @Test
    public void firstOpenAsksForConsentAndASecondStartGoesStraightToTheH5Page() {
        MainActivity first = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialogA && dialog.isShowing());
        // The dialog's view ids come from the module that owns it, hence the qualified R.
        dialog.findViewById(com.velvidex.a.R.id.tv_agree).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // After clearing the recorded dialogs, a null from getLatestDialog shows the second launch
        // skipped the dialog because acceptance was remembered from the first.
        ShadowDialog.reset();
        MainActivity second = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(H5Activity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheASideTheLauncherOpensTheLogin() {
        IAppInfo real = BaseApp.appInfo;
        // The proxy answers false only for containA and forwards every other call to the real
        // IAppInfo, so the rest of the app sees its usual values.
        BaseApp.appInfo = (IAppInfo) Proxy.newProxyInstance(IAppInfo.class.getClassLoader(), new Class<?>[] {IAppInfo.class},
                (proxy, method, args) -> method.getName().equals("containA") ? false : method.invoke(real, args));
        try {
            MainActivity launcher = launch();
            assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
            assertTrue(launcher.isFinishing());
        } finally {
            // appInfo is static, so it is restored even when an assertion fails, keeping later
            // tests on the real object.
            BaseApp.appInfo = real;
        }
    }

    @Test
    public void goingToTheBackgroundAndBackRunsTheLifecycleReports() {
        // what the system does at process start, and Robolectric does not: create the manifest's providers
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<H5Activity> page = Robolectric.buildActivity(H5Activity.class).setup();
        assertTrue(BaseApp.Companion.isAppForeground());
        // ProcessLifecycleOwner reports the background after a short delay following the last
        // stop, so the looper is advanced a second before checking.
        page.pause().stop();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(BaseApp.Companion.isAppForeground());
        assertTrue(statLogged("AppBackground"));
        page.start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(BaseApp.Companion.isAppForeground());
        assertTrue(statLogged("AppForeground"));
    }

    @Test
    public void restartRelaunchesTheLauncherInANewTask() {
        // Idling a second lets any relaunch that restart posts run before the started intent is
        // read from the application.
        BaseApp.instance.restart("test");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means the launcher starts with the old task cleared.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(statLogged("CallRestart"));
    }

    /**
     * Only INFO lines count, and the event name must be followed by a space, so a longer event
     * name that merely begins with it is not matched.
     */
    private static boolean statLogged(String event) {
        return ShadowLog.getLogsForTag("MStat").stream().anyMatch(l -> l.type == Log.INFO && l.msg.startsWith(event + " "));
    }
}
