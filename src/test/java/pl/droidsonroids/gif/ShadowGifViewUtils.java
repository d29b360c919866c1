/*
 * Robolectric runs these bodies in place of GifViewUtils' static methods in any test configured
 * with this shadow; none of them reads its arguments or touches the view.
 */
package pl.droidsonroids.gif;

import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in: the host's replacement for the device's native GIF decoder of android-gif-drawable,
 * whose native library exists only on Android. GifImageView and GifImageButton then act as plain
 * ImageViews under Robolectric (no GIF decoding, default attributes).
 */
@Implements(GifViewUtils.class)
public class ShadowGifViewUtils {

    @Implementation
    protected static GifViewUtils.GifImageViewAttributes initImageView(ImageView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Always a fresh attributes object with its defaults; the attribute set and style ids
        // passed in are ignored.
        return new GifViewUtils.GifImageViewAttributes();
    }

    @Implementation
    protected static boolean setResource(ImageView view, boolean background, int resId) {
        // Always false, whatever the resource id or background flag.
        return false;
    }

    @Implementation
    protected static boolean setGifImageUri(ImageView imageView, Uri uri) {
        return false;
    }
}
