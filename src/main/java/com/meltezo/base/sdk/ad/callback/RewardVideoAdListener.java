package com.meltezo.base.sdk.ad.callback;

import com.meltezo.base.sdk.ad.model.AdInfoEntity;
import com.meltezo.base.sdk.ad.model.ApkEntity;

/**
 * Events of a shown reward or full-screen video ad, its download and install included.
 */
public interface RewardVideoAdListener {

    void onAdShow();

    void onAdShowV2(String uri, String reqId, boolean success);

    void onAdClick(AdInfoEntity adInfoEntity);

    void onVideoComplete();

    void onReward(AdInfoEntity adInfoEntity);

    void onSkipped();

    void onAdClose();

    void onDownloadStart();

    void onDownLoading(long soFarBytes, long totalBytes);

    void onDownloadFinished();

    void onDownloadNotInstall(ApkEntity apkEntity);

    void onInstalled(ApkEntity apkEntity);
}
