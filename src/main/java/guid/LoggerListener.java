package guid;

/**
 * 监听 Logger 生命周期
 *
 */
public interface LoggerListener {
    /**
     * 当 Logger attach 的时候调用
     *
     * @param logger 输出Log
     */
    void onAttach(global.Logger logger);

    /**
     * 当 Logger detach 的时候调用
     *
     * @param logger 输出Log
     */
    void onDetach(global.Logger logger);
}
