/*
 * List checks that accept null: a null list counts as empty and has size 0.
 */
package decode;

import java.util.List;

public abstract class ListUtils {

  /**
   * 判断集合是否不为空
   */
  public static  boolean isNotEmpty(List list) {
    return !isEmpty(list);
  }

  /**
   * 判断集合是否为空
   */
  public static  boolean isEmpty(List list) {
    return null == list || list.size() == 0;
  }


  public static int size(List  list) {

    return list == null ? 0 : list.size();
  }

}
