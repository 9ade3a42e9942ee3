package com.wrapper;

/**
 * Entry of the template ad views; its Callback is the host's adapter handed to each view.
 */
public class ZkViewSDK {

    public interface Callback {
    }
}
