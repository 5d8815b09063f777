// Stand-in for the maker's omegatypes library, which no registry serves: the switch to a Glide-backed URL image loader.
package com.garmevex.libs.omegatypes.image;

import android.util.Log;

/**
 * Would hand URL images to Glide; no image loader links here, so selecting it only logs.
 */
public final class GlideImagesProcessor {

    /** Holder of the static entry points. */
    public static final Companion Companion = new Companion();

    private GlideImagesProcessor() {
    }

    /** The companion object of the processor. */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Makes this processor the one URL images use (here: logs that URL images stay blank).
         */
        public void setAsCurrentImagesProcessor() {
            Log.i("GlideImagesProcessor", "No image loader links here: URL images show nothing");
        }
    }
}
