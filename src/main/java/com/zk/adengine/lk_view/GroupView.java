package com.zk.adengine.lk_view;

import com.zk.adengine.lk_sdk.EngineContext;

/**
 * A Group element: moves, fades and hides its child elements together.
 */
public class GroupView extends ContainerView {

    public GroupView(EngineContext context) {
        super(context);
    }
}
