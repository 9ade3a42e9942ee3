// Stand-in for the Tanx ad SDK's resource ids that the app looks up. The stand-in ships no layouts,
// so these are plain distinct ids outside the app's resource range.
package com.alimm.tanx.core;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int splash_ad_click_message_container = 0x7e0a0001;
        public static final int splash_ad_click_message_container_ex = 0x7e0a0002;
        public static final int splash_ad_count_and_skip_container = 0x7e0a0003;
        public static final int splash_ad_count_and_skip_container_ex = 0x7e0a0004;
        public static final int splash_ad_txt_title = 0x7e0a0005;
        public static final int iv_ad_logo = 0x7e0a0006;
        public static final int xadsdk_splash_ad_stub_default = 0x7e0a0007;
        public static final int xadsdk_splash_ad_image_view = 0x7e0a0008;
        public static final int ll_web_root = 0x7e0a0009;

        private id() {
        }
    }
}
