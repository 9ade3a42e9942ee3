package com.zk.adengine.lk_sdk.interfaces;

import com.zk.adengine.lk_sdk.EngineUtil;

/**
 * 广告视图基础接口
 */
public interface AdView {

    /**
     * 清除内容
     */
    void clear();

    /**
     * 设置偏移
     *
     * @param xOffset 水平方向偏移
     * @param yOffset 垂直方向偏移
     */
    void setOffset(float xOffset, float yOffset);

    /**
     * 设置资源
     *
     * @param source
     */
    void setSource(String source);

    /**
     * 显示
     */
    void show();

    /**
     * 隐藏
     */
    void hide();

    /**
     * @return 引擎工具
     */
    EngineUtil getEngineUtil();

    /**
     * 设置激活状态回调
     *
     * @param active 是否激活
     */
    void setActive(float active);

    /**
     * 额外的透明度
     *
     * @param extraAlpha 透明度
     */
    void setExtraAlpha(float extraAlpha);

    /**
     * 额外的旋转角度
     *
     * @param extraRotation 旋转角度
     */
    void setExtraRotation(float extraRotation);

    /**
     * 额外的x轴旋转度
     *
     * @param extraRotationX 旋转角度
     */
    void setExtraRotationX(float extraRotationX);

    /**
     * 额外的y轴旋转度
     *
     * @param extraRotationY 旋转度
     */
    void setExtraRotationY(float extraRotationY);

    /**
     * 设置可见性
     *
     * @param visibility 可见性
     */
    void setVisibility(float visibility);

    /**
     * 设置缩放大小
     *
     * @param xScale x轴
     * @param yScale y轴
     */
    void setScale(float xScale, float yScale);

    /**
     * 设置位置
     *
     * @param x 坐标x
     * @param y 坐标y
     */
    void setPosition(float x, float y);

}
