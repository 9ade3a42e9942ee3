package flag;

import androidx.core.graphics.add_2;

import java.util.List;

/**
 * 功能描述: List工具类
 */
public abstract class ObjectLists {
    /**
     * Passes a one-element array holding the argument, which may be null.
     */
    public static List asList(Object o) {
        return add_2.abstract__4(new Object[]{o});
    }
}
