/*
 * Checked exception whose message is the code and text joined by #, e.g. 5#x.
 */
package forward;

/**
 * 功能描述: 路由异常，消息格式为 code#msg
 */
public class RouteException extends Exception {
    public RouteException(int code, String msg) {
        super(code + "#" + msg);
    }
}
