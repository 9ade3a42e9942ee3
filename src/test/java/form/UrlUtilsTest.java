/*
 * Round-trips a map of scheme, host, path and query parameters through UrlUtils.buildUrl and
 * parseUrl, and checks that a map without a path, or a string with no scheme, yields an empty
 * result.
 */
package form;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void aBuiltUrlParsesBackToItsParts() {
        Map<String, String> parts = new HashMap<>();
        parts.put("scheme", "hap");
        parts.put("host", "app");
        parts.put("path", "/com.example.game/level");
        parts.put("name", "a b&c");
        String url = UrlUtils.buildUrl(parts);
        // Keys other than scheme, host and path become form-encoded query parameters: the space
        // turns into + and the ampersand into %26.
        assertEquals("hap://app/com.example.game/level?name=a+b%26c", url);
        assertEquals(parts, UrlUtils.parseUrl(url));
    }

    @Test
    public void withoutSchemeHostOrPathThereIsNoUrl() {
        Map<String, String> parts = new HashMap<>();
        parts.put("scheme", "hap");
        parts.put("host", "app");
        assertEquals("", UrlUtils.buildUrl(parts));
        assertEquals(new HashMap<>(), UrlUtils.parseUrl("no-scheme"));
    }
}
