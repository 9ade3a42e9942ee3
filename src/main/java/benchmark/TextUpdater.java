/*
 * Adapts AuthWebClient's text listener: each text received is written into the owner activity's
 * text view, which is fetched through BrowserActivity's static accessor.
 */
package benchmark;

import com.baidu.oauth.sdkbqt.auth.AuthWebClient;
import com.baidu.oauth.sdkbqt.view.BrowserActivity;

public class TextUpdater implements AuthWebClient.TextListener {
    public final BrowserActivity owner;

    public TextUpdater(BrowserActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onText(String str) {
        BrowserActivity.getTextView(owner).setText(str);
    }
}
