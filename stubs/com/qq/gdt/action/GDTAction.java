// Stand-in for the GDT user-action (attribution) SDK's GDTAction: nothing is reported anywhere.
package com.qq.gdt.action;

import android.content.Context;

public final class GDTAction {
    private GDTAction() {
    }

    public static void setAnidEnable(boolean enable) {
    }

    public static void init(Context context, String actionSetId, String secretKey) {
    }

    public static void start() {
    }

    public static void logAction(String action) {
    }
}
