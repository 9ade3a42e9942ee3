/*
 * Keeps one cached user ad-strategy response in the singleton, along with the time it last loaded,
 * and refreshes it from the server when needed. getIsExposureAndCheckReloadable decides from the
 * cache age whether to call reloadAdRsp, then returns the exposure flag held by the analytics
 * object. reloadAdRsp hands a callback to requestAdUser. requestAdUser subscribes to
 * ApiGetAdService.getUser, turns the body into an AdUserRsp with convertURsp, sets the exposure
 * flag, and passes the result on. The callback then stores the response, the load time and the
 * server-reported ip in the shared config, and can trigger a version-config reload.
 */
package com.meltezo.adv2.loader.adplan;

import deploy.JsonUtils;

import decode.CryptoUtils;

import cookie.AdSdkManager;

import com.meltezo.adv2.config.AdConfigData;
import com.meltezo.adv2.loader.AdVersionService;
import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.convert.BaseResponse;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.google.gson.Gson;

import creator.V2Log;

import kotlin.jvm.internal.DefaultConstructorMarker;



public class AdUserService {

    /**
     * 用户信息策略
     */
    private AdUserRsp adUserRsp;


    private long lastUpdateTime;


    public static final class InstanceHolder {

        private static final AdUserService instance =
                new AdUserService(null);

        private InstanceHolder() {}

        public static AdUserService getInstance() { return instance; }

    }

    public AdUserService(DefaultConstructorMarker tag) {
        this();
    }

    private AdUserService() {

    }


    public static AdUserService getInstance() {
        return InstanceHolder.getInstance();
    }





    /**
     * The flag is read after the reload check returns, so it reflects whatever setCanExposure last
     * stored at that moment.
     */
    public static boolean getIsExposureAndCheckReloadable(int posId) {
        reloadAdRspIfNeeded(posId);
        return AdSdkManager.getAnalytics().isCanExposure();
    }



    private static void reloadAdRspIfNeeded(int posId) {
        String posIdText = String.valueOf(posId);
        // A null response means no load has succeeded yet, so a request is always made.
        if (getInstance().adUserRsp == null) {
            getInstance().reloadAdRsp(posIdText);
        } else {
            // Milliseconds since the last successful load. Only onAdLoad sets lastUpdateTime, so a
            // failed request leaves it old and the next check requests again.
            long sinceLastLoad = System.currentTimeMillis() - getInstance().lastUpdateTime;
            // The interval is compared against a millisecond difference, so it is treated as
            // milliseconds.
            long reloadInterval = AdConfigData.getInstance().getConfig().adUserTOut.intValue();
            // While exposure is allowed the configured interval applies; otherwise the response is
            // refetched after 3 s. For example, with adUserTOut 60000 and exposure allowed, a
            // check 45000 ms after the last load does nothing, but a check 61000 ms after it
            // reloads.
            if (sinceLastLoad > (AdSdkManager.getAnalytics().isCanExposure() ? reloadInterval : 3 * 1000)) {
                getInstance().reloadAdRsp(posIdText);
            }
        }
    }

    /* **********
     *
     * 以下是 网络请求
     *
     ******* **/




    public void reloadAdRsp(String posId) {
        AdCallBack<AdUserRsp> adCallBack =
                new AdCallBack<AdUserRsp>() {
            @Override
            public void onAdLoad(AdUserRsp t) {
                // Copies the server-reported ip into the shared config, so other code reading the
                // config sees it.
                AdConfigData.getInstance().getConfig().ip = t.ip;
                AdUserService.getInstance().adUserRsp = t;
                AdUserService.getInstance().lastUpdateTime = System.currentTimeMillis();
                // The server can ask for the version config to be reloaded through this flag.
                if (t.needRefreshConfig) {
                    AdVersionService.reloadVersion(false);
                }
            }


            @Override
            public void onAdFail(String s) {
                V2Log.log("adSdk "+"请求adUser failed "+s);
            }
        };

        requestAdUser(posId, AdConfigData.getInstance().getConfig().playVersion, adCallBack);
    }



    private void requestAdUser(String posId, final String playVersion, final AdCallBack<AdUserRsp> adCallBack) {
        ResponseObserver<BaseResponse> rspObserver
                = new ResponseObserver<BaseResponse>(null) {
            @Override
            public void onSuccess(BaseResponse data) {
                V2Log.log("adSdk **** getAdUser：code:" + data.code + ",message" + data.message);
                // convertURsp returns null for an unknown code or a parse error, and that is
                // reported as a failure.
                AdUserRsp entity = convertURsp(data);
                if (null == entity) {
                    adCallBack.onAdFail("user null");
                    return;
                }
                // The exposure flag is updated before onAdLoad runs, so the flag is already
                // current when the response is cached.
                AdSdkManager.getAnalytics().setCanExposure(entity.canExposure);
                V2Log.log("adSdk ****getAdUser成功 entity：" + JsonUtils.toJson(entity));
                adCallBack.onAdLoad(entity);
            }

            @Override
            public void onFailure(Throwable ex) {
                super.onFailure(ex);
                V2Log.log("adSdk **** 激励视频策略请求失败：" + ex.getMessage());
                String eMsg = ex.getMessage();
                V2Log.log("adSdk **** 激励视频广告策略接口请求失败");
                adCallBack.onAdFail("广告策略接口请求失败:"+eMsg);
            }
        };
        // The request starts on subscribe, and the outcome arrives through rspObserver.
        ApiGetAdService.getInstance().getUser(posId, playVersion).subscribe(rspObserver);
    }


    private AdUserRsp convertURsp(BaseResponse data) {
        AdUserRsp entity = null;
        // Code 1 means result is a parsed JSON structure. It is written back to JSON with a plain
        // Gson and then read with the JsonUtils Gson. Code 2 means result is an encrypted string
        // that is decrypted before parsing. Any other code, or an exception in either branch,
        // yields null.
        if (data.code == 1) {
            try {
                String jsonData = new Gson().toJson(data.result);
                entity = JsonUtils.getGson().fromJson(jsonData, AdUserRsp.class);
            } catch (Exception e) {
                V2Log.log("adSdk **** SdkAdLoader failed error:" + e.getMessage());
            }
        } else if (data.code == 2) {
            try {
                String unEncrypt = CryptoUtils.decrypt(String.valueOf(data.result));
                entity = JsonUtils.getGson().fromJson(unEncrypt, AdUserRsp.class);
            } catch (Exception e) {
                V2Log.log("adSdk **** SdkAdLoader failed error:" + e.getMessage());
            }
        }
        return entity;
    }


    private void sendEMsg(String event, Long ts) {
    }

}
