/*
 * Holds one eagerly created ExposeMonitorManager in a volatile static field.
 */
package open;

public abstract class ExposeMonitorManagerHolder {
    public static volatile ExposeMonitorManager instance = new ExposeMonitorManager();
}
