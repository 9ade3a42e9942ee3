/*
 * Drives H5Activity under Robolectric after initialising LibA with a map of links, version and
 * market channel. It checks the page the activity loads, what its JavaScript bridge returns, how
 * back navigation walks the WebView history, and the avatar flow. The helper open re-initialises
 * LibA and builds a fresh activity on every call, so one test can compare channels. The bridge it
 * returns is the object registered on the WebView under the name AndroidBridge. The avatar tests
 * chain installGallery, which makes the picker and cropper intents resolvable and grants the image
 * permission, with pickAndCrop, which answers the picker and returns the pending crop request so
 * each test can choose the crop outcome.
 */
package com.velvidex.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvidex.a.privacy.MarketMStore;
import com.velvidex.config.LibA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** H5Activity as LibA.enterA opens it: the channel's page, the bridge, history and the avatar flow. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    /**
     * Set by open on each call; later helpers act on the latest activity and its WebView.
     */
    private H5Activity activity;
    private WebView web;

    /**
     * Each call overwrites LibA's configuration before building the activity, so the channel given
     * here is the one the activity sees at creation. The bridge comes from the shadow's record of
     * addJavascriptInterface and is cast back to its real type.
     */
    private H5Activity.AndroidBridge open(String channel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userAgreementUrl", "https://example.test/agreement");
        map.put("userPrivacyUrl", "https://example.test/privacy");
        map.put("appVersion", "2.3.4");
        map.put("marketChannel", channel);
        LibA.INSTANCE.init(RuntimeEnvironment.getApplication(), map);
        activity = Robolectric.buildActivity(H5Activity.class).setup().get();
        web = activity.findViewById(R.id.wv);
        return (H5Activity.AndroidBridge) shadowOf(web).getJavascriptInterface("AndroidBridge");
    }

    @Test
    public void loadsTheChannelFolderOrTheSharedOne() {
        // A channel with its own asset folder loads that folder's index.html; the unknown channel
        // on the third call falls back to the shared web folder.
        open("xiaomi_store");
        assertEquals("file:///android_asset/web_mi/index.html", shadowOf(web).getLastLoadedUrl());
        open("honor");
        assertEquals("file:///android_asset/web_honor/index.html", shadowOf(web).getLastLoadedUrl());
        open("other");
        assertEquals("file:///android_asset/web/index.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersTheLinksOfTheChannelAndTheVersion() {
        // For this channel the bridge returns fixed hosted pages instead of the URLs passed to
        // init, while the version still comes from the map.
        H5Activity.AndroidBridge bridge = open("velvidex_oppo");
        assertEquals("https://static.example/app/privacy/app-oppo-oa-agreement.html", bridge.getUserAgreementUrl());
        assertEquals("https://static.example/app/privacy/app-oppo-oa-privacy.html", bridge.getPrivacyPolicyUrl());
        assertEquals("2.3.4", bridge.getAppVersionA());
        // An unrecognised channel falls back to the two URLs in the init map.
        bridge = open("other");
        assertEquals("https://example.test/agreement", bridge.getUserAgreementUrl());
        assertEquals("https://example.test/privacy", bridge.getPrivacyPolicyUrl());
    }

    /**
     * Synthesises a rightward swipe: down at fromX, two moves of 100 px each with little vertical
     * drift, and up 250 px right of the start, all within 30 ms.
     */
    private void fling(float fromX) {
        long t = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, fromX + 100, 102, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, fromX + 200, 104, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, fromX + 250, 105, 0));
    }

    @Test
    public void backAndAnEdgeFlingGoBackInThePageHistory() {
        open("other");
        shadowOf(web).pushEntryToHistory("file:///android_asset/web/index.html");
        shadowOf(web).pushEntryToHistory("file:///android_asset/web/index.html#2");
        shadowOf(web).pushEntryToHistory("file:///android_asset/web/index.html#3");
        // Starting at x 150 the swipe is not taken as an edge swipe, so no goBack is recorded;
        // starting at x 5 and ending at 255 it is, giving one.
        fling(150);
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        fling(5);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // With three entries, the fling and this press each step back once, reaching the first
        // entry; the next press finds no history left and finishes the activity instead.
        activity.onBackPressed();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionDialogButtonsReachTheirCallbacks() {
        // No gallery is installed and the permission is not granted here, so the bridge first
        // shows its explanation dialog.
        H5Activity.AndroidBridge bridge = open("other");
        bridge.selectAndCropAvatar();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请求相册权限", ((TextView) dialog.findViewById(R.id.d_title)).getText().toString());
        // Declining only dismisses the dialog; no runtime permission request is made.
        dialog.findViewById(R.id.d_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        bridge.selectAndCropAvatar();
        // Confirming requests READ_MEDIA_IMAGES and records "1" under isNoMoreInquiries, the key
        // the next step overwrites.
        ShadowDialog.getLatestDialog().findViewById(R.id.d_ok).performClick();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("1", MarketMStore.INSTANCE.getString("isNoMoreInquiries", "0"));

        // after "don't ask again" ("2") the bridge goes straight to the settings guidance
        MarketMStore.INSTANCE.putString("isNoMoreInquiries", "2", 0);
        bridge.selectAndCropAvatar();
        assertEquals("相册被拒绝", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.d_title)).getText().toString());
    }

    /**
     * Registers one activity answering ACTION_PICK for images and another answering the crop
     * action on content URIs, so both intents the bridge starts resolve. Granting
     * READ_MEDIA_IMAGES lets selectAndCropAvatar go straight to the picker without its dialog.
     */
    private void installGallery() {
        PackageManager pm = activity.getPackageManager();
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        ComponentName cropper = new ComponentName("com.example.gallery", "com.example.gallery.Crop");
        shadowOf(pm).addActivityIfNotPresent(gallery);
        shadowOf(pm).addActivityIfNotPresent(cropper);
        try {
            IntentFilter pick = new IntentFilter(Intent.ACTION_PICK, "image/*");
            pick.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(pm).addIntentFilterForActivity(gallery, pick);
            IntentFilter crop = new IntentFilter("com.android.camera.action.CROP", "image/*");
            crop.addCategory(Intent.CATEGORY_DEFAULT);
            crop.addDataScheme("content");
            shadowOf(pm).addIntentFilterForActivity(cropper, crop);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // MalformedMimeTypeException is checked; a bad type here is a setup error, so it
            // surfaces as an assertion failure.
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Plays the picker's part: the chosen content URI is backed by a three-byte stream so the
     * activity can read it, the pick request is answered with that URI, and the crop request that
     * follows is returned unanswered.
     */
    private ShadowActivity.IntentForResult pickAndCrop(H5Activity.AndroidBridge bridge) {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));

        bridge.selectAndCropAvatar();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pickIntent = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
        shadow.receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        return crop;
    }

    @Test
    public void avatarGoesThroughPickerCopyAndCropToThePage() throws Exception {
        H5Activity.AndroidBridge bridge = open("other");
        installGallery();
        ShadowActivity.IntentForResult crop = pickAndCrop(bridge);
        // The activity keeps its avatar files in the avatar folder of its cache directory; the
        // crop's EXTRA_OUTPUT names one of them.
        File dir = new File(activity.getCacheDir(), "avatar");
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes what a cropper would: three bytes to the file named by the output URI's last
        // segment.
        try (FileOutputStream o = new FileOutputStream(new File(dir, out.getLastPathSegment()))) {
            o.write(new byte[]{9, 8, 7});
        }
        // Two files: the copy made from the picked image and the crop output just written.
        assertEquals(2, dir.list().length);
        // A null data intent is enough because the result is read from the output file; idling
        // lets the posted JavaScript call run.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The page receives the cropped bytes, not the picked ones, Base64-encoded without line
        // breaks.
        assertTrue(js, js.startsWith("window.onAvatarSelected(")
                && js.contains(Base64.encodeToString(new byte[]{9, 8, 7}, Base64.NO_WRAP)));
        // One of the two files is gone after a successful crop.
        assertEquals(1, dir.list().length);

        // a crop that wrote nothing fails to the page; a cancelled crop leaves no file behind
        crop = pickAndCrop(bridge);
        // Nothing was written to this crop's output, so an OK result still leads to the failure
        // callback.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("window.onAvatarSelectFailed("));

        crop = pickAndCrop(bridge);
        // Counted just before cancelling, so the drop of one shows the cancelled crop deleted its
        // file.
        int files = dir.list().length;
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(files - 1, dir.list().length);
    }
}
