// Stand-in for the Kuaishou attribution SDK's TurboAgent: keeps the config; nothing is reported anywhere.
package com.kwai.monitor.log;

public final class TurboAgent {
    private static TurboConfig config;

    private TurboAgent() {
    }

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
    }
}
