/*
 * Initialises LibA with two policy links and a channel, then runs enterA from a plain
 * AppCompatActivity host to check the first-open consent dialog. Agreeing or closing starts
 * H5Activity, finishes the host and clears the first-open flags, so a later enterA goes straight
 * to the page. Disagreeing only finishes the host. The dialog's hint text carries two clickable
 * links, each opening WebViewActivity on one of the init URLs.
 */
package com.velvidex.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvidex.a.activity.WebViewActivity;
import com.velvidex.a.privacy.MarketMStore;
import com.velvidex.a.privacy.PrivacyDialogA;
import com.velvidex.config.LibA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/** LibA.enterA on the launcher: the consent dialog on first open, its buttons and its links. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogATest {

    /**
     * Replaced whenever a test needs a fresh launcher, since the previous one is finishing.
     */
    private Activity host;

    @Before
    public void setUp() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userAgreementUrl", "https://example.test/agreement");
        map.put("userPrivacyUrl", "https://example.test/privacy");
        map.put("marketChannel", "velvidex_test");
        LibA.INSTANCE.init(RuntimeEnvironment.getApplication(), map);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Returns the latest dialog shown by any code, or null when enterA shows none after
     * ShadowDialog.reset.
     */
    private Dialog enter() {
        LibA.INSTANCE.enterA(host);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeOpensThePageAndClearsBothFlagsSoTheNextOpenSkipsTheDialog() {
        Dialog dialog = enter();
        assertTrue(dialog instanceof PrivacyDialogA && dialog.isShowing());
        // Agreeing clears both spellings of the first-open flag; getBoolean with a default of true
        // returning false proves each was written.
        dialog.findViewById(R.id.tv_agree).performClick();
        assertEquals(H5Activity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
        assertFalse(MarketMStore.INSTANCE.getBoolean("APP_FIRST_OPEN", true));
        assertFalse(MarketMStore.INSTANCE.getBoolean("app_first_open", true));
        // the phone info is reported with the application
        assertTrue(ShadowLog.getLogsForTag("MStat").stream().anyMatch(log -> log.msg.startsWith("PhoneInfo")));

        // After the reset, a null from getLatestDialog means the second entry showed no dialog at
        // all.
        ShadowDialog.reset();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertNull(enter());
        assertEquals(H5Activity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeAgreesAndDisagreeOnlyFinishes() {
        // The close icon counts as agreement: the page opens just as with tv_agree.
        enter().findViewById(R.id.privacy_close).performClick();
        assertEquals(H5Activity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Setting the flag back to true brings the dialog back on the next entry.
        MarketMStore.INSTANCE.putBoolean("APP_FIRST_OPEN", true);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Dialog dialog = enter();
        dialog.findViewById(R.id.tv_disagree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(host.isFinishing());
        assertNull(shadowOf(host).getNextStartedActivity());
        // A default of false returning true shows the flag stays set after disagreeing, so the
        // dialog will show again.
        assertTrue(MarketMStore.INSTANCE.getBoolean("APP_FIRST_OPEN", false));
    }

    @Test
    public void theTwoLinksOpenTheirPages() {
        TextView hint = enter().findViewById(R.id.tv_privacy_hint);
        // The spans are read in text order: the agreement link first, then the privacy link.
        ClickableSpan[] spans = ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String[] expected = {"https://example.test/agreement", "https://example.test/privacy"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(hint);
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            // Building WebViewActivity from a copy of the started intent shows which URL its
            // WebView loads; the WebView is the first child of the content view.
            Activity page = Robolectric.buildActivity(WebViewActivity.class, new Intent(intent)).setup().get();
            WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(expected[i], shadowOf(web).getLastLoadedUrl());
        }
    }
}
