/*
 * Keeps one static SharedPreferences handle, opened in private mode by init, and reads typed
 * values from it; an optional trailing argument supplies the default.
 */
package content;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Prefs {

    /**
     * Null until init runs. edit and the boolean, int and long getters dereference it directly, so
     * they throw before init, while getString returns null instead.
     */
    public static SharedPreferences preferences;

    public static SharedPreferences.Editor edit() {
        return preferences.edit();
    }
    public static String getString(String key, String... defaultValue){
        if(preferences==null)return null;
        // Only the first extra argument is used; with none, the defaults are null here and false,
        // 0 and 0L in the getters below.
        String value = defaultValue.length>0?defaultValue[0]:null;
        return preferences.getString(key,value);
    }
    public static boolean getBoolean(String key, boolean... defaultVal){
        return preferences.getBoolean(key,defaultVal.length>0?defaultVal[0]:false);
    }

    public static int getInt(String key, int... defaultValue){
        return preferences.getInt(key,defaultValue.length>0?defaultValue[0]:0);
    }
    public static long getLong(String key, long... defaultVal){
        return preferences.getLong(key,defaultVal.length>0?defaultVal[0]:0L);
    }

    public static void init(Context context,String name){
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
