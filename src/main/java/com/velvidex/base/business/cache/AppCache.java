package com.velvidex.base.business.cache;

import com.velvidex.base.library.tool.MStore;

/** What the app keeps about its user and its game lock, stored across starts. */
public class AppCache {

    public static class User {
        public static String userId = MStore.getString("user_id", "");
        public static String accesskey = MStore.getString("user_access_key", "");

        /** Keeps the account that a login returned. */
        public static void save(String id, String key) {
            userId = id;
            accesskey = key;
            MStore.putString("user_id", id);
            MStore.putString("user_access_key", key);
        }
    }

    public static class Lock {
        /** Whether the game is locked for this user (the server's answer at login). */
        public static boolean isLock = MStore.getBoolean("lock_is_lock", false);
        /** Whether a locked user may not enter the game at all. */
        public static boolean refuseEnterGame = MStore.getBoolean("lock_refuse_enter_game", false);

        public static boolean isLock() {
            return isLock;
        }

        public static boolean refuseEnterGame() {
            return refuseEnterGame;
        }

        public static void save(boolean lock, boolean refuse) {
            isLock = lock;
            refuseEnterGame = refuse;
            MStore.putBoolean("lock_is_lock", lock);
            MStore.putBoolean("lock_refuse_enter_game", refuse);
        }
    }
}
