/*
 * Wraps one object, which may be null, in a fixed-size one-element list.
 */
package flag;

import java.util.Arrays;
import java.util.List;

/**
 * 功能描述: List工具类
 */
public abstract class ObjectLists {
    public static List asList(Object o) {
        return Arrays.asList(new Object[]{o});
    }
}
