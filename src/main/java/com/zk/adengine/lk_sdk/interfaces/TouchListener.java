package com.zk.adengine.lk_sdk.interfaces;

/**
 * 触摸监听器
 */
public interface TouchListener {

    /**
     * 触摸按压
     *
     * @param x 水平坐标
     * @param y 垂直坐标
     */
    void onPress(float x, float y);

    /**
     * 松开触摸
     *
     * @param x 水平坐标
     * @param y 垂直坐标
     */
    void onRelease(float x, float y);

    /**
     * 开始点击
     *
     * @param x 水平坐标
     * @param y 垂直坐标
     * @return true 消耗事件, false 不消耗
     */
    boolean onTap(float x, float y);

    /**
     * 触摸取消
     *
     * @param x 水平坐标
     * @param y 垂直坐标
     */
    void onCancelTouch(float x, float y);

    /**
     * @return true 已启用, false 未启用
     */
    boolean isEnabled();

    /**
     * 重置
     */
    void reset();

    /**
     * 新的触摸事件
     *
     * @param x 水平坐标
     * @param y 垂直坐标
     */
    void onMove(float x, float y);

    /**
     * 销毁回调
     */
    void dispose();

}
