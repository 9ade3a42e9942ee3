/*
 * Writes each event as one row through the ContentResolver to EnvCheck.EVENT_URI. The row holds
 * the name, the creation time in epoch milliseconds and the values map as a JSON object string.
 */
package history;

import android.content.ContentValues;
import android.content.Context;

import helper.BaseEvent;

import host.EnvCheck;

import org.json.JSONObject;

/**
 * Hands each event to the device's event service.
 */
public class AvailableEventHandler implements EventHandler {

    @Override
    public void handle(Context context, BaseEvent event) {
        ContentValues values = new ContentValues();
        values.put("name", event.name);
        values.put("time", event.time);
        values.put("values", new JSONObject(event.values).toString());
        context.getContentResolver().insert(EnvCheck.EVENT_URI, values);
    }
}
