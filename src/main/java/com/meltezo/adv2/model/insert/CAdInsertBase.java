package com.meltezo.adv2.model.insert;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adv2.model.CAdBase;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;

import java.util.List;

/**
 * An interstitial the network renders itself: no click views to register, no title, description
 * or source, render type 4 and material 10003; its adType is the request's.
 */
public abstract class CAdInsertBase<T> extends CAdBase<T> {

    public CAdInsertBase(T adEntity, BaseAdRequestConfig config) {
        super(adEntity, config);
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup clickView, List<View> clickViews, List<View> creativeViews) {
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public InteractionType getInteractionType() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getRenderType() {
        return 4;
    }

    @Override
    public int getMaterialType() {
        return 10003;
    }

    @Override
    public String getSource() {
        return null;
    }
}
