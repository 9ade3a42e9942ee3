// Stand-in for the Tanx ad SDK's TanxBaseUt: usage reports go to the Android log, nowhere else.
package com.alimm.tanx.core.ut.impl;

import android.util.Log;

public class TanxBaseUt {
    public static void utError(int code, String tag, String msg, String where) {
        Log.w(tag, "utError " + code + " " + where + ": " + msg);
    }
}
