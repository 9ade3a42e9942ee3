/*
 * Declares the single callback through which an event is processed with a Context.
 */
package history;

import android.content.Context;

import helper.BaseEvent;

public interface EventHandler {
    void handle(Context context, BaseEvent event);
}
