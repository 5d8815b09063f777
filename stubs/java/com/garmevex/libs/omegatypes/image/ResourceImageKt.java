// Stand-in for the maker's omegatypes library, which no registry serves: images from drawable resources.
package com.garmevex.libs.omegatypes.image;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * Factory of drawable-resource images.
 */
public final class ResourceImageKt {

    private ResourceImageKt() {
    }

    /**
     * @return an image showing the drawable resource
     */
    public static Image from(Image.Companion companion, @DrawableRes int drawableRes) {
        return new ResourceImage(drawableRes);
    }

    /** An image from a drawable resource. */
    private static class ResourceImage extends Image {
        private final int mDrawableRes;

        ResourceImage(int drawableRes) {
            mDrawableRes = drawableRes;
        }

        @Override
        void applyImage(ImageView imageView) {
            imageView.setImageResource(mDrawableRes);
        }
    }
}
