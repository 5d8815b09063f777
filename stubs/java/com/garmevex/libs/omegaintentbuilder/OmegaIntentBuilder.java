// Stand-in for the maker's omegaintentbuilder library, which no registry serves: builders of common intents.
package com.garmevex.libs.omegaintentbuilder;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.garmevex.libs.omegaintentbuilder.handlers.IntentHandler;

/**
 * Entry points of the intent builders.
 */
public final class OmegaIntentBuilder {

    private OmegaIntentBuilder() {
    }

    /**
     * @return a builder of a camera intent
     */
    public static PhotoCaptureBuilder photoCapture() {
        return new PhotoCaptureBuilder();
    }

    /**
     * @return a builder of a content-picking intent
     */
    public static PickBuilder pick() {
        return new PickBuilder();
    }

    /**
     * @return a builder of an intent opening the URL
     */
    public static WebBuilder web(String url) {
        return new WebBuilder(url);
    }

    /** Builds MediaStore.ACTION_IMAGE_CAPTURE writing into a file URI. */
    public static final class PhotoCaptureBuilder {
        private Uri mFile;

        /**
         * Sets where the camera writes the photo.
         */
        public PhotoCaptureBuilder file(Uri file) {
            mFile = file;
            return this;
        }

        /**
         * @return the camera intent, with read and write grants on the output URI
         */
        public Intent createIntent(Context context) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (mFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mFile);
                intent.setClipData(ClipData.newRawUri("", mFile));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            return intent;
        }
    }

    /** Builds Intent.ACTION_GET_CONTENT. */
    public static final class PickBuilder {
        private String mType = "*/*";
        private boolean mMultiply;

        /**
         * Picks any file.
         */
        public PickBuilder file() {
            mType = "*/*";
            return this;
        }

        /**
         * Allows or forbids picking several items.
         */
        public PickBuilder multiply(boolean multiply) {
            mMultiply = multiply;
            return this;
        }

        /**
         * @return the picking intent
         */
        public Intent createIntent(Context context) {
            return new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(mType)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMultiply);
        }
    }

    /** Builds Intent.ACTION_VIEW of a URL. */
    public static final class WebBuilder {
        private final String mUrl;

        WebBuilder(String url) {
            mUrl = url;
        }

        /**
         * @return the viewing intent
         */
        public Intent createIntent(Context context) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        }

        /**
         * @return a handler that starts the viewing intent from the context
         */
        public IntentHandler createIntentHandler(Context context) {
            return new IntentHandler(context, createIntent(context));
        }
    }
}
