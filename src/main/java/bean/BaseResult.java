package bean;

/**
 * A result with its code and message.
 */
public class BaseResult {
    public int resultCode;
    public String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
