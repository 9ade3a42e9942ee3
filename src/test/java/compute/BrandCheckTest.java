package compute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class BrandCheckTest {

    @Test
    public void brandAndSystemPropertyChecksAnswer() {
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_11");
        assertEquals("EmotionUI_11", SystemPropertyReaders.reader.getProperty("ro.build.version.emui"));
        assertTrue(BrandUtils.isEmui());
        ShadowSystemProperties.override("ro.build.version.emui", "");
        assertFalse(BrandUtils.isEmui());
        assertEquals("", SystemPropertyReaders.reader.getProperty("no.such.property"));

        ShadowBuild.setBrand("google");
        ShadowBuild.setManufacturer("Honor Device Co.");
        assertTrue(BrandUtils.isHonor());
        ShadowBuild.setManufacturer("HUAWEI");
        assertFalse(BrandUtils.isHonor());
        ShadowBuild.setBrand("HONOR");
        assertTrue(BrandUtils.isHonor());
    }
}
