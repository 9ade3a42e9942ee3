/*
 * Robolectric tests for reading a device id through the provider that ProviderSelector picks from
 * the manufacturer in Build. Each test sets the maker with ShadowBuild and then makes the matching
 * service, package or content provider visible. fetch() routes a service class to the binder from
 * its own onBind, and the provider helper registers a content provider under its authority.
 * IdSession wraps an AppEnv and reports whether the maker is supported. Through IdFetchTask it
 * fetches an id and stores it as JSON in its preferences, which a later session reads back as its
 * result.
 */
package compile;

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
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;

import code.ProviderSelector;
import com.asus.msa.SupplementaryDID.SupplementaryDIDService;
import com.heytap.openid.IdentifyService;
import com.huawei.hwid.OpenIdsService;
import com.meizu.flyme.openidsdk.OpenIdProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class IdSessionTest {
    /**
     * The lowercase 8-4-4-4-12 hex form of a UUID, which every fetched id is expected to match.
     */
    private static final String UUID_FORM = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Makes bindService call onServiceConnected at once on the calling thread, so a fetch does
        // not wait on a later callback.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    /**
     * Registers the provider twice: Robolectric creates it for its authority, and the shadow
     * package manager lists it so that a lookup by authority finds it.
     */
    private void installMeizuProvider() {
        Robolectric.setupContentProvider(OpenIdProvider.class, "com.meizu.flyme.openidsdk");
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.meizu.flyme.openidsdk";
        info.packageName = "com.meizu.flyme.openidsdk";
        info.name = OpenIdProvider.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
    }

    /**
     * Puts a package with the given long version code into the shadow package manager, which the
     * support checks below depend on.
     */
    private void install(String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String fetch(String manufacturer, Service service) {
        ShadowBuild.setManufacturer(manufacturer);
        // Whatever component is bound receives the binder from the service's own onBind, so the
        // provider talks to it in process through its binder interface.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service.getClass()), service.onBind(new Intent()));
        return ProviderSelector.select(app).fetchId(app).id;
    }

    @Test
    public void theSessionFetchesAndStoresTheIdAsJsonAndKeepsTheStoredOneWhenAFetchFails() throws Exception {
        ShadowBuild.setManufacturer("Meizu");
        installMeizuProvider();
        IdSession session = new IdSession(new IdSession.AppEnv(app));
        assertTrue(session.supported);

        // The first fetch gives a UUID-form id with a query count of 1 and stores it under the key
        // oaid as JSON holding id and requestId.
        IdCache first = (IdCache) new IdFetchTask(session).call();
        assertTrue(first.id.matches(UUID_FORM));
        assertEquals(1, first.queryTimes.intValue());
        JSONObject saved = new JSONObject(session.prefs.preferences.getString("oaid", null));
        assertEquals(first.id, saved.getString("id"));
        assertEquals(first.requestId, saved.getString("requestId"));

        // the next fetch keeps the request id and counts the query
        IdCache second = (IdCache) new IdFetchTask(session).call();
        assertEquals(first.requestId, second.requestId);
        assertEquals(2, second.queryTimes.intValue());

        // a maker whose provider is not on this device fetches nothing: the stored id stays the result
        ShadowBuild.setManufacturer("nubia");
        IdSession next = new IdSession(new IdSession.AppEnv(app));
        // call() returns null when nothing is fetched, but the new session's result still holds
        // the id stored by the first session.
        assertNull(new IdFetchTask(next).call());
        assertEquals(first.id, next.result.id);
    }

    @Test
    public void eachMakersProviderReadsItsServiceThroughItsBinderInterface() {
        assertTrue(fetch("HUAWEI", new OpenIdsService()).matches(UUID_FORM));
        assertTrue(fetch("asus", new SupplementaryDIDService()).matches(UUID_FORM));
        // the OpenID service wants the app's signature digest beside its package
        assertNull(fetch("OPPO", new IdentifyService()));
        // A three-byte signature on the app's own package info is enough for the fetch to succeed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
        assertTrue(fetch("OPPO", new IdentifyService()).matches(UUID_FORM));
        // This maker's id is read with no service bound by the test.
        ShadowBuild.setManufacturer("Xiaomi");
        assertTrue(ProviderSelector.select(app).fetchId(app).id.matches(UUID_FORM));
    }

    @Test
    public void aProviderIsSupportedOnlyWhenItsServiceIsOnTheDevice() {
        // Unsupported until the service's package is installed.
        ShadowBuild.setManufacturer("asus");
        assertFalse(ProviderSelector.select(app).isSupported(app));
        install("com.asus.msa.SupplementaryDID", 1);
        assertTrue(ProviderSelector.select(app).isSupported(app));

        ShadowBuild.setManufacturer("OPPO");
        // A version code of 0 is not enough; the same package at version 2 is.
        install("com.heytap.openid", 0);
        assertFalse(ProviderSelector.select(app).isSupported(app));
        install("com.heytap.openid", 2);
        assertTrue(ProviderSelector.select(app).isSupported(app));

        // This maker needs its content provider registered rather than a package.
        ShadowBuild.setManufacturer("Meizu");
        assertFalse(ProviderSelector.select(app).isSupported(app));
        installMeizuProvider();
        assertTrue(ProviderSelector.select(app).isSupported(app));

        // A maker with no provider: select() gives null, and a new session reports itself
        // unsupported.
        ShadowBuild.setManufacturer("Fairphone");
        assertNull(ProviderSelector.select(app));
        assertFalse(new IdSession(new IdSession.AppEnv(app)).supported);
    }
}
