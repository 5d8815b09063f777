/*
 * Builds omegatypes Image values from a URL or a drawable resource id, and applies an Image to an
 * ImageView through the library's setImage extension, so Java callers need not touch the Kotlin
 * facade classes.
 */
package ru.solvidor.app.utils;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.garmevex.libs.omegatypes.image.Image;
import com.garmevex.libs.omegatypes.image.ImageKt;
import com.garmevex.libs.omegatypes.image.ResourceImageKt;
import com.garmevex.libs.omegatypes.image.UrlImage;

public class ImageUtils {

    public static Image from(String url) {
        return new UrlImage(url);
    }

    public static Image from(@DrawableRes int drawableRes) {
        return ResourceImageKt.from(Image.Companion, drawableRes);
    }

    public static void apply(ImageView imageView, Image image) {
        ImageKt.setImage(imageView, image);
    }
}
