/*
 * Walks pull-parser events after the current element and hands each ContentProviderBinder or
 * SensorBinder start tag to its own parser, which reads on to that binder's closing tag. It stops
 * at the closing tag named by end and returns true. It returns false if the document runs out
 * first or an exception is thrown.
 */
package com.zk.adengine.lk_variable;

import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the binder declarations nested in an element until its closing tag.
 */
public class BinderParser {
    public EngineContext context;

    public BinderParser(EngineContext context) {
        this.context = context;
    }

    public boolean parse(XmlPullParser xml, String end) {
        try {
            for (int evtType = xml.next(); evtType != XmlPullParser.END_DOCUMENT; evtType = xml.next()) {
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        // Other start tags are ignored, but their children are still scanned.
                        if (xml.getName().equals("ContentProviderBinder")) {
                            new ContentProviderParser(context).parse(xml, "ContentProviderBinder");
                        } else if (xml.getName().equals("SensorBinder")) {
                            new SensorBinderParser(context).parse(xml, "SensorBinder");
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // Only the name is compared, so the first closing tag with this name ends
                        // the scan.
                        if (xml.getName().equals(end)) {
                            return true;
                        }

                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
