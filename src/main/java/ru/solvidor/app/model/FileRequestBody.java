/*
 * Wraps another request body to report upload progress as whole percentages. The first write goes
 * straight through without counting. Each later write counts bytes through a forwarding sink and
 * posts any changed percentage to the main thread. Content type and length come from the wrapped
 * body.
 */
package ru.solvidor.app.model;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import ru.solvidor.app.data.callbacks.SmartProgressCallback;

public class FileRequestBody extends RequestBody {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private boolean mIsFirstWrite = true;

    private SmartProgressCallback mCallback;
    private final RequestBody mBody;
    /**
     * Last reported percentage, kept across writes; only a value that differs from it is posted.
     */
    private int mLastProgress;


    public FileRequestBody(RequestBody body, SmartProgressCallback callback) {
        mBody = body;
        mCallback = callback;
    }

    /**
     * Can replace or clear the callback during an upload. Pending posts read the field when they
     * run, not when they were queued.
     */
    public void setCallback(SmartProgressCallback callback) {
        mCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (mIsFirstWrite) {
            mIsFirstWrite = false;
            mBody.writeTo(sink);
            return;
        }

        BufferedSink progressSink = Okio.buffer(new CountingSink(sink));
        mBody.writeTo(progressSink);
        progressSink.flush();
    }

    private final class CountingSink extends ForwardingSink {

        private long bytesWritten = 0;

        public CountingSink(Sink sink) {
            super(sink);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;

            // The content length must be known and positive here. For example, 250000 of 1000000
            // bytes gives 25. Multiplying before dividing keeps small fractions from truncating to
            // 0.
            final long contentLength = contentLength();
            final int progress = (int) (bytesWritten * 100 / contentLength);

            // Posts only when the whole percentage changes, so a write posts at most once per
            // percentage step rather than once per chunk.
            if (mLastProgress != progress && mCallback != null) {
                mLastProgress = progress;
                // Posted to the main looper, so the callback never runs on the upload thread. A
                // report that runs after the callback was cleared is dropped.
                sHandler.post(() -> {
                    if (mCallback != null) {
                        mCallback.onProgressUpdated(progress);
                    }
                });
            }
        }
    }

}
