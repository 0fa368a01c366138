package sylaza.live.transcribe;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GIF decoder is native code built for Android alone; under Robolectric a GifImageView shows
 * its src as a plain image instead.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    /**
     * Returning false reports that no GIF was set, so the view loads the resource as an ordinary
     * image.
     */
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
