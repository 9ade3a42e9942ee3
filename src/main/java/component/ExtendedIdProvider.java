package component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import compile.IdProvider;

/** Huawei's open device id service (com.huawei.hwid), read through OpenDeviceConverter: the id and its limit flag. */
public final class ExtendedIdProvider extends PackageIdProvider {

    /** An id with one more value; here 1 when the user limits ad tracking, else 0. */
    public static class ExtendedResult extends IdProvider.IdResult {
        public long extraValue;
    }

    public ExtendedIdProvider() {
        super("com.huawei.hwid");
    }

    @Override
    public IdProvider.IdResult fetchId(Context context) {
        Pair pair = (Pair) new ServiceCaller(context, buildIntent(context), createConverter()).execute();
        if (pair == null || TextUtils.isEmpty((String) pair.first)) {
            return null;
        }
        ExtendedResult result = new ExtendedResult();
        result.id = (String) pair.first;
        result.extraValue = Boolean.TRUE.equals(pair.second) ? 1 : 0;
        return result;
    }

    @Override
    public ServiceCaller.ServiceAdapter createConverter() {
        return new OpenDeviceConverter();
    }

    @Override
    public Intent buildIntent(Context context) {
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        return intent;
    }
}
