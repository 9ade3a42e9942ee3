/*
 * Collects variable names from the Variable children of a sensor binder into a four-slot array,
 * placing each by its index attribute. On the binder's closing tag it passes the sensor type and
 * that array to the context's sensor binder. The type attribute is read before advancing, so the
 * parser must be on the binder's start tag when parse is called.
 */
package com.zk.adengine.lk_variable;

import com.zk.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the indexed Variable entries of a sensor binder up to its closing tag
 * and registers them for the binder's sensor type.
 */
public class SensorBinderParser {

    public EngineContext context;
    /**
     * Slot i holds the name given for index i; slots that are never set stay null.
     */
    public String names[];

    public SensorBinderParser(EngineContext context) {
        this.context = context;
        names = new String[4];
    }

    public boolean parse(XmlPullParser xml, String end) {
        String type = xml.getAttributeValue(null, "type");
        try {
            for (int evtType = xml.next(); evtType != XmlPullParser.END_DOCUMENT; evtType = xml.next()) {
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        if (xml.getName().equals("Variable")) {
                            // A missing, non-numeric or out-of-range index (outside 0 to 3)
                            // throws, which is caught below, so parse returns false and nothing is
                            // bound.
                            names[Integer.parseInt(xml.getAttributeValue(null, "index"))]
                                    = xml.getAttributeValue(null, "name");
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if (xml.getName().equals(end)) {
                            context.sensorBinder.bind(type, names);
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
