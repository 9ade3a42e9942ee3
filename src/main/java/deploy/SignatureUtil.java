package deploy;

import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signature text of a loaded Sigmob reward ad that the sigInfo hit carries: its price and
 * state as JSON, e.g. {"ecpm":"1234","ready":true}.
 */
public abstract class SignatureUtil {

    public static String sign(WindRewardVideoAd ad) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ecpm", ad.getEcpm());
        info.put("ready", ad.isReady());
        return JsonUtils.toJson(info);
    }
}
