package history;

import android.content.Context;

import helper.BaseEvent;

import host.Logger;

/**
 * Used when the device has no event service: the event is logged and goes no further.
 */
public class FallbackEventHandler implements EventHandler {

    @Override
    public void handle(Context context, BaseEvent event) {
        Logger.log("FallbackEventHandler", () -> "no event service, dropped " + event.name + " " + event.values);
    }
}
