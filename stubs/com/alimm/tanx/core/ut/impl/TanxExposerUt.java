// Stand-in for the Tanx ad SDK's TanxExposerUt: monitor outcome reports go to the Android log,
// nowhere else. The monitor type and report arguments are the app's own types, taken as they come.
package com.alimm.tanx.core.ut.impl;

import android.util.Log;

public class TanxExposerUt extends TanxBaseUt {
    public static void sendMonitorSuc(Object monitorType, String url, Object utArgs) {
        Log.d("TanxExposerUt", "monitor ok " + monitorType + " " + url);
    }

    public static void sendMonitorFail(Object monitorType, String url, int code, String msg, Object utArgs) {
        Log.d("TanxExposerUt", "monitor fail " + monitorType + " " + url + " " + code + " " + msg);
    }
}
