package com.meltezo.adv2.model.video;

/**
 * 构造函数标记类型，用于区分 {@link StaticHandler} 的构造函数
 */
public abstract class ConstructorMarker {
}
