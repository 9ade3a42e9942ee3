/*
 * Holds the ad configuration for the process, starts each third-party ad SDK on request, and
 * routes ad load requests to loader classes for each network. init stores the Application, app
 * identity and enabled flag, sets up Prefs under "adv2", sets the ad server from a string resource
 * and creates the notification channel. Most SDK initializers then use the stored
 * applicationContext, appName, enableLog and userProperty, so init and setEnableLog should run
 * before them. The load methods reduce the request's ad type to a four-digit code and switch on
 * it, reporting unmatched types through the callback.
 */
package cookie;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.alimm.tanx.core.TanxInitListener;
import com.alimm.tanx.core.ad.ITanxCoreManager;
import com.alimm.tanx.core.config.TanxConfig;
import com.alimm.tanx.core.utils.LogStatus;
import com.alimm.tanx.ui.TanxSdk;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATUserDeviceInfo;
import com.anythink.core.basead.adx.api.ATAdxSetting;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.meltezo.adv2.hit.HitProperty;
import com.meltezo.adv2.hit.SdkHit;
import com.meltezo.adv2.hit.UserProperty;
import com.meltezo.adv2.model.CAdDataGdtTemplate;
import com.meltezo.adv2.model.CAdDataTTInteraction;
import com.meltezo.adv2.model.banner.CAdDataGdtBanner;
import com.meltezo.adv2.model.banner.CAdDataTTBanner;
import com.meltezo.adv2.model.cache.bidding.BiddingServiceDispatcher;
import com.meltezo.adv2.model.insert.CAdDataBDInsert;
import com.meltezo.adv2.model.insert.CAdDataKSInterstitical;
import com.meltezo.adv2.model.splash.CAdDataGdtSplash;
import com.meltezo.adv2.model.splash.CAdDataKsSplash;
import com.meltezo.adv2.model.video.CAdDataGDTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdDataTTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdVideoKsFull;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;

import creator.V2Log;

import java.util.List;

public class AdSdkManager {

    // 冷启动时全部置为true
    public static boolean coldStartVideoExposure;
    /**
     * These flags are static, so every AdSdkManager instance shares them. In this class only
     * applyColdBoot writes them, and only to true, so a later property that is not a cold boot
     * leaves them as they were.
     */
    public static boolean apiReady;
    public static boolean coldStartCacheLoad;
    public static boolean coldStartVideoCacheFinish;
    public static boolean archiveReady;
    public static boolean coldStartImageLoad;
    public static boolean coldStartImageCacheFinish;
    public static boolean coldStartSplashCacheLoad;
    public static boolean coldStartAdShow;
    public static boolean coldStartSplashCacheFinish;
    public static boolean coldStartHitShow;
    public static boolean coldStartInsertLoad;
    public static boolean coldStartSplashLoad;
    public static boolean coldStartVideoLoad;
    public static boolean coldStartRunDiscard;

    /**
     * Assigned by init and null until then. createRewardChannel and most SDK initializers
     * dereference it.
     */
    public Application applicationContext;
    public String accessKey;
    public int appId;
    public String appName;
    public String appVersion;
    /**
     * Taken from init and returned by isEnabled; the load methods in this class do not consult it.
     */
    public boolean enabled;
    /**
     * Read when each SDK config is built, so changing it after an initializer has run does not
     * alter that SDK's debug setting. Set it through setEnableLog so that AdLog follows too.
     */
    public boolean enableLog;
    /**
     * Starts true and is only read and written through isCanExposure and setCanExposure in this
     * class.
     */
    public boolean canExposure = true;
    /**
     * May be null. The OAID and IMEI suppliers return an empty string in that case, and initTaku
     * skips registering device info.
     */
    public UserProperty userProperty;

    public AdSdkManager() {
    }

    public UserProperty getUserProperty() {
        return userProperty;
    }

    /**
     * Static and independent of the singleton. It sends an AdData hit tagged ad_action cosEr, with
     * the action in extend1 and the message in extend2. Any exception thrown while building or
     * sending the hit is logged instead of reaching the caller.
     */
    public static void reportCocosError(String action, String msg) {
        try {
            HitProperty.hit("AdData")
                    .put("ad_action", "cosEr")
                    .put("extend1", action)
                    .put("extend2", msg)
                    .send();
        } catch (Exception e) {
            V2Log.info("cocos error \u4e0a\u62a5\u5f02\u5e38" + e.getMessage());
        }
    }

    public void init(Application context, String accessKey, int appId, String appName, boolean enabled) {
        this.applicationContext = context;
        this.accessKey = accessKey;
        this.appId = appId;
        this.appName = appName;
        this.appVersion = decode.ActivityUtils.getVersionName(context);
        this.enabled = enabled;

        // Prefs is initialized here, before any Prefs lookup this class makes, such as the
        // IS_OPEN_* and APPID_* keys read by the SDK initializers.
        content.Prefs.init(context, "adv2");
        // The backend's address: the setting ad_server, when set, stands for the hosts.
        creator.ApiUrls.server = context.getString(com.meltezo.base.sdk.R.string.ad_server);
        // Called last because it needs applicationContext, which is assigned above.
        createRewardChannel();
    }

    /**
     * A null input, or a property that does not report a cold boot, leaves every static flag
     * unchanged. setUserProperty calls this after storing the property.
     */
    public final void applyColdBoot(UserProperty userProperty) {
        if (userProperty == null) return;
        if (userProperty.isColdBoot()) {
            apiReady = true;
            coldStartCacheLoad = true;
            coldStartVideoExposure = true;
            coldStartVideoCacheFinish = true;
            coldStartImageLoad = true;
            coldStartImageCacheFinish = true;
            coldStartAdShow = true;
            archiveReady = true;
            coldStartHitShow = true;
            coldStartSplashCacheLoad = true;
            coldStartSplashCacheFinish = true;
            coldStartInsertLoad = true;
            coldStartSplashLoad = true;
            coldStartVideoLoad = true;
            coldStartRunDiscard = true;
        }
    }

    /**
     * Looks the reward channel up first, so repeated init calls do not recreate it. The
     * NotificationChannel APIs used here require Android API level 26 or later.
     */
    public void createRewardChannel() {
        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.getNotificationChannel("reward") == null) {
            NotificationChannel channel = new NotificationChannel("reward",
                    "\u5956\u52b1\u53d1\u653e", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Starts GDTAdSdk unless the IS_OPEN_GDT preference is false; the preference counts as true
     * when it is absent. A non-empty APPID_GDT preference replaces the appId argument, so the
     * stored override wins over the caller's value.
     */
    public void setGdtAppId(String appId) {

        if (!content.Prefs.getBoolean("IS_OPEN_GDT", true)) {
            V2Log.info("\u5141\u8bb8[\u5e7f\u70b9\u901aSdk]\u521d\u59cb\u5316: false");
            return;
        }

        String appIdStr = content.Prefs.getString("APPID_GDT");
        if (decode.StringUtils.isNotEmpty(appIdStr)) {
            V2Log.info("\u4e0a\u5c42\u4e1a\u52a1\u8d4b\u503c\u4e86\u5e7f\u70b9\u901aappId\uff0c\u63a5\u53e3\u503c=" + appId + ", \u4f7f\u7528\u8986\u5199\u540e\u7684\u503c=" + appIdStr);
            appId = appIdStr;
        }

        // initWithoutStart has to come before start. A successful start needs no action, while a
        // failed start is reported as an AdLoad hit with the exception message in extend1.
        GDTAdSdk.initWithoutStart(applicationContext, appId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {

            @Override
            public void onStartSuccess() {
            }

            @Override
            public void onStartFailed(Exception e) {
                HitProperty.hit("AdLoad")
                        .put("ad_action", "AdLoad")
                        .put("extend1", e.getMessage())
                        .send();
            }

        });
        // Logged right after start is requested, without waiting for its listener.
        V2Log.info(appId + " gdt sdk version: " + SDKStatus.getSDKVersion());
    }

    /**
     * Unlike the GDT and KS setups, this method has no IS_OPEN_* gate; only the APPID_TT override
     * is applied before the TTAdConfig is built.
     */
    public void setTtAppId(String appId) {
        // 判断覆写appId
        String appIdStr = content.Prefs.getString("APPID_TT");
        if (decode.StringUtils.isNotEmpty(appIdStr)) {
            V2Log.info("\u4e0a\u5c42\u4e1a\u52a1\u8d4b\u503c\u4e86\u5934\u6761\u7a7f\u5c71\u7532appId\uff0cAPI\u503c=" + appId + ", \u4f7f\u7528\u8986\u5199\u540e\u7684\u503c=" + appIdStr);
            appId = appIdStr;
        }
        // The OAID is read from userProperty each time the SDK asks for it, so a property set
        // after this call is still seen. With no property, an empty string is returned.
        TTCustomController ttCustomController = new TTCustomController() {
            @Override
            public String getDevOaid() {
                if (AdSdkManager.this.userProperty != null)
                    return AdSdkManager.this.userProperty.getOaid();
                return "";
            }
        };
        TTAdSdk.Callback callback = new TTAdSdk.Callback() {
            @Override
            public void fail(int code, String msg) {
                V2Log.info("adSdk **** tt init fail");
            }

            @Override
            public void success() {
                V2Log.info("adSdk **** tt init success\uff1a");
            }
        };
        // The config captures appName and enableLog as they stand now. TTAdSdk.init must come
        // before start(callback), whose outcome is only logged.
        TTAdSdk.init(applicationContext, new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(enableLog)
                .directDownloadNetworkType(4, 3, 5, 6)
                .supportMultiProcess(false)//是否支持多进程，true支持
                .customController(ttCustomController)
                .build());

        TTAdSdk.start(callback);
        V2Log.info(appId + " tt sdk version: " + TTAdSdk.getAdManager().getSDKVersion());
    }

    /**
     * Uses the same gate-and-override pattern as setGdtAppId, with the IS_OPEN_KS and APPID_KS
     * preferences.
     */
    public void setKsAppId(String appId) {
        if (!content.Prefs.getBoolean("IS_OPEN_KS", true)) {
            V2Log.info("\u5141\u8bb8[\u5feb\u624bsdk]\u521d\u59cb\u5316: false");
            return;
        }
        String appIdStr = content.Prefs.getString("APPID_KS");
        if (decode.StringUtils.isNotEmpty(appIdStr)) {
            V2Log.info("\u4e0a\u5c42\u4e1a\u52a1\u8d4b\u503c\u4e86\u5e7f\u70b9\u901aappId\uff0c\u63a5\u53e3\u503c=" + appId + ", \u4f7f\u7528\u8986\u5199\u540e\u7684\u503c=" + appIdStr);
            appId = appIdStr;
        }

        SdkConfig.Builder builder = new SdkConfig.Builder().appId(appId)
                .appName(appName)
                .showNotification(true)
                .debug(enableLog).setInitCallback(new KsInitCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        V2Log.info("adSdk \u5feb\u624b\u5e7f\u544a\u521d\u59cb\u5316\u5931\u8d25" + code + " msg : " + msg);
                    }

                    @Override
                    public void onSuccess() {
                        V2Log.info("adSdk \u5feb\u624bstart");
                        // KsAdSDK.start is called only from this success callback, so a failed
                        // init never starts the SDK and only logs the error code and message.
                        KsAdSDK.start();
                    }
                });

        KsAdSDK.init(applicationContext, builder.build());

        V2Log.info(appId + " ks sdk version: " + KsAdSDK.getSDKVersion());
    }

    /**
     * Before initializing ATSDK, turns on ADX network mode for each bid config whose ad type
     * AdTypes.isTakuType accepts and whose position id is non-empty. A null or empty list, null
     * entries and entries without an ad type are skipped. A position id that appears more than
     * once is passed again each time.
     */
    public void initTaku(String appId, String appKey, List<BidConfigObj> configObjList) {
        if (configObjList != null && !configObjList.isEmpty()) {
            for (BidConfigObj bidConfigObj : configObjList) {
                if (bidConfigObj != null && bidConfigObj.getAdType() != null) {
                    if (AdTypes.isTakuType(bidConfigObj.getAdType().toString())) {
                        if (!TextUtils.isEmpty(bidConfigObj.getPosId())) {
                            V2Log.info("openAdxNetworkMode: " + bidConfigObj.getPosId());
                            ATAdxSetting.getInstance().openAdxNetworkMode(bidConfigObj.getPosId());
                        }
                    }
                }
            }
        }

        // Device info carrying the OAID is registered before ATSDK.init, and only when a user
        // property exists, so the property has to be set before this call for its OAID to be
        // included.
        if (userProperty != null) {
            ATUserDeviceInfo info = new ATUserDeviceInfo();
            info.setDevOaid(userProperty.getOaid());
            ATSDK.setATUserDeviceInfo(info);
        }
        // The order is init, then network log debugging from enableLog, then start. The version is
        // logged without waiting for a result.
        ATSDK.init(applicationContext, appId, appKey);
        ATSDK.setNetworkLogDebug(enableLog);
        ATSDK.start();
        V2Log.info(appId + " taku sdk version: " + ATSDK.getSDKVersionName());
    }

    /**
     * Unlike the other initializers, builds its config from default_.AdConstants (app name, OAID,
     * debug flag) rather than this instance's fields. It passes the Application from
     * deploy.ContextAttacher instead of applicationContext, so it does not depend on init.
     */
    public void initTanx(String appId, String appKey) {
        TanxConfig config = new TanxConfig.Builder()
                .appName(default_.AdConstants.appName)
                .appId(appId)
                .appKey(appKey)
                .oaid(default_.AdConstants.oaid)
                .oaidSwitch(true)
                .idAllSwitch(true)
                .debug(default_.AdConstants.isDebug)
                .logStatus(LogStatus.LOG_ALL_CLOSE)
                .netDebug(false)
                .setEnableSensor(false)
                .build();
        TanxSdk.init(deploy.ContextAttacher.getApplication(), config, new TanxInitListener() {
            @Override
            public void error(int code, String msg) {
                V2Log.error("[sdk]Tanx InitListener error:" + msg);
            }

            @Override
            public void succ() {
                // getSDKManager may return null here, and in that case an empty version string is
                // logged.
                ITanxCoreManager manager = TanxSdk.getSDKManager();
                V2Log.info("[sdk]Tanx InitListener ok, version=" + (manager == null ? "" : manager.getSDKVersion()));
            }
        });
    }

    /**
     * Uses the Application passed in, not applicationContext. Any exception thrown while building
     * the config or calling init is caught, and the log prefers the cause's message when there is
     * one.
     */
    public void initVivo(Application application, String appId) {
        try {
            //自定义控制能力
            VCustomController vCustomController = new VCustomController() {
                @Override
                public boolean isCanUseWriteExternal() {
                    return true;
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return true;
                }

                @Override
                public String getImei() {
                    // Read from userProperty at call time; returns an empty string when no
                    // property is set.
                    return AdSdkManager.this.userProperty == null
                            ? "" : AdSdkManager.this.userProperty.getImei();
                }

                @Override
                public boolean isCanUseLocation() {
                    return true;
                }

                @Override
                public VLocation getLocation() {
                    return null;
                }
            };

            VAdConfig vivoConfig = new VAdConfig.Builder()
                    .setMediaId(appId)
                    .setDebug(enableLog)
                    .setCustomController(vCustomController)
                    .build();
            VivoAdManager.getInstance().init(application, vivoConfig, new VInitCallback() {
                @Override
                public void suceess() {
                    V2Log.info("SDKInit suceess");
                }

                @Override
                public void failed(VivoAdError error) {
                    V2Log.info("SDKInitfailed: " + error.toString());
                }
            });
        } catch (Exception e) {
            Throwable cause = e.getCause();
            V2Log.info("adSdk vivo " + (cause != null ? cause.getMessage() : e.getMessage()));
        }
    }

    /**
     * Uses applicationContext, so init must come first. Any exception from building the params or
     * initializing MobAdManager is caught, and only its message is logged.
     */
    public void initOppo(String appId) {
        try {
            InitParams initParams = new InitParams.Builder()
                    .setDebug(enableLog)
                    .build();
            MobAdManager.getInstance().init(applicationContext, appId, initParams, new IInitListener() {
                @Override
                public void onSuccess() {
                    V2Log.info("adSdk oppo IInitListener onSuccess");
                }

                @Override
                public void onFailed(String s) {
                    V2Log.info("adSdk oppo IInitListener onFailed" + s);
                }
            });
            V2Log.info(appId + " oppo sdk version: " + MobAdManager.getInstance().getSdkVerName());
        } catch (Exception e) {
            V2Log.info("" + e.getMessage());
        }
    }

    public boolean isCanExposure() {
        return canExposure;
    }

    public void setCanExposure(boolean canExposure) {
        this.canExposure = canExposure;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnableLog(boolean enableLog) {
        // This one call drives both the debug flags used by initializers that run later and the
        // global content.AdLog switch.
        this.enableLog = enableLog;
        content.AdLog.enabled = enableLog;
    }

    public Application getApplication() {
        return applicationContext;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获取广告SDK版本
     *
     * @return SDK版本号
     */
    public String getSdkVersion() {
        // A fixed string; no SDK is queried for it.
        return "20.0.0.0.4.8";
    }

    public String getAppName() {
        return appName;
    }

    public String getAccessKey() {
        return accessKey;
    }

    /**
     * 获取单例
     */
    public static AdSdkManager getAnalytics() {
        // Returns the single instance held by Holder. The public constructor still allows other
        // instances, which share the static cold-start flags but not the instance fields.
        return Holder.getInstance();
    }

    /**
     * Passing null clears the stored property but resets no cold-start flag, because applyColdBoot
     * returns early on null.
     */
    public void setUserProperty(UserProperty userProperty) {
        this.userProperty = userProperty;
        applyColdBoot(userProperty);
    }

    /**
     * INSTANCE is created when Holder is first initialized, which the JVM does once and
     * thread-safely, so getAnalytics needs no locking.
     */
    public abstract static class Holder {
        public static final AdSdkManager INSTANCE = new AdSdkManager();

        public static AdSdkManager getInstance() {
            return INSTANCE;
        }
    }

    public void loadSplashAd(Activity activity, BaseAdRequestConfig config, AdCallBack callback) {
        // Always records the request with SdkHit.hitReqItem before dispatching.
        loadSplash(true, activity, config, callback);
    }

    /**
     * hitItem picks which SdkHit request event is sent. The ad type is then reduced to a
     * four-digit code to choose the loader.
     */
    public void loadSplash(boolean hitItem, Activity activity, BaseAdRequestConfig config, AdCallBack callback) {
        if (hitItem) {
            SdkHit.hitReqItem(config.getPosId(), config.getAdid(), config.getAdPage(), config.getAdType());
        } else {
            SdkHit.hitReq(config.getPosId(), config.getAdid(), config.getAdPage(), config.getAdType());
        }
        // Worked examples: 100601 is above 100000 and becomes 1006; 10061 is above 10000 and
        // becomes 1006; 1006012 becomes 10060 and then 1006. Values from 10001 to 100000 are only
        // divided by 10, and values up to 10000 stay as they are.
        int adType = config.getAdType();
        if (adType > 100000) adType = adType / 100;
        if (adType > 10000) adType = adType / 10;
        switch (adType) {
            case 1006:     // 广点通
                new CAdDataGdtSplash(activity, config, callback);
                break;
            case 1001:
                debug.TtAdLoaders.getInstance().loadSplashAd(config, callback);
                break;
            case 1071:     // 快手
                new CAdDataKsSplash(config, callback);
                break;
            default:
                // The failure message quotes the original ad type, before normalization.
                if (callback != null)
                    callback.onAdFail("adType:" + config.getAdType() + "not found in this method");
        }
    }

    /**
     * Unlike loadSplash, a null config throws, and a null activity is reported through the
     * callback (when there is one) before any dispatch. No SdkHit request event is sent here.
     */
    public void loadInteraction(Activity activity, BaseAdRequestConfig config, AdCallBack callback) {
        if (config == null) {
            throw new NullPointerException("config can not be null");
        }
        if (activity == null) {
            if (callback != null) {
                callback.onAdFail("request activity is null");
            }
            return;
        }
        // Same normalization as loadSplash, so 10811 and 108101 both reach the 1081 case.
        int adType = config.getAdType();
        if (adType > 100000) adType = adType / 100;
        if (adType > 10000) adType = adType / 10;
        switch (adType) {
            case 1014:
                debug.TtAdLoaders.getInstance().loadFeedAd(activity, config, callback);
                break;
            case 1067:     // 头条
                new CAdDataTTBanner(activity, config, callback);
                break;
            case 1068:     // 广点通
                new CAdDataGdtBanner(activity, config, callback);
                break;
            case 1081: //头条插屏
                new CAdDataTTInteraction(activity, config, callback);
                break;
            // 1187 and 1087 share one loader.
            case 1187://快手插屏
            case 1087:
                new CAdDataKSInterstitical(activity, config, callback);
                break;
            case 1057://广点通插屏
                new CAdDataGdtTemplate(activity, config, callback);
                break;
            case 1101://百度
                new CAdDataBDInsert(activity, config, callback);
                break;
            default:
                if (callback != null) {
                    callback.onAdFail("adType:" + config.getAdType() + "not found in this method");
                }
        }
    }

    /**
     * The ad type is not normalized here; after the activity check, the request goes straight to
     * BiddingServiceDispatcher.
     */
    public void loadRewardVideo(Activity activity, BaseAdRequestConfig config, AdCallBack callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onAdFail("loadRewardVideo activity is null " + activity);
            }
            return;
        }
        // Marks the first rewarded-video request in ObjectCache. Once the flag is true it is left
        // alone, so it is written only once.
        if (!creator.ObjectCache.getInstance().getBoolean("firstAdRequestFlag")) {
            creator.ObjectCache.getInstance().putObject("firstAdRequestFlag", Boolean.TRUE);
        }
        BiddingServiceDispatcher.getInstance().loadRewardVideo(activity, config, callback);
    }

    /**
     * 加载全屏视频广告
     *
     * @param activity activity
     * @param config   config
     * @param callback callback
     */
    public void loadFullScreenVideo(Activity activity, BaseAdRequestConfig config, AdCallBack callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onAdFail("loadFullScreenVideo activity is null " + activity);
            }
            return;
        }
        // A separate first-request flag for full-screen video, set the same way as in
        // loadRewardVideo.
        if (!creator.ObjectCache.getInstance().getBoolean("firstFullScreenAdRequestFlag")) {
            creator.ObjectCache.getInstance().putObject("firstFullScreenAdRequestFlag", Boolean.TRUE);
        }
        // Same four-digit normalization; for example, 10831 becomes 1083 and goes to
        // CAdDataTTFullScreenVideoInteraction.
        int adType = config.getAdType();
        if (adType > 100000) adType = adType / 100;
        if (adType > 10000) adType = adType / 10;
        switch (adType) {
            case 1083:
                new CAdDataTTFullScreenVideoInteraction(activity, config, false, callback).loadAd();
                break;
            case 1084:
                new CAdDataGDTFullScreenVideoInteraction(activity, config, false, callback).loadAd();
                break;
            case 1019:
                new CAdVideoKsFull(config, false, callback).loadAd();
                break;
            default:
                // Unlike the other load methods, this failure message includes both the normalized
                // type and the original type.
                if (callback != null) callback.onAdFail("fullscreen type:" + adType
                        + " adType:" + config.getAdType() + " not found in this method");
        }
    }
}
