// Stand-in for Yandex MapKit's runtime, a map renderer SDK that no registry serves: an image for map objects.
package com.yandex.runtime.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * An image drawn for a map object.
 */
public abstract class ImageProvider {

    /**
     * @return a provider of the drawable resource
     */
    public static ImageProvider fromResource(Context context, @DrawableRes int drawableRes) {
        return new ImageProvider() {
            private Bitmap mBitmap;

            @Override
            public Bitmap getImage() {
                if (mBitmap == null) {
                    Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
                    int width = Math.max(1, drawable.getIntrinsicWidth());
                    int height = Math.max(1, drawable.getIntrinsicHeight());
                    mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    drawable.setBounds(0, 0, width, height);
                    drawable.draw(new Canvas(mBitmap));
                }
                return mBitmap;
            }
        };
    }

    /**
     * @return the image
     */
    public abstract Bitmap getImage();
}
