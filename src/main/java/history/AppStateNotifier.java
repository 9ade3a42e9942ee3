/*
 * A single shared instance turns foreground and background transitions into Events named by the
 * two constants. Each Event is stamped with its creation time by BaseEvent and dispatched through
 * EventApi with the caller's context.
 */
package history;

import android.content.Context;

import header.EventApi;

import helper.Event;

/**
 * Reports the app going to the foreground or the background as events.
 */
public class AppStateNotifier {

    public static final String EVENT_FOREGROUND = "app_foreground";
    public static final String EVENT_BACKGROUND = "app_background";

    private static final AppStateNotifier instance = new AppStateNotifier();

    public static AppStateNotifier getInstance() {
        return instance;
    }

    public void onForeground(Context context) {
        EventApi.dispatch(context, new Event(EVENT_FOREGROUND));
    }

    public void onBackground(Context context) {
        EventApi.dispatch(context, new Event(EVENT_BACKGROUND));
    }
}
