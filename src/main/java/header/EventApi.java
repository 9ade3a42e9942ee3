/*
 * Offers a static entry point that routes an event to the shared DelegatingEventHandler singleton.
 */
package header;

import android.content.Context;

import helper.Event;

import history.DelegatingEventHandler;

public abstract class EventApi extends BaseApi {
    public static void dispatch(Context context, Event event) {
        DelegatingEventHandler.getInstance().handle(context, event);
    }
}
