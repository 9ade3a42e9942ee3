/*
 * Emptiness checks that accept null: only null or zero length count as empty, so a string of
 * spaces does not.
 */
package decode;

public abstract class StringUtils {

  /**
   * 判断字符串是否为空
   */
  public static boolean isEmpty(String s) {
    return null == s || s.length() == 0;
  }

  /**
   * 判断字符串是否不为空
   */
  public static  boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }
}
