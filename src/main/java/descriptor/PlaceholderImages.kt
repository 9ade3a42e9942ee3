/*
 * Supplies small bitmaps for the action button by decoding fixed Base64 image data held as
 * strings.
 */
package descriptor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object PlaceholderImages {

    fun downloadIcon(): Bitmap? {
        return decodeBase64("iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAH0lEQVR42mNgP5hAFcQwatCoQaMGjRo0atCoQQNvEAC8EpofMUY8WwAAAABJRU5ErkJggg==")
    }

    fun placeholderIcon(): Bitmap? {
        return decodeBase64("iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAHUlEQVR42mPooBJgGDVo1KBRg0YNGjVo1KCBNwgABvKWLvx8TQoAAAAASUVORK5CYII=")
    }

    /**
     * Decodes again on every call with no caching; BitmapFactory returns null if the bytes are not
     * a decodable image, which is why the result is nullable.
     */
    fun decodeBase64(base64: String): Bitmap? {
        return Base64.decode(base64, Base64.DEFAULT).let { bytes ->
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    }
}
