package compile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;

import com.android.id.impl.IdProviderImpl;
import com.asus.msa.SupplementaryDID.SupplementaryDIDService;
import com.heytap.openid.IdentifyService;
import com.huawei.hwid.OpenIdsService;
import com.meizu.flyme.openidsdk.OpenIdContentProvider;

import cn.nubia.identity.IdentityProvider;
import component.AsusIdProvider;
import component.ExtendedIdProvider;
import component.MeizuIdProvider;
import component.NubiaIdProvider;
import component.OpenIdProvider;
import component.ReflectIdProvider;
import deviceid.IdService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class IdSessionTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    private <T extends IdService> T bindTo(Class<T> type) {
        T service = Robolectric.setupService(type);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(new Intent()));
        return service;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(1);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private IdSession session(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        return new IdSession(new IdSession.AppEnv(app));
    }

    @Test
    public void theFetchedIdIsCachedAsJsonAndTheCachedOneReturnsWhenAFetchFails() throws Exception {
        install("com.huawei.hwid");
        OpenIdsService service = bindTo(OpenIdsService.class);
        service.limited = true;
        IdSession first = session("HUAWEI");
        assertTrue(first.supported);
        IdCache fetched = (IdCache) new IdFetchTask(first).call();
        assertEquals(service.oaid, fetched.id);
        assertEquals(1, fetched.extra);
        assertEquals(1, (int) fetched.queryTimes);
        JSONObject json = new JSONObject(first.prefs.preferences.getString("oaid", null));
        assertEquals(service.oaid, json.getString("id"));
        assertEquals(fetched.requestId, json.getString("req_id"));

        // the service refuses the bind: no fresh id, the session holds the stored one
        shadowOf(app).declareActionUnbindable("com.uodis.opendevice.OPENIDS_SERVICE");
        IdSession second = session("HUAWEI");
        assertNull(new IdFetchTask(second).call());
        assertEquals(service.oaid, second.result.id);
        assertEquals(fetched.requestId, second.result.requestId);
    }

    @Test
    public void aLaterFetchKeepsTheRequestIdAndCountsTheQueries() {
        IdSession session = session("Xiaomi");
        IdCache first = (IdCache) new IdFetchTask(session).call();
        IdCache second = (IdCache) new IdFetchTask(session).call();
        assertEquals(IdProviderImpl.OAID, second.id);
        assertEquals(first.requestId, second.requestId);
        assertEquals(2, (int) second.queryTimes);
        assertEquals(0, second.extra);
    }

    @Test
    public void theMakerChoosesTheProvider() {
        assertTrue(session("huawei").provider instanceof ExtendedIdProvider);
        assertTrue(session("Xiaomi").provider instanceof ReflectIdProvider);
        assertTrue(session("OPPO").provider instanceof OpenIdProvider);
        assertTrue(session("meizu").provider instanceof MeizuIdProvider);
        assertTrue(session("nubia").provider instanceof NubiaIdProvider);
        assertTrue(session("asus").provider instanceof AsusIdProvider);
        ShadowBuild.setBrand("HONOR");
        assertTrue(session("Other").provider instanceof ExtendedIdProvider);
        ShadowBuild.setBrand("Other");
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_12");
        assertTrue(session("Other").provider instanceof ExtendedIdProvider);
        ShadowSystemProperties.override("ro.build.version.emui", "");
        assertNull(session("Other").provider);
    }

    @Test
    public void eachProviderIsSupportedOnlyWithItsVendorsPartAndReadsItsId() {
        IdSession oppo = session("OPPO");
        assertFalse(oppo.supported);
        assertNull(((IdCache) new IdFetchTask(oppo).call()).id);
        install("com.heytap.openid");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        oppo = session("OPPO");
        assertTrue(oppo.supported);
        assertEquals(bindTo(IdentifyService.class).oaid, ((IdCache) new IdFetchTask(oppo).call()).id);

        assertFalse(session("asus").supported);
        install("com.asus.msa.SupplementaryDID");
        IdSession asus = session("asus");
        assertTrue(asus.supported);
        assertEquals(bindTo(SupplementaryDIDService.class).oaid, ((IdCache) new IdFetchTask(asus).call()).id);

        assertFalse(session("meizu").supported);
        ProviderInfo meizu = new ProviderInfo();
        meizu.authority = "com.meizu.flyme.openidsdk";
        meizu.packageName = "com.meizu.flyme.openidsdk";
        meizu.name = OpenIdContentProvider.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(meizu);
        IdSession meizuSession = session("meizu");
        assertTrue(meizuSession.supported);
        String meizuId = Robolectric.setupContentProvider(OpenIdContentProvider.class, "com.meizu.flyme.openidsdk").oaid;
        assertEquals(meizuId, ((IdCache) new IdFetchTask(meizuSession).call()).id);

        IdSession nubia = session("nubia");
        assertTrue(nubia.supported);
        assertNull(new IdFetchTask(nubia).call());
        String nubiaId = Robolectric.setupContentProvider(IdentityProvider.class, "cn.nubia.identity").oaid;
        assertEquals(nubiaId, ((IdCache) new IdFetchTask(nubia).call()).id);
    }
}
