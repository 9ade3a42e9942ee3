/*
 * Holds one shared set of device and app identity values and sends the dispense request that uses
 * them. configure writes these values onto the single instance from InstanceHolder, and
 * getHeaderMap reads them back to build request headers. requestDispense builds a GET URL from a
 * ClientInfo, sends it with those headers, and turns the response into onSuccess or onFailed on
 * the given callback. The instance's creation time doubles as the start time that AdHitReporter
 * uses for app_loading.
 */
package custom;

import com.meltezo.adv2.loader.ResponseObserver;
import com.meltezo.adv2.loader.SdkAdApiService;
import com.meltezo.adv2.loader.bid.BADApiServiceManager;

import convert.StringUtils;
import cookie.AdSdkManager;
import core.ResultCallback;
import creator.ApiUrls;
import creator.V2Log;
import database.ClientInfo;
import decode.RxTransformers;
import deploy.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Constructed once by InstanceHolder; every method reads and writes that shared instance.
 */
public class AdSdkContext {

    /**
     * Fixed when the shared instance is built, so it is the time AdSdkContext.InstanceHolder was
     * first used.
     */
    public final long startTime = System.currentTimeMillis();
    public String deviceModel;
    public String osVersion;
    public String channel;
    public String accessKey;
    public String appVersion;
    public String androidId;
    public int appId;
    public String oaid;

    public String brand;
    public String userAgent;
    public String apiUrl;

    public AdSdkContext() {
    }

    /**
     * Reads fields from the shared instance rather than this, and adds each optional header only
     * when it is non-empty, so configure must run first for those headers to appear.
     */
    private Map<String, String> getHeaderMap() {
        Map<String, String> map = new HashMap<>();
        if (StringUtils.isNotEmpty(getInstance().accessKey)) {
            map.put("accesskey", getInstance().accessKey);
        }
        if (StringUtils.isNotEmpty(getInstance().appVersion)) {
            map.put("appversion", getInstance().appVersion);
        }
        // os and content-type are added on every request, whatever has been configured.
        map.put("os", "android");
        if (StringUtils.isNotEmpty(getInstance().channel)) {
            map.put("channel", getInstance().channel);
        }
        if (StringUtils.isNotEmpty(getInstance().osVersion)) {
            map.put("osversion", getInstance().osVersion);
        }
        // appid is sent only when positive, so the default 0 leaves the header out.
        if (getInstance().appId > 0) {
            map.put("appid", getInstance().appId + "");
        }
        if (StringUtils.isNotEmpty(AdSdkManager.getAnalytics().getSdkVersion())) {
            map.put("sdkversion", AdSdkManager.getAnalytics().getSdkVersion());
        }
        if (StringUtils.isNotEmpty(getInstance().androidId)) {
            map.put("android_id", getInstance().androidId);
        }
        if (StringUtils.isNotEmpty(getInstance().brand)) {
            map.put("brand", getInstance().brand);
        }
        if (StringUtils.isNotEmpty(getInstance().oaid)) {
            map.put("oaid", getInstance().oaid);
        }
        if (StringUtils.isNotEmpty(getInstance().userAgent)) {
            map.put("user-agent", getInstance().userAgent);
        }
        // The form content type is set on the GET request as well.
        map.put("content-type", "application/x-www-form-urlencoded");

        return map;
    }

    public static AdSdkContext getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Looks the service up again on each call instead of keeping a reference.
     */
    private SdkAdApiService getService() {
        return BADApiServiceManager.instance().getApiService(SdkAdApiService.class);
    }

    /**
     * The result reaches callback exactly once, either as the response data or as an error
     * message.
     */
    public void requestDispense(final ClientInfo clientInfo, final ResultCallback callback) {
        V2Log.log("adSdk guiyDsp " + JsonUtils.toJson(clientInfo));
        Map<String, String> header = getHeaderMap();
        // Values from clientInfo are concatenated into the query string as they are, so a null
        // field appears as the text "null".
        String requestUrl = ApiUrls.getGuiYinHost() + "dispense/user/event/guiDsp?androidId=" + clientInfo.getAndroidId()
                + "&eventType=0"
                + "&oaid=" + clientInfo.getOaid()
                + "&os=android"
                + "&pkgChannel=" + clientInfo.getPkgChannel()
                + "&product=" + clientInfo.getProduct()
                + "&userId=" + clientInfo.getUserId() +
                "&queryStr=adGuidDs";
        // The transport is chained through RxTransformers.applySchedulers before subscribing.
        getService().getRequest(requestUrl, header)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new ResponseObserver(null) {
                    @Override
                    public void onSuccess(Object o) {
                        onDispenseResponse((HashMap) o);
                    }

                    public void onDispenseResponse(final HashMap map) {
                        V2Log.log("adSdk 调用受限区成功 " + JsonUtils.toJson(map));
                        // The status is read as a double, so a status of 200 arrives as 200.0 and
                        // is compared that way; the value must be present for the cast to succeed.
                        double status = (double) map.get("status");
                        if (status == 200.0) {
                            String data = (String) map.get("data");
                            callback.onSuccess(data);
                        } else {
                            // Any status other than 200 goes to onFailed with the response's
                            // message field.
                            callback.onFailed((String) map.get("message"));
                        }
                    }

                    // Transport errors call onFailed with the exception message, so the callback
                    // cannot tell a server-side failure from a network one.
                    @Override
                    public void onFailure(Throwable e) {
                        V2Log.log("adSdk 调用受限区失败 " + e.getMessage());
                        callback.onFailed(e.getMessage());
                    }
                });

    }

    /**
     * Writes onto the shared instance, not this, so calling it on any AdSdkContext updates the one
     * getInstance() returns.
     */
    public void configure(String deviceModel, String pkgChannel, String accessKey, String appVersion, String osVersion, int appId, String oaid, String androidId, String brandName, String userAgent, String apiUrl) {
        // Every argument is stored on the shared instance, overwriting earlier values even with
        // null.
        AdSdkContext instance = getInstance();
        instance.deviceModel = deviceModel;
        instance.oaid = oaid;
        instance.androidId = androidId;
        instance.channel = pkgChannel;
        instance.accessKey = accessKey;
        instance.appVersion = appVersion;
        instance.osVersion = osVersion;
        instance.appId = appId;
        instance.brand = brandName;
        instance.userAgent = userAgent;
        instance.apiUrl = apiUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Its static final field is created when the holder class is first used, which happens once
     * per process.
     */
    public static abstract class InstanceHolder {
        public static final AdSdkContext instance = new AdSdkContext();

        public static AdSdkContext get() {
            return instance;
        }
    }

}
