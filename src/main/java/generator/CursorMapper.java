/*
 * Flattens an Android database Cursor into one map keyed by column name. toMap rejects null or
 * closed cursors, delegates to rowsToMap, logs any Throwable and closes the cursor in a finally
 * block. rowsToMap moves the cursor across every row and merges each map built by rowToMap.
 */
package generator;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public abstract class CursorMapper {
    private static final String TAG = "ResponseUtil";

    public static Map<String, Object> toMap(final Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        if (cursor.isClosed()) {
            return null;
        }

        // Stays null if rowsToMap throws, so callers get null both for unusable cursors and for
        // read failures.
        Map<String, Object> map = null;

        try {
            map = rowsToMap(cursor);
        } catch(Throwable e) {
            Logger.logThrowable(TAG, e);
        } finally {
            try {
                cursor.close();
            } catch(Throwable e) {
                Logger.logThrowable(TAG, e);
            }
        }

        return map;
    }

    public static Map<String, Object> rowsToMap(final Cursor cursor) {
        Map<String, Object> rowsMap = new HashMap<String, Object>();

        if (cursor == null) {
            return rowsMap;
        }

        if (cursor.getCount() <= 0) {
            return rowsMap;
        }

        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> rowMap = rowToMap(cursor);
                // putAll overwrites keys already present, so a later row replaces earlier values
                // of the same column; rows with id 1 then 2 yield {id=2}.
                rowsMap.putAll(rowMap);
            } while(cursor.moveToNext());
        }

        return rowsMap;
    }

    public static Map<String, Object> rowToMap(final Cursor cursor) {
        Map<String, Object> map = new HashMap<String, Object>();
        String[] names = cursor.getColumnNames();

        for (String name : names) {
            int column = cursor.getColumnIndex(name);
            int type = cursor.getType(column);

            // Columns of type FIELD_TYPE_NULL match no case and are left out of the map rather
            // than stored as null.
            switch (type) {
                case Cursor.FIELD_TYPE_BLOB:
                    byte[] blob = cursor.getBlob(column);
                    map.put(name, blob);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    double d = cursor.getDouble(column);
                    map.put(name, d);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    long l = cursor.getLong(column);
                    map.put(name, l);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    String s = cursor.getString(column);
                    map.put(name, s);
                    break;
            }
        }

        return map;
    }
}
