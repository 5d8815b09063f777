// Stand-in for the maker's omegatypes library, which no registry serves: an image at a URL.
package com.garmevex.libs.omegatypes.image;

import android.util.Log;
import android.widget.ImageView;

/**
 * An image loaded from a URL. No image loader links here, so it shows nothing and logs the URL.
 */
public class UrlImage extends Image {

    private final String mUrl;

    /**
     * @param url address of the image
     */
    public UrlImage(String url) {
        mUrl = url;
    }

    /**
     * @return the address of the image
     */
    public String getUrl() {
        return mUrl;
    }

    @Override
    void applyImage(ImageView imageView) {
        imageView.setImageDrawable(null);
        Log.i("UrlImage", "No image loader: not loading " + mUrl);
    }
}
