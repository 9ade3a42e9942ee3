package com.zk.adengine.lk_variable;

import android.database.Cursor;
import android.net.Uri;

import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Reads a content provider binder: queries its uri once and sets each nested Variable from the
 * column it names, in the first row of the result.
 */
public class ContentProviderParser {
    public EngineContext context;

    public ContentProviderParser(EngineContext context) {
        this.context = context;
    }

    /**
     * Returns true at the closing tag named end; false if the document ends first or parsing
     * throws. A failed query leaves the variables unset.
     */
    public boolean parse(XmlPullParser xml, String end) {
        String uri = xml.getAttributeValue(null, "uri");
        String where = xml.getAttributeValue(null, "where");
        String order = xml.getAttributeValue(null, "order");
        ArrayList<String[]> bindings = new ArrayList<String[]>();
        try {
            for (int evtType = xml.next(); evtType != XmlPullParser.END_DOCUMENT; evtType = xml.next()) {
                if (evtType == XmlPullParser.START_TAG && xml.getName().equals("Variable")) {
                    bindings.add(new String[]{xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "column")});
                } else if (evtType == XmlPullParser.END_TAG && xml.getName().equals(end)) {
                    query(uri, where, order, bindings);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void query(String uri, String where, String order, ArrayList<String[]> bindings) {
        Cursor cursor = null;
        try {
            cursor = context.context.getContentResolver().query(Uri.parse(uri), null, where, null, order);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            for (String[] binding : bindings) {
                int column = cursor.getColumnIndex(binding[1]);
                if (column >= 0) {
                    context.setVariable(binding[0], cursor.getString(column));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
