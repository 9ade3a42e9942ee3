/*
 * Checks BrandUtils' maker tests against values set through ShadowBuild and
 * ShadowSystemProperties, and that ProviderSelector picks a provider only once the system property
 * is present.
 */
package compute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import code.ProviderSelector;
import component.PackageIdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class BrandUtilsTest {

    @Test
    public void honorIsKnownByItsBrandOrItsManufacturer() {
        ShadowBuild.setBrand("google");
        ShadowBuild.setManufacturer("Google");
        // Neither field matches here. Below, the brand alone matches in upper case, and then the
        // manufacturer alone matches in lower case with the brand empty.
        assertFalse(BrandUtils.isHonor());
        ShadowBuild.setBrand("HONOR");
        assertTrue(BrandUtils.isHonor());
        ShadowBuild.setBrand("");
        ShadowBuild.setManufacturer("honor");
        assertTrue(BrandUtils.isHonor());
    }

    @Test
    public void emuiIsKnownByItsSystemPropertyAndThenGetsHuaweisIdProvider() {
        ShadowBuild.setManufacturer("HONOR");
        assertFalse(BrandUtils.isEmui());
        // An unset property reads as the empty string, and with it select() gives null for this
        // manufacturer.
        assertEquals("", SystemPropertyReaders.reader.getProperty("ro.build.version.emui"));
        assertNull(ProviderSelector.select(RuntimeEnvironment.getApplication()));

        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.0.0");
        assertTrue(BrandUtils.isEmui());
        assertEquals("EmotionUI_10.0.0", SystemPropertyReaders.reader.getProperty("ro.build.version.emui"));
        // Once the property is set, select() returns a PackageIdProvider for the package named
        // here.
        assertEquals("com.huawei.hwid", ((PackageIdProvider) ProviderSelector.select(RuntimeEnvironment.getApplication())).packageName);
    }
}
