/*
 * Checks how the app's foreground and background changes reach an event service. ActivityTracker
 * watches activity lifecycles and, through DelegatingEventHandler, inserts event names into a
 * ContentProvider registered under EnvCheck.AUTHORITY. When no such provider is registered,
 * dispatching an event is expected to select FallbackEventHandler, which logs the event instead.
 * setUp clears the handler's chosen strategy and the recorded names, so each test makes that
 * choice afresh.
 */
package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import header.EventApi;

import helper.Event;

import host.EnvCheck;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    /** The device's event service, recording the event names it is given. */
    public static class EventService extends ContentProvider {
        /**
         * Static so the test can read what the provider instance created by Robolectric recorded;
         * it is cleared before each test.
         */
        static final List<String> names = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only the name value is recorded, in call order, so tests can compare the exact
            // sequence of events.
            names.add(values.getAsString("name"));
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // The singleton keeps its strategy between tests; nulling it lets each test see which
        // handler its own setup leads to.
        DelegatingEventHandler.getInstance().strategy = null;
        EventService.names.clear();
    }

    @Test
    public void foregroundAndBackgroundReachTheEventService() {
        Robolectric.setupContentProvider(EventService.class, EnvCheck.AUTHORITY);
        ActivityTracker tracker = new ActivityTracker();
        tracker.register(RuntimeEnvironment.getApplication());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Resuming the first activity moves the app to the foreground, so exactly one foreground
        // event has been inserted.
        assertEquals(List.of(AppStateNotifier.EVENT_FOREGROUND), EventService.names);

        // Going from one activity to the next (the next resumes before the first stops) is no
        // background.
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        assertEquals(1, EventService.names.size());

        // Stopping the last started activity leaves none visible, which produces the background
        // event and shows that the provider-backed handler was the one chosen.
        second.pause().stop();
        assertEquals(List.of(AppStateNotifier.EVENT_FOREGROUND, AppStateNotifier.EVENT_BACKGROUND), EventService.names);
        assertTrue(DelegatingEventHandler.getInstance().strategy instanceof AvailableEventHandler);
    }

    @Test
    public void withoutTheServiceEventsGoToTheFallback() {
        ShadowLog.clear();
        EventApi.dispatch(RuntimeEnvironment.getApplication(), new Event("level_up"));
        assertTrue(DelegatingEventHandler.getInstance().strategy instanceof FallbackEventHandler);
        assertTrue(EventService.names.isEmpty());
        // The fallback is expected to write the event name into its log under the
        // FallbackEventHandler tag.
        assertTrue(ShadowLog.getLogsForTag("FallbackEventHandler").get(0).msg.contains("level_up"));
    }
}
