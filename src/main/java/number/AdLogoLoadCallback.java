/*
 * An image loader callback for the splash template's logo: a loaded bitmap is set straight into
 * the logo view, and a failure is only logged under the BaseTemplate tag, so the view keeps what
 * it showed before.
 */
package number;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alimm.tanx.core.image.ImageLoader;
import com.alimm.tanx.core.image.util.ImageConfig;
import com.alimm.tanx.core.utils.LogUtils;

/**
 * Puts the loaded advertiser logo into the splash template's logo view.
 */
public final class AdLogoLoadCallback implements ImageLoader.Callback {
    public final ImageView logo;
    public final ImageConfig imageConfig;

    public AdLogoLoadCallback(ImageView logo, ImageConfig imageConfig) {
        this.logo = logo;
        this.imageConfig = imageConfig;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        logo.setImageBitmap(bitmap);
    }

    @Override
    public void onFailure(String msg) {
        LogUtils.e("BaseTemplate", "logo load failed: " + msg);
    }
}
