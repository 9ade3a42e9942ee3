// Stand-in for the Baidu ad SDK's BDDialogParams: the download dialog's settings (no dialog here).
package com.baidu.mobads.sdk.api;

public final class BDDialogParams {
    int dlDialogType;
    int dlDialogAnimStyle;

    private BDDialogParams() {
    }

    public static final class Builder {
        private final BDDialogParams params = new BDDialogParams();

        public Builder setDlDialogType(int type) {
            params.dlDialogType = type;
            return this;
        }

        public Builder setDlDialogAnimStyle(int style) {
            params.dlDialogAnimStyle = style;
            return this;
        }

        public BDDialogParams build() {
            return params;
        }
    }
}
