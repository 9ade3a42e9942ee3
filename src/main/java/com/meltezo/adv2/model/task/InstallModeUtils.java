package com.meltezo.adv2.model.task;

import com.meltezo.adv2.config.AdConfigData;

import java.util.List;

/**
 * Install mode: the downloaded-but-not-installed reminders, on for the platforms that the config's
 * uninstallRemindPlatformList names.
 */
public class InstallModeUtils {

    public static boolean isStartCsj() {
        List<String> platforms = AdConfigData.getInstance().getConfig().uninstallRemindPlatformList;
        return platforms != null && platforms.contains("csj");
    }
}
