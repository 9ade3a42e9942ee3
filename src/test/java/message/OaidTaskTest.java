package message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import com.android.id.impl.IdProviderImpl;
import com.asus.msa.SupplementaryDID.SupplementaryDIDService;
import com.heytap.openid.IdentifyService;
import com.hihonor.id.HnOaIdService;
import com.huawei.hwid.OpenIdsService;
import com.mdid.msa.service.MsaIdService;
import com.meizu.flyme.openidsdk.OpenIdContentProvider;
import com.samsung.android.deviceidservice.DeviceIdService;
import com.zui.deviceidservice.DeviceidService;

import cn.nubia.identity.IdentityProvider;
import com.vivo.vms.IdProvider;
import deviceid.IdService;
import destroy.DeviceIdHelper;
import destroy.OaidCallback;
import media.OaidStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OaidTaskTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        OaidState.oaid = null;
        OaidState.failed = false;
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    private String stored() {
        return app.getSharedPreferences(OaidStore.PREFS, Context.MODE_PRIVATE).getString("ks_oaid", null);
    }

    /** Registers the stand-in as the service any bind reaches, and answers its id. */
    private String bindTo(Class<? extends IdService> type) {
        IdService service = Robolectric.setupService(type);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(new Intent()));
        return service.oaid;
    }

    private String runFor(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        OaidState.oaid = null;
        OaidState.failed = false;
        new OaidTask(app).run();
        return OaidState.oaid;
    }

    @Test
    public void requestOaidAnswersTheVendorsIdAndStoresIt() {
        ShadowBuild.setManufacturer("vivo");
        IdProvider provider = Robolectric.setupContentProvider(IdProvider.class, "com.vivo.vms.IdProvider");
        List<String> answers = new ArrayList<>();
        OaidCallback callback = new OaidCallback() {
            @Override
            public void onOAIDGetComplete(String result) {
                answers.add(result);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                answers.add("error");
            }
        };
        DeviceIdHelper.requestOaid(app, callback);
        long end = System.currentTimeMillis() + 5000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of(provider.oaid), answers);
        assertEquals(provider.oaid, stored());

        // a maker without a branch (and no fallback) fails, and the stored id stays
        ShadowBuild.setManufacturer("unknown");
        OaidState.oaid = null;
        answers.clear();
        DeviceIdHelper.requestOaid(app, callback);
        end = System.currentTimeMillis() + 5000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("error"), answers);
        assertEquals(provider.oaid, stored());
    }

    @Test
    public void eachBoundServiceBranchReadsItsVendorsId() {
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.signatures = new Signature[]{new Signature("0a0b0c")};
        assertEquals(bindTo(IdentifyService.class), runFor("OnePlus"));
        assertEquals(bindTo(DeviceidService.class), runFor("motorola"));
        assertEquals(bindTo(DeviceIdService.class), runFor("samsung"));
        assertEquals(bindTo(SupplementaryDIDService.class), runFor("asus"));
        assertEquals(bindTo(MsaIdService.class), runFor("zte"));
        assertEquals(bindTo(OpenIdsService.class), runFor("HUAWEI"));
        assertEquals(OaidState.oaid, stored());

        // OPPO's service answers nothing to an app whose signature cannot be read
        own.signatures = null;
        bindTo(IdentifyService.class);
        assertEquals("", runFor("OPPO"));
        assertTrue(OaidState.failed);
    }

    @Test
    public void honorReadsTheSettingFirstElseWaitsForTheServicesCallback() {
        Settings.Global.putString(app.getContentResolver(), "oaid", "from-settings");
        assertEquals("from-settings", runFor("HONOR"));
        Settings.Global.putString(app.getContentResolver(), "oaid", null);

        // without the id package the service is not bound
        String id = bindTo(HnOaIdService.class);
        assertEquals("", runFor("HONOR"));
        PackageInfo honor = new PackageInfo();
        honor.packageName = "com.hihonor.id";
        shadowOf(app.getPackageManager()).installPackage(honor);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.hihonor.id";
        info.serviceInfo.name = HnOaIdService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.hihonor.id.HnOaIdService").setPackage("com.hihonor.id"), info);
        // the service answers from its own thread, after the registration returned
        assertEquals(id, runFor("HONOR"));
    }

    @Test
    public void contentProviderBranchesReadTheirVendorsId() {
        assertEquals(Robolectric.setupContentProvider(IdentityProvider.class, "cn.nubia.identity").oaid, runFor("nubia"));
        // the id stands in the cursor's first column
        assertEquals(Robolectric.setupContentProvider(OpenIdContentProvider.class, "com.meizu.flyme.openidsdk").oaid, runFor("Meizu"));
        assertEquals(IdProviderImpl.OAID, runFor("Xiaomi"));
    }

    @Test
    public void aVendorWithoutItsServiceFailsAndStoresNothing() {
        assertEquals("", runFor("vivo"));
        assertTrue(OaidState.failed);
        assertEquals("", runFor("nubia"));
        assertNull(stored());
        // the fallback asks the generic service for a maker without a branch
        OaidState.fallbackEnabled = true;
        try {
            assertEquals(bindTo(MsaIdService.class), runFor("SomeMaker"));
            assertFalse(OaidState.failed);
        } finally {
            OaidState.fallbackEnabled = false;
        }
    }
}
