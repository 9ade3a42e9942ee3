/*
 * Acts as the single entry point for events, forwarding each one to a concrete handler chosen when
 * the first event arrives. The choice rests on EnvCheck.isAvailable for that first context. After
 * that it stays fixed, because later contexts are never re-checked.
 */
package history;

import android.content.Context;

import helper.BaseEvent;

import host.EnvCheck;

public class DelegatingEventHandler implements EventHandler {
    public EventHandler strategy;

    public DelegatingEventHandler() {
    }


    @Override
    public void handle(Context context, BaseEvent event) {
        this.ensureStrategy(context);
        this.strategy.handle(context, event);
    }

    // Picks the handler implementation lazily on first use
    public final void ensureStrategy(Context context) {
        if (this.strategy != null) {
            return;
        }
        this.strategy = (EnvCheck.isAvailable(context) ? new AvailableEventHandler() : new FallbackEventHandler());
    }

    public static DelegatingEventHandler getInstance() {
        return DelegatingEventHandler.Holder.getInstance();
    }


    public abstract static class Holder {
        public static DelegatingEventHandler INSTANCE = new DelegatingEventHandler();

        public static DelegatingEventHandler getInstance() {
            return INSTANCE;
        }
    }
}
