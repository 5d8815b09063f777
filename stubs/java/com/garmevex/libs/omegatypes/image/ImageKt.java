// Stand-in for the maker's omegatypes library, which no registry serves: the Java facade of its Image helpers.
package com.garmevex.libs.omegatypes.image;

import android.widget.ImageView;

/**
 * Helpers for {@link Image}.
 */
public final class ImageKt {

    private ImageKt() {
    }

    /**
     * Shows the image in the view; a null image clears it.
     */
    public static void setImage(ImageView imageView, Image image) {
        if (image == null) {
            imageView.setImageDrawable(null);
        } else {
            image.applyImage(imageView);
        }
    }
}
