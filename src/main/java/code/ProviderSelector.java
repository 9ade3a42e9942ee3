/*
 * Chooses an IdProvider from Build.MANUFACTURER, upper-cased in the root locale so the device's
 * locale does not change the match. Known makers map to fixed provider classes. Huawei devices,
 * and any other device BrandUtils reports as EMUI, get a PackageIdProvider bound to the Huawei
 * service package. Every other maker gets null.
 */
package code;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Locale;

import compile.IdProvider;
import component.AsusIdProvider;
import component.MeizuIdProvider;
import component.NubiaIdProvider;
import component.OpenDeviceConverter;
import component.OpenIdProvider;
import component.PackageIdProvider;
import component.ReflectIdProvider;
import component.ServiceCaller;
import compute.BrandUtils;

/** Picks the id provider of this device's maker. */
public final class ProviderSelector {

    /** Null for a maker without a provider. */
    public static IdProvider select(Context context) {
        // A null manufacturer becomes the empty string, which falls to the default branch.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        switch (manufacturer) {
            case "XIAOMI":
            case "BLACKSHARK":
                return new ReflectIdProvider();
            case "ASUS":
                return new AsusIdProvider();
            case "OPPO":
            case "ONEPLUS":
                return new OpenIdProvider(null);
            case "MEIZU":
                return new MeizuIdProvider();
            case "NUBIA":
                return new NubiaIdProvider();
            case "HUAWEI":
                return huawei();
            default:
                // Devices that run EMUI under another maker's name carry the Huawei service too.
                return BrandUtils.isEmui() ? huawei() : null;
        }
    }

    private static IdProvider huawei() {
        // The anonymous provider supplies the converter for the bound service and the intent to
        // bind. setPackage limits resolution to that one package.
        return new PackageIdProvider("com.huawei.hwid") {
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
        };
    }
}
