/*
 * Routes bidding video ads to per-network code by numeric ad type. bidConfig turns a bid slot into
 * a request config. sendVideoReward picks a network's bid request service by matching the bid
 * type's leading digits. loadRewardVideo shortens a config's ad type to four digits and starts the
 * matching ad loader. setRealPrice hands a loaded ad to the first network response service whose
 * type check accepts it; the shared instance keeps no state of its own.
 */
package com.meltezo.adv2.model.cache.bidding;

import android.app.Activity;

import com.meltezo.adv2.model.cache.bidding.ali.AliBidReqService;
import com.meltezo.adv2.model.cache.bidding.baidu.BdBidReqService;
import com.meltezo.adv2.model.cache.bidding.baidu.BdRspService;
import com.meltezo.adv2.model.cache.bidding.gdt.GDTBidReqService;
import com.meltezo.adv2.model.cache.bidding.gdt.GDTRspService;
import com.meltezo.adv2.model.cache.bidding.ks.KSBidReqService;
import com.meltezo.adv2.model.cache.bidding.ks.KSRspService;
import com.meltezo.adv2.model.cache.bidding.oppo.OppoBidReqService;
import com.meltezo.adv2.model.cache.bidding.sig.SegmbRspService;
import com.meltezo.adv2.model.cache.bidding.sig.SigBidReqService;
import com.meltezo.adv2.model.cache.bidding.taku.TakuBidService;
import com.meltezo.adv2.model.cache.bidding.tanx.TanxBidService;
import com.meltezo.adv2.model.cache.bidding.tt.TTBidReqService;
import com.meltezo.adv2.model.cache.bidding.tt.TTRspService;
import com.meltezo.adv2.model.cache.bidding.vivo.VVBidReqService;
import com.meltezo.adv2.model.cache.bidding.vivo.VVRspService;
import com.meltezo.adv2.model.video.CAdDataGDTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdDataTTFullScreenVideoInteraction;
import com.meltezo.adv2.model.video.CAdFullBaiduReward;
import com.meltezo.adv2.model.video.CAdVideoAliReward;
import com.meltezo.adv2.model.video.CAdVideoBaiduReward;
import com.meltezo.adv2.model.video.CAdVideoGdtReward;
import com.meltezo.adv2.model.video.CAdVideoKsFull;
import com.meltezo.adv2.model.video.CAdVideoKsReward;
import com.meltezo.adv2.model.video.CAdVideoOppoReward;
import com.meltezo.adv2.model.video.CAdVideoSigmobReward;
import com.meltezo.adv2.model.video.CAdVideoTTReward;
import com.meltezo.adv2.model.video.CAdVideoTakuReward;
import com.meltezo.adv2.model.video.CAdVideoTanxReward;
import com.meltezo.adv2.model.video.CAdVideoVivoReward;
import com.meltezo.base.sdk.ad.api.AdType;
import com.meltezo.base.sdk.ad.api.CAdVideoData;
import com.meltezo.base.sdk.ad.callback.AdCallBack;
import com.meltezo.base.sdk.ad.config.BaseAdRequestConfig;
import com.meltezo.base.sdk.ad.config.BidConfigObj;
import com.meltezo.base.sdk.ad.inter.IBiddingService;
import com.meltezo.base.sdk.ad.model.AdEntity;

import creator.V2Log;

import currency.DiyLockRewardVideoAd;


public class BiddingServiceDispatcher implements IBiddingService {

    /**
     * The JVM initialises this holder only on the first getInstance call, so exactly one
     * dispatcher is created, lazily, without explicit locking.
     */
    public static class InnerHolder {
        private static final BiddingServiceDispatcher instance = new BiddingServiceDispatcher();

        private InnerHolder() {
        }
    }

    public static BiddingServiceDispatcher getInstance() {
        return InnerHolder.instance;
    }

    private BiddingServiceDispatcher() {
    }

    /**
     * The request config of a bid slot: its network type, slot id and ad id, priced at the slot's
     * floor until the network answers, with the slot's notice URLs, and marked as a bid ad of that
     * type.
     */
    public static BaseAdRequestConfig bidConfig(BidConfigObj bid) {
        AdEntity.AdExt ext = new AdEntity.AdExt(bid.getStartEcpm());
        ext.lpUrl = bid.getLpUrl();
        ext.dplurl = bid.getDplurl();
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder()
                .setAdType(bid.getAdType())
                .setPositionId(bid.getPosId())
                .setAdId(bid.getAdId() == null ? 0 : bid.getAdId())
                .setAdExt(ext)
                .setAdPage("bidding")
                .build();
        config.setBidFlag(true);
        // The bid ad type's decimal text becomes the bid adm, e.g. type 1015 gives "1015".
        config.setBidAdm(String.valueOf(bid.getAdType()));
        return config;
    }

    //判断广告类型是否以指定类型开头
    private boolean isAdTypeStartsWith(Integer adType, @AdType int targetAdType) {
        try {
            return String.valueOf(adType).startsWith(String.valueOf(targetAdType));
        } catch (Exception e) {
            V2Log.log("[isAdTypeStartsWith]adSdk bidding error" + e);
            return false;
        }
    }

    @Override
    public void loadRewardVideo(Activity activity, BaseAdRequestConfig adRequestConfig, AdCallBack<CAdVideoData> adCallBack) {
        int adType = adRequestConfig.getAdType();
        // Reduces longer type codes to the four-digit case values: 1008501 becomes 10085 here,
        // then 1008 below; 10085 becomes 1008 in the second step only; a four-digit type passes
        // unchanged.
        if (adType > 100000) {
            adType = adType / 100;
        }
        if (adType > 10000) {
            adType = adType / 10;
        }
        V2Log.log("[loadRewardVideo]adSdk **** adType:" + adRequestConfig.getAdType() + ", type:" + adType);
        // Each case builds a fresh loader and calls loadAd at once; the loader, not this method,
        // reports to adCallBack. Types 1019, 1083 and 1084 pass true as an extra flag to their
        // full-screen loaders.
        switch (adType) {
            //百度竞价激励
            case 1099:
                new CAdVideoBaiduReward(activity, adRequestConfig, adCallBack).loadAd();
                break;
            case 1015:
                new CAdVideoTTReward(activity, adRequestConfig, adCallBack).loadAd();
                break;
            case 1018:
                new CAdVideoKsReward(adRequestConfig, adCallBack).loadAd();
                break;
            case 1289:
                new CAdFullBaiduReward(activity, adRequestConfig, adCallBack).loadAd();
                break;
            case 1019:
                new CAdVideoKsFull(adRequestConfig, true, adCallBack).loadAd();
                break;
            case 1083:
                new CAdDataTTFullScreenVideoInteraction(activity, adRequestConfig, true, adCallBack).loadAd();
                break;
            case 1084:
                new CAdDataGDTFullScreenVideoInteraction(activity, adRequestConfig, true, adCallBack).loadAd();
                break;
            case 1008:
                new CAdVideoGdtReward(activity, adRequestConfig, adCallBack).loadAd();
                break;
            case 1095:
                new CAdVideoVivoReward(activity, adRequestConfig, adCallBack).loadAd();
                break;
            case 1093:
                new CAdVideoOppoReward(activity, adRequestConfig, adCallBack).loadAd();
                break;
            case 1104:
                new CAdVideoAliReward(activity, adRequestConfig, adCallBack).loadAd();
                break;
            case 1400:
                new CAdVideoTakuReward(adRequestConfig, adCallBack).loadAd();
                break;
            case 1500:
                new CAdVideoTanxReward(adRequestConfig, adCallBack).loadAd();
                break;
            case 1094:
                new CAdVideoSigmobReward(activity, adRequestConfig, adCallBack).loadAd();
                break;
            case 1301:
                new DiyLockRewardVideoAd(adRequestConfig, adCallBack).loadAd();
                break;
            // An unknown type is logged and reported to the callback, if any, so the caller is not
            // left waiting.
            default:
                V2Log.error("[loadRewardVideo]adSdk **** 无法处理 adType:" + adRequestConfig.getAdType() + ", type:" + adType);
                if (adCallBack != null) adCallBack.onAdFail("adType:" + adRequestConfig.getAdType() + "not found in this method");
                break;
        }
    }

    /**
     * Starts the bid request for one slot, with tolerance passed through unchanged to the chosen
     * service. Branches are tried in order and the first prefix match wins. A type matching no
     * branch starts no request, and adCallBack is never called.
     */
    @Override
    public void sendVideoReward(boolean isBackUp, Integer bidAdType, BidConfigObj config, long tolerance, Activity ctx, AdCallBack<CAdVideoData> adCallBack) {
        V2Log.log("[sendVideoReward] adSdk **** isFull:" + isBackUp + ", bidAdType:" + bidAdType+", posId:" +config.getPosId()+", adId:"+config.getAdId());
        // The backup path serves only the 1083, 1084 and 1019 full-screen types, each called with
        // false as the fourth argument.
        if (isBackUp) { //走全屏视频
            if (isAdTypeStartsWith(bidAdType, 1083)){
                TTBidReqService.sendFullVideoReard(config, tolerance, adCallBack, false, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 1084)){
                GDTBidReqService.sendFullVideoReard(config, tolerance, adCallBack, false, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 1019)) {
                KSBidReqService.sendFullVideoReard(config, tolerance, adCallBack, false, ctx);
            }
        } else { // 走激励视频
            if (isAdTypeStartsWith(bidAdType, 1015)) {
                TTBidReqService.sendVideoReard(config, tolerance, adCallBack, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 1018)) {
                KSBidReqService.sendVideoReard(config, tolerance, adCallBack, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 1095)) {
                VVBidReqService.sendVideoReard(config, tolerance, adCallBack, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 1099)) {
                BdBidReqService.sendVideoReard(config, tolerance, adCallBack, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 10085)) {
                GDTBidReqService.sendVideoReard(config, tolerance, adCallBack, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 1093)) {
                OppoBidReqService.sendVideoReard(config, tolerance, adCallBack, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 1104)) {
                AliBidReqService.sendVideoReard(config, tolerance, adCallBack, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 1400)) {
                TakuBidService.sendVideoReward(config, tolerance, adCallBack);
            } else if (isAdTypeStartsWith(bidAdType, 1500)) {
                TanxBidService.sendVideoReward(config, tolerance, adCallBack);
            } else if (isAdTypeStartsWith(bidAdType, 1083)) {
                TTBidReqService.sendFullVideoReard(config, tolerance, adCallBack, true, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 1084)) {
                GDTBidReqService.sendFullVideoReard(config, tolerance, adCallBack, true, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 1019)) {
                KSBidReqService.sendFullVideoReard(config, tolerance, adCallBack, true, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 1289)) {
                // Type 1289 uses the Baidu service's full-screen variant, which takes no boolean
                // flag.
                BdBidReqService.sendFullVideoReard(config, tolerance, adCallBack, ctx);
            } else if (isAdTypeStartsWith(bidAdType, 1094)) {
                // The Taku and Tanx services above take no Activity; the others here all receive
                // ctx.
                SigBidReqService.sendSigReard(config, tolerance, adCallBack, ctx);
            }


        }

    }

    /**
     * Hands the ad to the response service of the first network whose cookie.AdTypes check accepts
     * it. Order matters if an ad satisfies more than one check. An ad matching none is left
     * untouched. The Baidu check is given the ad type as a string, and the Oppo and Ali prices are
     * set by their request services.
     */
    @Override
    public void setRealPrice(CAdVideoData entity) {
        if (cookie.AdTypes.isCsjType(entity)) {
            TTRspService.setRealPrice(entity);
        } else if (cookie.AdTypes.isKs(entity)) {
            KSRspService.setRealPrice(entity);
        } else if (cookie.AdTypes.isBaiduType(String.valueOf(entity.getAdType()))){
            BdRspService.setRealPrice(entity);
        }else if (cookie.AdTypes.hasGdtBidAdm(entity)) {
            GDTRspService.setRealPrice(entity);
        }else if (cookie.AdTypes.isVivo(entity)) {
            VVRspService.setRealPrice(entity);
        } else if (cookie.AdTypes.isOppo(entity)) {
            OppoBidReqService.setRealPrice(entity);
        }  else if (cookie.AdTypes.isAli(entity)) {
            AliBidReqService.setRealPrice(entity);
        } else if (cookie.AdTypes.isSigmob(entity)) {
            SegmbRspService.setRealPrice(entity);
        } else if (cookie.AdTypes.isTaku(entity)) {
            TakuBidService.setRealPrice(entity);
        } else if (cookie.AdTypes.isTanx(entity)) {
            TanxBidService.setRealPrice(entity);
        }
    }
}
