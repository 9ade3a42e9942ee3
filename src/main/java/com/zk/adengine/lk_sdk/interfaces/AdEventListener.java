package com.zk.adengine.lk_sdk.interfaces;

/**
 * 广告事件监听
 */
public interface AdEventListener {

    /**
     * 开始
     *
     * @param viewId 视图id
     */
    void onStart(String viewId);

    /**
     * 结束
     *
     * @param viewId 视图id
     */
    void onEnd(String viewId);

    /**
     * 取消
     *
     * @param viewId 视图id
     */
    void onCancel(String viewId);

    /**
     * 获取名称
     */
    String getName();

}
