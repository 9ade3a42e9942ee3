package open;

import com.pririrex.monitor.model.TanxMonitorModel;
import com.pririrex.monitor.model.TanxMonitorSingleUrlModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shared state of the monitor callbacks: which monitor events already had their first result
 * delivered, and the UT arguments as text.
 */
public final class ExposeMonitorManager {

    /**
     * The parent models whose first URL result was delivered. Held weakly, so finished events
     * leave the set.
     */
    public static final Set<TanxMonitorModel> reportedModels =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<TanxMonitorModel, Boolean>()));

    /**
     * Marks the URL's monitor event as reported; the callbacks test the event, not the URL.
     */
    public static void markReported(TanxMonitorSingleUrlModel model) {
        if (model.getParent() != null) {
            reportedModels.add(model.getParent());
        }
    }

    /**
     * The UT arguments with each value as text; null stays null.
     */
    public static Map<String, String> convertUtArgs(Map<String, ?> utArgs) {
        if (utArgs == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : utArgs.entrySet()) {
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
