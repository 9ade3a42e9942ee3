package custom;

import com.meltezo.adv2.hit.HitProperty;

/**
 * Reports a step of the SDK's start (e.g. "initConfig" once the config is applied) as an AdData hit.
 */
public abstract class InitEvents {

    public static void report(String step) {
        HitProperty.hitAdDataWithAdAction(step).send();
    }
}
