/*
 * Null-safe emptiness checks for strings; whitespace-only strings count as non-empty.
 */
package convert;

public abstract class StringUtils {

    public static boolean isNullOrEmpty(String str){
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str){
        return !isNullOrEmpty(str);
    }
}
