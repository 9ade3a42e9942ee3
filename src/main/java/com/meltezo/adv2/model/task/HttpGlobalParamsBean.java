package com.meltezo.adv2.model.task;

/**
 * The global parameter service's answer.
 */
public class HttpGlobalParamsBean {
    public int code;
    public String message;
    public GlobalParamsBean data;
}
