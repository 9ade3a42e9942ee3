package delete;

import com.velvidex.base.library.tool.stat.MStat;

/** Reports a named account event with its message. */
public class EventLog {
    public static void account(String key, String msg) {
        MStat.INSTANCE.hit(key, "msg", msg);
    }
}
