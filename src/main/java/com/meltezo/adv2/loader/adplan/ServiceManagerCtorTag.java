package com.meltezo.adv2.loader.adplan;

/**
 * PlanApiServiceManager 公开构造函数的标记参数类型
 */
public abstract class ServiceManagerCtorTag {
}
