// Stand-in for the Tanx ad SDK's LogStatus.
package com.alimm.tanx.core.utils;

public enum LogStatus {
    LOG_ALL_CLOSE
}
