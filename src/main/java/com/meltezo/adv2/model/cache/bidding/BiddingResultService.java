/*
 * Builds bid win and loss notice URLs and sends them through BiddingApiService. noticeWin and
 * noticeLoss read the notice URL from an ad's AdExt and skip ads that have none. The two report
 * methods fill the URL's placeholders, with prices multiplied by 100, and subscribe to the
 * returned call. They log failures and ignore successes.
 */
package com.meltezo.adv2.model.cache.bidding;

import android.annotation.SuppressLint;

import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.model.AdEntity;

import creator.V2Log;

public class BiddingResultService {

    /**
     * Loss report with the default loss reason 1; a timeout still replaces it with 10001.
     */
    public static void reportCtsBidFalRst(String reportUrl, Double failPrice, int adType, boolean isLostByTimeout) {
        reportCtsBidFalRst(reportUrl, failPrice, adType, 1, isLostByTimeout);
    }

    /**
     * 上报竞价失败结果
     * @param reportUrl 上报竞价结果地址
     * @param failPrice 失败价格
     * @param adType  广告类型
     * @param failCode 广告竞败原因
     * @param isLostByTimeout 为 true 时竞败原因固定为 10001
     */
    @SuppressLint("CheckResult")
    public static void reportCtsBidFalRst(String reportUrl, Double failPrice, int adType, int failCode, boolean isLostByTimeout){
        // The seat is chosen from the decimal text of adType: a type beginning 1008 or 1057 (e.g.
        // 10085) gets seat 1. Any other type gets seat 2, including 0, which noticeLoss passes
        // when there is no winner.
        String suffix = adType + "";
        int seatId;
        if(suffix.startsWith("1008") || suffix.startsWith("1057")){
            seatId = 1;
        } else{
            seatId = 2;
        }
        if(isLostByTimeout) failCode = 10001;
        V2Log.log("adSdk **** 激励视频bidding 竞价失败：" + failPrice * 100);

        // Prices are scaled by 100 before substitution, e.g. failPrice 1.5 becomes "150.0" in
        // ${AUCTION_PRICE}. Each replace covers every occurrence and leaves the URL unchanged if
        // the placeholder is absent.
        String finalUrl = reportUrl.replace("${AUCTION_PRICE}", (failPrice * 100) + "")
                .replace("${AUCTION_SEAT_ID}", seatId + "")
                .replace("${AUCTION_LOSS}", failCode + "");
        BiddingApiService.getInstance()
                .reportBiddingResult(finalUrl)
                .subscribe(new ResponseObserver<Object>(null) {

                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The parent observer's failure handling runs before the log line.
                        super.onFailure(e);
                        V2Log.log("adSdk **** bidding 竞胜结果上报服务端接口请求失败:" + e.getMessage());
                    }
                });

    }
    /**
     * 上报竞价胜出结果
     */
    @SuppressLint("CheckResult")
    public static void reportCtsBidSucRst(String reportUrl, double finalPrice, BaseAdRequestConfig adRequestConfig){

        // A win fills only the price placeholder; any seat or loss placeholders in the URL stay as
        // they are.
        String finalUrl = reportUrl.replace("${AUCTION_PRICE}", (finalPrice * 100) + "");
        BiddingApiService.getInstance()
                .reportBiddingResult(finalUrl)
                .subscribe(new ResponseObserver<Object>(null) {

                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        V2Log.log("adSdk **** bidding 竞胜结果上报服务端接口请求失败:" + e.getMessage());
                    }
                });

    }

    /** Win notice of an ad whose plan gave it a win URL (AdExt.dplurl); others have none to send. */
    public static void noticeWin(CAdVideoData data) {
        AdEntity.AdExt ext = data.getConfig().getAdExt();
        // The win notice carries this ad's own getCoefEcpm() value as the price.
        if (ext != null && ext.dplurl != null) {
            reportCtsBidSucRst(ext.dplurl, data.getConfig().getCoefEcpm(), data.getConfig());
        }
    }

    /** Loss notice of an ad whose plan gave it a loss URL (AdExt.lpUrl), at the winner's price. */
    public static void noticeLoss(CAdVideoData data, CAdVideoData winner, boolean isLostByTimeout) {
        AdEntity.AdExt ext = data.getConfig().getAdExt();
        if (ext != null && ext.lpUrl != null) {
            // With no winner the loss is reported at price 0 and ad type 0, which yields seat 2 in
            // reportCtsBidFalRst.
            double price = winner == null ? 0d : winner.getConfig().getCoefEcpm();
            reportCtsBidFalRst(ext.lpUrl, price, winner == null ? 0 : winner.getAdType(), isLostByTimeout);
        }
    }
}
