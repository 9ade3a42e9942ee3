/*
 * Exercises OaidTask, which picks an id source by the device manufacturer and writes the result to
 * static OaidState and to the oaid_store shared preferences under ks_oaid. Each test sets Build's
 * manufacturer, makes a stub service or content provider reachable, runs the task on the test
 * thread and reads OaidState.oaid back. A successful read is a lower-case UUID that is also
 * stored, with failed left false; a refused call or missing source sets failed.
 * DeviceIdHelper.requestOaid answers through OaidCallback once the main looper is idled.
 */
package message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import cn.nubia.identity.IdentityProvider;
import code.ProviderSelector;
import com.asus.msa.SupplementaryDID.SupplementaryDIDService;
import com.heytap.openid.IdentifyService;
import com.hihonor.id.HnOaIdService;
import com.huawei.hwid.OpenIdsService;
import com.mdid.msa.service.MsaIdService;
import com.meizu.flyme.openidsdk.OpenIdProvider;
import com.samsung.android.deviceidservice.DeviceIdService;
import com.vivo.vms.IdProvider;
import com.zui.deviceidservice.DeviceidService;
import component.ReflectIdProvider;

import destroy.DeviceIdHelper;
import destroy.OaidCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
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
    /**
     * Lower-case hex in groups of 8, 4, 4, 4 and 12; assertRead requires every successful read to
     * match this form.
     */
    private static final String UUID_FORM = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // OaidState is static, so every field the task reads is reset before each test, with both
        // option flags starting false.
        OaidState.oaid = null;
        OaidState.failed = false;
        OaidState.fallbackEnabled = false;
        OaidState.defaultAllowed = false;
        // the service's binder comes at once, as from the main thread while the task waits on its own
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    /** The state is static: a later test (of the app's start, say) must not find this test's id. */
    @After
    public void tearDown() {
        OaidState.oaid = null;
        OaidState.failed = false;
    }

    private String run(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        // run() is called directly, so the task finishes on the test thread before the state is
        // read.
        new OaidTask(app).run();
        return OaidState.oaid;
    }

    private void bind(Service service) {
        // Binding to the stub's component name hands back the binder from the stub's own onBind,
        // and because onServiceConnected is called directly the task gets it without a looper
        // turn.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service.getClass()), service.onBind(new Intent()));
    }

    private String stored() {
        return app.getSharedPreferences("oaid_store", 0).getString("ks_oaid", null);
    }

    private void assertRead(String oaid) {
        // The id is passed as the assertion message, so a failure shows the value actually read.
        assertTrue(oaid, oaid.matches(UUID_FORM));
        assertEquals(oaid, stored());
        assertFalse(OaidState.failed);
    }

    private void signApp() {
        // Without a signature the stub in the refusal test rejects the call, so the successful
        // read gives the app one first.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
    }

    @Test
    public void requestOaidAnswersOnTheMainThreadWithTheReadIdOrTheFailure() {
        ShadowBuild.setManufacturer("vivo");
        List<String> answers = new ArrayList<>();
        OaidCallback callback = new OaidCallback() {
            @Override
            public void onOAIDGetComplete(String result) {
                answers.add(result);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                answers.add("failed");
            }
        };
        // With no provider registered, the first request answers through onOAIDGetError; after the
        // provider is registered, the second answers with the stored id.
        DeviceIdHelper.requestOaid(app, callback);
        awaitAnswer(answers);
        assertEquals(List.of("failed"), answers);
        answers.clear();
        Robolectric.setupContentProvider(IdProvider.class, "com.vivo.vms.IdProvider");
        DeviceIdHelper.requestOaid(app, callback);
        awaitAnswer(answers);
        assertEquals(List.of(stored()), answers);
        assertRead(answers.get(0));
    }

    private static void awaitAnswer(List<String> answers) {
        long end = System.currentTimeMillis() + 5000;
        // The answer arrives through the main looper, so the loop keeps idling it until the
        // callback adds something or five seconds pass.
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void oppoReadsTheOpenIdServiceWithItsPackageAndSignatureAndStoresTheId() {
        signApp();
        bind(new IdentifyService());
        assertRead(run("OPPO"));
    }

    @Test
    public void aRefusedCallOrAMissingProviderIsMarkedFailedAndNothingIsStored() {
        // unsigned: the OpenID service refuses, and the exception it writes is read as a failure
        bind(new IdentifyService());
        assertNull(run("OnePlus"));
        assertTrue(OaidState.failed);

        // Reset so that the second case's failure flag is not a leftover from the first.
        OaidState.failed = false;
        // With no provider registered for this maker, the task leaves an empty id rather than
        // null, marks failure and stores nothing.
        assertEquals("", run("vivo"));
        assertTrue(OaidState.failed);
        assertNull(stored());
    }

    @Test
    public void eachVendorsBoundServiceAnswersThroughItsOwnCall() {
        // Two manufacturer strings share one service class and the entries differ in letter case,
        // so matching is expected to ignore case.
        Object[][] vendors = {
                {"motorola", new DeviceidService()},
                {"LENOVO", new DeviceidService()},
                {"samsung", new DeviceIdService()},
                {"asus", new SupplementaryDIDService()},
                {"HUAWEI", new OpenIdsService()},
                {"ZTE", new MsaIdService()},
        };
        for (Object[] vendor : vendors) {
            // Cleared each round so an assertion cannot pass on the previous manufacturer's id.
            OaidState.oaid = null;
            bind((Service) vendor[1]);
            assertRead(run((String) vendor[0]));
        }
    }

    @Test
    public void eachVendorsProviderAnswersThroughItsCursorOrCall() {
        Robolectric.setupContentProvider(IdProvider.class, "com.vivo.vms.IdProvider");
        assertRead(run("vivo"));
        Robolectric.setupContentProvider(IdentityProvider.class, "cn.nubia.identity");
        assertRead(run("nubia"));
        // the id is in the cursor's first column
        Robolectric.setupContentProvider(OpenIdProvider.class, "com.meizu.flyme.openidsdk");
        assertRead(run("Meizu"));
    }

    @Test
    public void xiaomiReadsTheSystemIdProviderByReflection() {
        // Needs no registered provider or bound service: the id is expected to come through the
        // reflection-based source.
        assertRead(run("Xiaomi"));
    }

    @Test
    public void theMakerIsMatchedWhateverTheDeviceLanguage() {
        Locale locale = Locale.getDefault();
        // in Turkish an i upper-cases to a dotted capital I
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertRead(run("Xiaomi"));
            // ProviderSelector must still pick the reflection provider, so matching the maker
            // cannot depend on the default locale's case rules.
            assertTrue(ProviderSelector.select(app) instanceof ReflectIdProvider);
        } finally {
            // Restored in finally so a failed assertion does not leave the Turkish locale for
            // later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void honorTakesTheSettingFirstAndElseWaitsForTheServicesCallback() {
        Settings.Global.putString(app.getContentResolver(), "oaid", "from-settings");
        // A non-empty setting is returned as it is, without being UUID-shaped or needing any
        // service.
        assertEquals("from-settings", run("HONOR"));

        Settings.Global.putString(app.getContentResolver(), "oaid", "");
        // An empty setting with no service installed yields an empty id and marks failure; the
        // flag is reset before the next case.
        assertEquals("", run("HONOR"));
        OaidState.failed = false;

        PackageInfo honorId = new PackageInfo();
        honorId.packageName = "com.hihonor.id";
        // The service is looked up only once its package is installed and the intent resolves to
        // it, so both are registered before binding.
        shadowOf(app.getPackageManager()).installPackage(honorId);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = "com.hihonor.id";
        resolveInfo.serviceInfo.name = HnOaIdService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.hihonor.id.HnOaIdService").setPackage("com.hihonor.id"), resolveInfo);
        bind(new HnOaIdService());
        assertRead(run("HONOR"));
    }

    @Test
    public void anUnknownMakerKeepsTheHeldIdUnlessTheCommonServiceIsAllowed() {
        OaidState.oaid = "held";
        // With no source for this maker and the common service not allowed, the id already held is
        // kept and also written to storage.
        assertEquals("held", run("Fairphone"));
        assertEquals("held", stored());

        bind(new MsaIdService());
        // Once fallbackEnabled is set, the bound common service answers and replaces the held id
        // with a fresh UUID.
        OaidState.fallbackEnabled = true;
        assertRead(run("Fairphone"));
    }
}
