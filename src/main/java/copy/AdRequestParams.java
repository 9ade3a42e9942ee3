/*
 * Holds a process-wide access type and video info, set through setParams, and turns them into SDK
 * request parameters with four custom extension fields. Until both are set, getReqParam yields
 * null.
 */
package copy;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.meltezo.adv2.model.video.CAdVideoBase;

import cookie.AdSdkManager;

public class AdRequestParams {

    public static AdRequestParams instance;
    /**
     * 接入百度方式，为 -1 时不生成请求参数
     */
    public static Integer accessType = -1;
    /**
     * 百度广告信息
     */
    public static CAdVideoBase videoBase;

    public static AdRequestParams getInstance() {
        if (instance == null) {
            instance = new AdRequestParams();
        }
        return instance;
    }

    /**
     * @param accessType 百度接入方式
     * @param videoBase  百度cpm信息
     */
    public void setParams(int accessType, CAdVideoBase videoBase) {
        AdRequestParams.accessType = accessType;
        AdRequestParams.videoBase = videoBase;
    }

    public RequestParameters getReqParam() {
        if (videoBase == null || accessType == -1) return null;

        // A null bidding flag, or any flag other than 1, keeps the value 1; a flag of 1 gives 3.
        Integer marketing = 1;
        if (videoBase.getBiddingFlag() != null && videoBase.getBiddingFlag() == 1) {
            marketing = 3;
        }

        // With no user property, the last field holds the text null, because a null reference
        // joined to an empty string becomes that text.
        return new RequestParameters.Builder()
                .addCustExt("A", accessType + "")  // 接入百度方式
                .addCustExt("B", videoBase.getConfig().getCoefEcpm() + "")   // cpm系数
                .addCustExt("C", marketing + "") // 投放方式：竞价广告为3，否则为1
                .addCustExt("S", (null == AdSdkManager.getAnalytics().getUserProperty() ? null : AdSdkManager.getAnalytics().getUserProperty().getOaid()) + "")
                .build();
    }
}
