/*
 * Robolectric tests that drive AdEngine over the template folder that holds zk/ad/manifest.xml on
 * the test classpath, or over small manifests written to a temporary folder. Most tests build an
 * engine at 360 by 640 and pass it to render(), which lays the root out at exactly that size. They
 * then reach the engine's EngineContext through engineOf() to find views by name and read
 * variables. Touches are dispatched to the root as MotionEvents, and every AdListener call is
 * recorded in events as a string, so the assertions check both view state and the callbacks that
 * were reported. Tests that wait on background loading poll with short sleeps and idle the main
 * looper between them.
 */
package com.zk.adengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zk.adengine.bitmap.BitmapListener;
import com.zk.adengine.lk_interfaces.AdListener;
import com.zk.adengine.lk_interfaces.BitmapSource;
import com.zk.adengine.lk_sdk.EngineContext;
import com.zk.adengine.lk_sdkwrapper.AdAnimator;
import com.zk.adengine.lk_sdkwrapper.AdContainer;
import com.zk.adengine.lk_sdkwrapper.AdEngine;
import com.zk.adengine.lk_sdkwrapper.FloatingAdContainer;
import com.zk.adengine.lk_sensor.GyroscopeTracker;
import com.zk.adengine.lk_view.AdVideoView;
import com.zk.adengine.lk_view.BitmapView;
import com.zk.adengine.lk_view.NumberView;
import com.zk.adengine.lk_view.RootGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's jobs on the template folder of the test data (zk/ad, with close/ and floating/).
 */
@RunWith(RobolectricTestRunner.class)
public class AdEngineTest {
    /**
     * Gives each test a fresh folder, removed afterwards, for manifests written by render(String)
     * and for the missing-file case.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    Context app;
    /**
     * The template folder handed to createView: setUp points it at the classpath template, and
     * render(String) points it at a temporary folder instead.
     */
    String dir;
    List<String> events = new ArrayList<String>();
    AdListener listener;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Turns the resource URL into a file and takes its parent, so dir names the folder holding
        // manifest.xml beside files such as jump.png and click.wav.
        dir = new File(AdEngineTest.class.getResource("/zk/ad/manifest.xml").toURI()).getParent();
        // A dynamic proxy stands in for AdListener: each call is recorded and answers null, so the
        // tests need no listener class of their own.
        listener = (AdListener) Proxy.newProxyInstance(AdListener.class.getClassLoader(), new Class[]{AdListener.class},
                (proxy, method, args) -> {
                    // Only onEvent gets its first argument appended, so entries read like onLoaded
                    // or onEvent:jump.
                    events.add(method.getName() + (method.getName().equals("onEvent") ? ":" + args[0] : ""));
                    return null;
                });
    }

    /**
     * Measures with EXACTLY specs of 360 by 640 and then lays out at the measured size; named
     * views only report widths and translations after this pass.
     */
    RootGroup render(AdEngine engine) {
        RootGroup root = (RootGroup) engine.createView(dir, listener);
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    /**
     * The context lives on the engine's ad manager, and release() sets it to null, so call this
     * before releasing.
     */
    EngineContext engineOf(AdEngine engine) {
        return engine.getAdManager().engineContext;
    }

    /**
     * One MotionEvent whose down time and event time are both now; x and y are in the coordinates
     * of the view it is sent to.
     */
    void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A click is a down followed by an up at the same point.
     */
    void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Renders a template folder of the given manifest alone.
     */
    RootGroup render(String manifest) throws Exception {
        File folder = temp.newFolder();
        FileWriter writer = new FileWriter(new File(folder, "manifest.xml"));
        writer.write(manifest);
        writer.close();
        // Points dir at this folder, so the shared render() and any path built from dir use it.
        dir = folder.getPath();
        return render(new AdEngine(app, 1, 360, 640));
    }

    /**
     * Builds a click Trigger whose VariableCommand adds one to the named variable; an unset
     * variable counts as 0, so the first tap makes it 1.
     */
    static String counter(String variable) {
        return "<Trigger action=\"click\"><VariableCommand name=\"" + variable + "\" expression=\"#" + variable + " + 1\"/></Trigger>";
    }

    /**
     * Checks the laid-out sizes of named views and the onLoaded report, then that release()
     * empties the tree and drops both the bitmap manager and the engine context.
     */
    @Test
    public void createViewBuildsTheTreeAtItsSizeAndReleaseFreesIt() {
        AdEngine engine = new AdEngine(app, 1, 360, 640);
        RootGroup root = render(engine);
        EngineContext ctx = engineOf(engine);

        assertEquals(360, root.getMeasuredWidth());
        assertEquals(640, root.getMeasuredHeight());
        assertEquals(360, ctx.findViewByName("bg").getMeasuredWidth());
        View panel = ctx.findViewByName("panel");
        assertEquals(200, panel.getMeasuredWidth());
        assertEquals(10f, panel.getTranslationX(), 0);
        assertEquals(panel, ctx.findViewByName("title").getParent());
        assertTrue(ctx.findViewByName("title").getMeasuredWidth() > 0);
        // "42", set before score_view is built: digit images 4 and 2 are 14 and 12 wide.
        assertEquals(26, ctx.findViewByName("score_view").getMeasuredWidth());
        assertEquals(2, ((ViewGroup) ctx.findViewByName("tilt")).getChildCount());
        assertTrue(events.contains("onLoaded"));

        // After release the root has no children and the context is null, so views can no longer
        // be found through it.
        engine.release();
        assertEquals(0, root.getChildCount());
        assertNull(engine.bitmapManager);
        assertNull(engine.getAdManager().engineContext);

        // A width and height of 0 make the engine take the screen's size: the test expects a
        // positive, portrait width, and the same width in the bitmap manager.
        AdEngine screenSized = new AdEngine(app, 1, 0, 0);
        assertTrue(screenSized.screenWidth > 0 && screenSized.screenWidth <= screenSized.screenHeight);
        assertEquals(screenSized.screenWidth, screenSized.bitmapManager.screenWidth);
    }

    @Test
    public void templateAndSensorVariablesUpdateBoundViews() throws Exception {
        // Adds a shadow accelerometer so that a tracker keyed accelerometer can be created for the
        // template.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        AdEngine engine = new AdEngine(app, 1, 360, 640);
        render(engine);
        EngineContext ctx = engineOf(engine);

        // setVariable updates the bound score_view at once: the single digit 7 gives a sizeWidth
        // of 17.
        ctx.setVariable("score", "7");
        assertEquals(17f, ((NumberView) ctx.findViewByName("score_view")).sizeWidth, 0);

        // The sensor's tracker is made on a thread of its own.
        for (int i = 0; i < 100 && (engine.sensorController == null || !engine.sensorController.trackers.containsKey("accelerometer")); i++) {
            // Waits up to 100 rounds of 20 ms, about two seconds, for the tracker to appear.
            Thread.sleep(20);
        }
        // resume() registers the sensor controller with the sensor manager, and pause() below
        // removes it again.
        engine.resume();
        assertTrue(shadowOf(sensors).hasListener(engine.sensorController, accelerometer));
        // The reading goes straight to the controller rather than through the sensor manager; an x
        // value of 1.5 is expected to move tilt by 15.
        engine.sensorController.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{1.5f, 0f, 9.8f}).build());
        assertEquals(15f, ctx.findViewByName("tilt").getTranslationX(), 0.001f);

        engine.pause();
        assertFalse(shadowOf(sensors).hasListener(engine.sensorController, accelerometer));
    }

    @Test
    public void theGyroscopeAddsUpItsTurnOverNanosecondTimestamps() {
        AdEngine engine = new AdEngine(app, 1, 360, 640);
        render(engine);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // Built directly with a shadow gyroscope and four variable names; the fourth, turn, is
        // read back as the summed angle.
        GyroscopeTracker tracker = new GyroscopeTracker(engineOf(engine), "gyroscope", Sensor.TYPE_GYROSCOPE, gyroscope,
                new String[]{"gx", "gy", "gz", "turn"}, null);

        // A device up for about three hours: 1 rad/s over 20 ms turns it 1.1459 degrees.
        long start = 10_000_000_000_000L;
        // The two readings are 20 000 000 ns apart. Only the gap between timestamps counts, so the
        // first reading adds nothing and the total is the single step: 0.02 rad × 180/π ≈ 1.1459.
        for (long t : new long[]{start, start + 20_000_000L}) {
            tracker.handleEvent(SensorEventBuilder.newBuilder().setSensor(gyroscope).setTimestamp(t).setValues(new float[]{1f, 0f, 0f}).build());
        }
        // The variable comes back as a string; the 0.0005 tolerance allows for float rounding.
        assertEquals(1.1459f, Float.parseFloat(engineOf(engine).variables.getValue("turn")), 0.0005f);
    }

    @Test
    public void aClickOnTheJumpViewRunsItsTriggerAndReportsIt() {
        AdEngine engine = new AdEngine(app, 1, 360, 640);
        RootGroup root = render(engine);

        // The down and up at 110,410 land on the jump view. Its trigger is expected to count
        // clicks, report onEvent:jump, play click.wav and vibrate for 30 ms.
        touch(root, MotionEvent.ACTION_DOWN, 110, 410);
        touch(root, MotionEvent.ACTION_UP, 110, 410);

        assertTrue(events.contains("onEvent:jump"));
        assertEquals("1", engineOf(engine).variables.getValue("clicks"));
        // The shadow sound pool records the paths it played, which lets the test check sound by
        // file path.
        ShadowSoundPool pool = shadowOf(engine.soundPool);
        assertTrue(pool.wasPathPlayed(dir + "/click.wav"));
        assertEquals(30, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // A Frame at 100,10 in the Group at 0,300.
        tap(root, 130, 320);
        assertTrue(events.contains("onEvent:tilt_button"));
        assertEquals("1", engineOf(engine).variables.getValue("tilt_clicks"));

        // Muting stops only the sound: the next click still takes clicks to 2, but click.wav is
        // not played after clearPlayed().
        engine.setMuted(true);
        pool.clearPlayed();
        touch(root, MotionEvent.ACTION_DOWN, 110, 410);
        touch(root, MotionEvent.ACTION_UP, 110, 410);
        assertEquals("2", engineOf(engine).variables.getValue("clicks"));
        assertFalse(pool.wasPathPlayed(dir + "/click.wav"));
    }

    @Test
    public void aTapRunsTheClickTriggersOfTheViewThatTakesItAlone() throws Exception {
        // The root counts taps anywhere, and the Frame, covering 50 to 150 on both axes, counts
        // its own.
        RootGroup root = render("<Ad>" + counter("root") + "<Frame x=\"50\" y=\"50\" w=\"100\" h=\"100\">" + counter("frame") + "</Frame></Ad>");

        // 5,5 lies outside the Frame, so only the root's trigger can run.
        tap(root, 5, 5);
        tap(root, 60, 60);

        // Both are 1, so the tap at 60,60 ran the Frame's trigger without running the root's as
        // well.
        assertEquals("1", root.engine.variables.getValue("root"));
        assertEquals("1", root.engine.variables.getValue("frame"));
    }

    @Test
    public void theJumpRegionOfAFrameAwayFromTheOriginTakesTheTapsInsideIt() throws Exception {
        // The jump Group covers 60 to 100 on both axes and the Frame covers 50 to 250, so 70,70
        // lies inside both while 120,120 lies in the Frame only.
        RootGroup root = render("<Ad><Group name=\"jump\" x=\"60\" y=\"60\" w=\"40\" h=\"40\">" + counter("jump")
                + "</Group><Frame x=\"50\" y=\"50\" w=\"200\" h=\"200\">" + counter("frame") + "</Frame></Ad>");

        tap(root, 70, 70);
        tap(root, 120, 120);

        // Each counter is 1: the jump region took 70,70 away from the Frame, and the Frame still
        // got 120,120.
        assertEquals("1", root.engine.variables.getValue("jump"));
        assertEquals("1", root.engine.variables.getValue("frame"));
    }

    @Test
    public void anImageWithAMaskDrawsTheMaskOverItsArea() throws Exception {
        AdEngine engine = new AdEngine(app, 1, 360, 640);
        render(engine);
        BitmapView masked = (BitmapView) engineOf(engine).findViewByName("masked");
        // The mask image loads off the main thread. Each round sleeps and then runs the
        // main-looper tasks that deliver it, for up to about two seconds.
        for (int i = 0; i < 100 && masked.mask.source.getBitmap() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The masked bitmap is read only after a draw pass, onto a canvas of the image's 120 by
        // 48.
        masked.draw(new Canvas(Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888)));

        // Robolectric's canvas records what is drawn: the 40x40 mask over the 120x48 image.
        assertTrue(shadowOf(masked.mask.getMaskedBitmap()).getDescription().endsWith(" at (0,0) with height=40 and width=40"));
    }

    @Test
    public void aReleasedVideoKeepsItsSizeAndStillDraws() {
        AdEngine engine = new AdEngine(app, 1, 360, 640);
        render(engine);
        // Created on the engine's context instead of from the template, and laid out at exactly
        // 100 by 50.
        AdVideoView video = new AdVideoView(engineOf(engine));
        int width = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY);
        video.measure(width, height);
        video.layout(0, 0, 100, 50);

        // After release(), a fresh layout pass and a draw must not throw, and measuring must still
        // give the exact 100 by 50 that was asked for.
        video.release();
        video.requestLayout();
        video.measure(width, height);
        video.layout(0, 0, 100, 50);
        video.draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        assertEquals(100, video.getMeasuredWidth());
        assertEquals(50, video.getMeasuredHeight());
    }

    @Test
    public void containersLoadTheirFoldersAttachAndRevealOnAnimEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        AdAnimator.AnimParams params = new AdAnimator.AnimParams();
        params.url = dir;
        params.mode = AdAnimator.MODE_REVEAL;
        params.geometry = "0,0,100,0,200";

        // Idling after show() lets pending main-thread work finish before the decor view is
        // searched for the containers.
        AdAnimator.getInstance().show(null, activity, activity, params);
        shadowOf(Looper.getMainLooper()).idle();

        AdContainer container = null;
        FloatingAdContainer floating = null;
        // Both containers are looked for among the decor view's direct children; the loop keeps
        // the last one of each kind.
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof AdContainer) container = (AdContainer) child;
            if (child instanceof FloatingAdContainer) floating = (FloatingAdContainer) child;
        }
        assertNotNull(container);
        assertNotNull(container.engine.getAdManager().engineContext.findViewByName("close"));
        assertNotNull(floating);
        assertNotNull(floating.engine.getAdManager().engineContext.findViewByName("offer"));
        // The floating container is expected at 160 by 90 and moved down by 50.
        assertEquals(160, floating.getLayoutParams().width);
        assertEquals(90, floating.getLayoutParams().height);
        assertEquals(50f, floating.getTranslationY(), 0);

        // The close folder's resume trigger sends anim_end, which starts the reveal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After 300 ms of looper time the reveal has run to its end and left the container
        // INVISIBLE.
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void theRevealRunsFromItsGeometryAndEndsHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain view is attached to the content so the reveal has a view in a window to animate.
        View view = new View(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // A geometry that does not parse falls back to the defaults and still runs.
        for (String geometry : new String[]{"10,20,30,0,200", "10,x,30,0,200"}) {
            // A one-element array lets the end callback set a flag from inside the lambda.
            boolean[] ended = new boolean[1];
            // Starting from GONE shows that the INVISIBLE checked below is set by the reveal
            // itself.
            view.setVisibility(View.GONE);
            AdAnimator.getInstance().applyCircularReveal(view, geometry, 1.5f, () -> ended[0] = true);
            // 1100 ms of main-looper time is expected to be enough for both reveals, the fallback
            // one included, to end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            // The failure message names the geometry whose reveal did not end.
            assertTrue(geometry, ended[0]);
            assertEquals(View.INVISIBLE, view.getVisibility());
        }
    }

    @Test
    public void theUnlockerFollowsTheDragAndReportsTheEnd() {
        AdEngine engine = new AdEngine(app, 1, 360, 640);
        RootGroup root = render(engine);
        View slider = engineOf(engine).findViewByName("slider");
        assertEquals(20f, slider.getTranslationX(), 0);

        // Dragging from 30,610 to 130,700 moves x by 100 to 120, while y stays at 600 even though
        // the finger went 90 lower, so the slider keeps to its path.
        touch(root, MotionEvent.ACTION_DOWN, 30, 610);
        touch(root, MotionEvent.ACTION_MOVE, 130, 700);
        assertEquals(120f, slider.getTranslationX(), 0);
        assertEquals(600f, slider.getTranslationY(), 0);
        // Released short of the end, the slider returns to 20 and no unlock is reported.
        touch(root, MotionEvent.ACTION_UP, 130, 610);
        assertEquals(20f, slider.getTranslationX(), 0);
        assertFalse(events.contains("onEvent:unlock"));

        touch(root, MotionEvent.ACTION_DOWN, 30, 610);
        // Dragged past the end to 400, the slider stops at 300, and releasing it there reports
        // both unlocked and unlock.
        touch(root, MotionEvent.ACTION_MOVE, 400, 610);
        touch(root, MotionEvent.ACTION_UP, 400, 610);
        assertEquals(300f, slider.getTranslationX(), 0);
        assertTrue(events.contains("onEvent:unlocked"));
        assertTrue(events.contains("onEvent:unlock"));
    }

    @Test
    public void bitmapsLoadOffTheMainThreadAndReachTheirListeners() throws Exception {
        AdEngine engine = new AdEngine(app, 1, 360, 640);
        String path = dir + "/jump.png";
        List<Object> updates = new ArrayList<Object>();
        // Records the path, the sync flag, and whether the call came on the main looper.
        BitmapListener bitmapListener = (p, scale, sync) -> updates.add(p + ":" + sync + ":" + (Looper.myLooper() == Looper.getMainLooper()));

        // The listener is added after this call, yet the test expects it to get the one update.
        BitmapSource handle = engine.loadBitmap(path, 1f, 3);
        engine.bitmapManager.addListener(path, 1f, bitmapListener);
        // The size is read from the file's header at once.
        assertEquals(120, handle.getWidth());
        assertEquals(48, handle.getHeight());
        // The same kind of wait as elsewhere: a sleep gives the loader thread time, then idling
        // the main looper runs the delivery.
        for (int i = 0; i < 100 && updates.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one update, with sync true, delivered on the main thread.
        assertEquals("[" + path + ":true:true]", updates.toString());
        Bitmap bitmap = handle.getBitmap();
        assertEquals(120, bitmap.getWidth());

        // createBitmap takes only a size and a config and returns a handle of that size.
        BitmapSource buffer = engine.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        assertEquals(30, buffer.getWidth());
        assertEquals(20, buffer.getHeight());
    }

    @Test
    public void aTemplateWithAMissingFileFails() throws Exception {
        File folder = temp.newFolder("broken");
        AdEngine engine = new AdEngine(app, 1, 360, 640);
        // A folder with no manifest.xml gives null.
        assertNull(engine.createView(folder.getPath(), listener));

        FileWriter writer = new FileWriter(new File(folder, "manifest.xml"));
        // A manifest whose Image names a file that is not in the folder also gives null, leaves no
        // engine context behind and never reports onLoaded.
        writer.write("<Ad><Frame><Image src=\"gone.png\"/></Frame></Ad>");
        writer.close();
        assertNull(engine.createView(folder.getPath(), listener));
        assertNull(engine.getAdManager().engineContext);
        assertFalse(events.contains("onLoaded"));
    }
}
