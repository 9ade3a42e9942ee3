/*
 * Carries a load status code and an account, which the constructor leaves null; simpleName holds
 * the runtime class's simple name.
 */
package handler;

/**
 * 加载结果类
 *
 */
public class LoadResult {

    public String simpleName = getClass().getSimpleName();

    /**
     * 加载结果状态码
     */
    public int code;

    /**
     * 账号
     */
    public String account;

    public LoadResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getAccount() {
        return account;
    }

}
