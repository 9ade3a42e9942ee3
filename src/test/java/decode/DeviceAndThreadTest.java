/*
 * Checks device and threading helpers under Robolectric: the version name read from an installed
 * package, which activity counts as top as activities resume and are destroyed, a server clock
 * derived from the device clock and a static offset, and the hand-off of work to a background
 * thread and back to the main looper. The only static state the tests touch is
 * ServerTimeUtils.timeOffset, which its test resets in a finally block so later tests see a zero
 * offset.
 */
package decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndThreadTest {

    @Test
    public void appVersionComesFromThePackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.versionName = "3.4.5";
        // The PackageInfo carries the app's own package name because getVersionName is given the
        // application itself, and the assertion expects this version back.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        assertEquals("3.4.5", ActivityUtils.getVersionName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void topActivityIsTheResumedOneAndIsReplacedOnceFinished() {
        ActivityController<Activity> firstController = Robolectric.buildActivity(Activity.class).setup();
        Activity first = firstController.get();
        assertSame(first, ActivityUtils.getTopActivity());
        first.finish();
        // Driving the first controller through destroy takes it out of the running set, so the
        // second activity built next is expected to be the top rather than the finished first one.
        firstController.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        Activity top = ActivityUtils.getTopActivity();
        assertNotSame(first, top);
        assertSame(second, top);
    }

    @Test
    public void serverTimeIsTheDeviceTimeLessTheOffset() {
        ServerTimeUtils.timeOffset = 60_000L;
        try {
            long expected = System.currentTimeMillis() - 60_000L;
            // With an offset of 60000 ms, a device clock of 1,000,000 ms gives an expected server
            // time of 940,000; the one-second tolerance covers the clock moving between the two
            // reads.
            assertTrue(Math.abs(ServerTimeUtils.getCurrentServerTimeMillis() - expected) < 1000);
            // The formatted form is a four-digit year with two-digit month and day, then two-digit
            // hours, minutes and seconds and three-digit milliseconds, all after the date
            // separated by colons.
            assertTrue(ServerTimeUtils.getCurrentServerTimeFormated().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{3}"));
        } finally {
            ServerTimeUtils.timeOffset = 0;
        }
    }

    @Test
    public void workRunsOffTheMainThreadAndResultsComeBackOnIt() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<Thread> worker = new AtomicReference<>();
        AtomicReference<Thread> back = new AtomicReference<>();
        ThreadUtils.executeSerial(() -> {
            worker.set(Thread.currentThread());
            ThreadUtils.runOnMainThread(() -> back.set(Thread.currentThread()));
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        // The posted callback has not run yet because the main looper only runs queued work when
        // idled, so the value stays null until the idle below.
        assertEquals(null, back.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), back.get());

        AtomicReference<Thread> direct = new AtomicReference<>();
        // Called from the main thread itself, runOnMainThread runs the task at once instead of
        // posting it, so no idle is needed before the check.
        ThreadUtils.runOnMainThread(() -> direct.set(Thread.currentThread()));
        assertSame(Thread.currentThread(), direct.get());
        assertFalse(Thread.currentThread() != Looper.getMainLooper().getThread());
    }
}
