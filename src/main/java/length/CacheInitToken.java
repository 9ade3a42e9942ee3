package length;

import android.content.Context;
import android.widget.Toast;

/**
 * The Toast wrapper H5Activity calls: each name returns a Toast made from the text (and duration).
 */
public class CacheInitToken {

    public static Toast add(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast access(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast action(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
