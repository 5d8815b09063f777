// Stand-in for the maker's omegatypes library, which no registry serves: an image given now and shown in an ImageView later.
package com.garmevex.libs.omegatypes.image;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * An image source (a drawable resource or a URL) that can be shown in an ImageView.
 */
public abstract class Image implements Serializable {

    /** Receiver of the factory helpers (see {@link ResourceImageKt#from(Companion, int)}). */
    public static final Companion Companion = new Companion();

    /**
     * Shows this image in the view.
     */
    abstract void applyImage(ImageView imageView);

    /** The companion object that the factory helpers extend. */
    public static final class Companion {
        private Companion() {
        }
    }
}
