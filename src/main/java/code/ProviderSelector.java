package code;

import android.content.Context;
import android.os.Build;

import compile.IdProvider;
import component.AsusIdProvider;
import component.ExtendedIdProvider;
import component.MeizuIdProvider;
import component.NubiaIdProvider;
import component.OpenIdProvider;
import component.ReflectIdProvider;
import compute.BrandUtils;

/** Picks the OAID provider of the device's maker; null for a maker without one. */
public abstract class ProviderSelector {

    public static IdProvider select(Context context) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        if ("HUAWEI".equals(manufacturer) || BrandUtils.isHonor() || BrandUtils.isEmui()) {
            return new ExtendedIdProvider();
        }
        switch (manufacturer) {
            case "XIAOMI":
            case "BLACKSHARK":
                return new ReflectIdProvider();
            case "OPPO":
            case "ONEPLUS":
            case "REALME":
                return new OpenIdProvider(null);
            case "MEIZU":
                return new MeizuIdProvider();
            case "NUBIA":
                return new NubiaIdProvider();
            case "ASUS":
                return new AsusIdProvider();
            default:
                return null;
        }
    }
}
