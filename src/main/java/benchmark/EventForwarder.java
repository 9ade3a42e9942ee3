/*
 * Adapts AuthWebClient's event listener to the browser activity: each onEvent goes straight to the
 * owner's handleEvent, with no arguments or filtering.
 */
package benchmark;

import com.baidu.oauth.sdkbqt.auth.AuthWebClient;
import com.baidu.oauth.sdkbqt.view.BrowserActivity;

public class EventForwarder implements AuthWebClient.EventListener {

    public final BrowserActivity owner;

    public EventForwarder(BrowserActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent() {
        owner.handleEvent();
    }
}
