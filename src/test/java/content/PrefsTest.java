/*
 * Checks that Prefs returns null from getString before init, even when given a default, and that
 * values committed through edit() are read back after init opens the same named store again.
 */
package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void valuesSurviveAReopenOfTheStore() {
        Prefs.preferences = null;
        assertNull(Prefs.getString("k", "default"));
        Prefs.init(RuntimeEnvironment.getApplication(), "ad_prefs");
        Prefs.edit().putString("k", "v").putBoolean("b", true).putLong("l", 7L).commit();
        Prefs.init(RuntimeEnvironment.getApplication(), "ad_prefs");
        assertEquals("v", Prefs.getString("k", "default"));
        // For a missing key the second argument is what comes back, not the third.
        assertEquals("default", Prefs.getString("missing", "default", "ignored"));
        assertTrue(Prefs.getBoolean("b"));
        assertEquals(7L, Prefs.getLong("l"));
        assertEquals(3, Prefs.getInt("missing", 3));
    }
}
