/*
 * Manages scan documents for server-defined scan types. It merges the type list with uploaded-file
 * info into Scan objects, copies picked content into a per-type file in app storage, checks size
 * and image resolution, and uploads the file as multipart. The scan's type id is the key for
 * everything per upload: it names the local file, and it indexes the call kept for cancelling and
 * the media type kept for repeatUpload. Checks and uploads run on a cached thread pool, and errors
 * found there are posted to the main thread through a Handler.
 */
package ru.solvidor.app.data.repositories.scans;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import retrofit2.Retrofit;

import ru.solvidor.app.backend.api.ScansApi;
import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.callbacks.SmartProgressCallback;
import ru.solvidor.app.model.FileRequestBody;
import ru.solvidor.app.model.scans.Scan;
import ru.solvidor.app.model.scans.ScanFileInfo;
import ru.solvidor.app.model.scans.ScanType;
import ru.solvidor.app.model.smev.CodeBody;
import ru.solvidor.app.utils.CollectionUtils;

public class ScansRepository {

    /**
     * Minimum width and height in pixels; both sides must reach it, so 1920x1080 passes and
     * 1280x720 fails.
     */
    public static final int MIN_IMAGE_RESOLUTION = 1024;
    /**
     * Compared against the whole mebibytes left after the integer division in isFilesSizeSuitable.
     */
    public static final int MAX_FILE_SIZE_IN_MB = 10;

    private static final String FILE_FIELD_NAME = "file";
    private static final MediaType sTextPlainMediaType = MediaType.get("text/plain");
    private static final MediaType sJpegMediaType = MediaType.get("image/jpeg");
    private static final String PDF_TYPE = "pdf";
    /**
     * Matched as suffixes of the lowercased MIME type, so "image/jpeg" and "application/pdf" both
     * pass.
     */
    private static final String[] SUITABLE_FORMATS = new String[]{"bmp", "bitmap", "png", "jpg", "jpeg", PDF_TYPE};

    private final Context mContext;
    private final ScansApi mScansApi;
    /**
     * Runs file copying, size and resolution checks and call creation off the calling thread.
     */
    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();
    /**
     * Delivers errors found on pool threads to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** for canceling uploading */
    private final Map<String, Pair<NewCall, FileRequestBody>> mCallMap = Collections.synchronizedMap(new HashMap<>());
    /** for resending */
    private final Map<String, MediaType> mTypeMap = Collections.synchronizedMap(new HashMap<>());
    private final ContentResolver mContentProvider;

    public ScansRepository(Context context, Retrofit retrofit) {
        mContext = context;
        mContentProvider = context.getContentResolver();
        mScansApi = retrofit.create(ScansApi.class);
    }

    /**
     * Fetches the scan types first, then the uploaded file infos. It builds one Scan per type,
     * whose last flag tells whether any info carries that type id; for example, types A and B with
     * an info only for B give A false and B true. An error from either request goes to the
     * callback and ends the chain.
     */
    public void getScans(final Callback<List<Scan>> callback) {
        mScansApi.getScanTypeList().request(new Callback<List<ScanType>>() {
            @Override
            public void onDataFetched(final List<ScanType> types) {
                mScansApi.getScanFileInfos().request(new Callback<List<ScanFileInfo>>() {
                    @Override
                    public void onDataFetched(List<ScanFileInfo> infos) {
                        List<Scan> scans = new ArrayList<>();
                        for (ScanType type : types) {
                            ScanFileInfo fileInfo = CollectionUtils.firstOrNull(infos, it -> it.getScanTypeId().equals(type.getId()));
                            scans.add(new Scan(type.getId(), type.getDescription(), type.getHint(), fileInfo != null));
                        }
                        callback.onDataFetched(scans);
                    }

                    @Override
                    public void onError(DataError error) {
                        callback.onError(error);
                    }
                });
            }

            @Override
            public void onError(DataError error) {
                callback.onError(error);
            }
        });
    }

    public void deleteScan(Scan scan, Callback<Void> callback) {
        mScansApi.deleteScan(scan.getTypeId()).request(callback);
    }

    /**
     * Re-sends the file already stored under the scan's type id with the media type recorded on
     * the last upload. If none was recorded, the type is null and isNeedCheckResolution works it
     * out from the file.
     */
    public void repeatUpload(Scan scan, SmartProgressCallback<Void> callback) {
        File file = createFile(scan);
        uploadFile(scan, file, mTypeMap.get(scan.getTypeId()), callback);
    }

    /**
     * Rejects a null or unsupported uri at once on the caller's thread. Otherwise, on a pool
     * thread, it copies the content into the per-type file, overwriting any earlier copy, and
     * uploads it with the resolver's MIME type.
     */
    public void uploadFile(Scan scan, Uri uri, SmartProgressCallback<Void> callback) {
        if (uri == null) {
            callback.onError(new DataError(DataError.Type.INTERNAL, DataError.Codes.UNKNOWN));
            return;
        }
        if (!isFormatSuitable(uri)) {
            callback.onError(new DataError(DataError.Type.INTERNAL, DataError.Codes.FILE_FORMAT));
            return;
        }
        mExecutorService.execute(() -> {
            try {
                File file = createFile(scan.getTypeId());
                copyUriToFile(file, uri);
                final String type = mContext.getContentResolver().getType(uri);
                uploadFile(scan, file, MediaType.get(type), callback);
            } catch (IOException e) {
                mHandler.post(() -> callback.onError(new DataError(DataError.Type.INTERNAL,
                        DataError.Codes.FILE_NOT_FOUND)));
            } catch (OutOfMemoryError error) {
                mHandler.post(() -> callback.onError(new DataError(DataError.Type.INTERNAL,
                        DataError.Codes.UNKNOWN)));
            }
        });
    }

    /**
     * Returns false when the resolver knows no MIME type for the uri.
     */
    private boolean isFormatSuitable(Uri uri) {
        final String type = mContentProvider.getType(uri);
        if (type == null) {
            return false;
        }
        final String lowerCaseType = type.toLowerCase();
        for (String format: SUITABLE_FORMATS) {
            if (lowerCaseType.endsWith(format)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns without writing when the resolver gives no stream; otherwise streams all bytes into
     * the file, with both ends closed by try-with-resources.
     */
    private void copyUriToFile(File file, Uri src) throws IOException {
        InputStream inputStream = mContext.getContentResolver().openInputStream(src);
        if (inputStream == null) {
            return;
        }
        try (Source source = Okio.source(inputStream);
             BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(source);
        }
    }

    /**
     * Uploads a file already on disk, always labelled as JPEG.
     */
    public void uploadFile(Scan scan, File file, SmartProgressCallback<Void> callback) {
        if (file == null || !file.exists()) {
            callback.onError(new DataError(DataError.Type.INTERNAL, DataError.Codes.UNKNOWN));
            return;
        }
        uploadFile(scan, file, sJpegMediaType, callback);
    }

    /**
     * Records the media type for repeatUpload, then checks size before resolution on a pool
     * thread, so an oversized image reports FILE_TOO_BIG even if its resolution is also low. On
     * success, the call and its progress-reporting body are stored under the type id, replacing
     * any earlier entry, before the request starts.
     */
    private void uploadFile(Scan scan, File file, MediaType type, SmartProgressCallback<Void> callback) {
        if (type != null) {
            mTypeMap.put(scan.getTypeId(), type);
        }
        mExecutorService.execute(() -> {
            DataError error = null;
            if (!isFilesSizeSuitable(file)) {
                error = new DataError(DataError.Type.INTERNAL, DataError.Codes.FILE_TOO_BIG);
            } else if (isNeedCheckResolution(type, file) && !isFileResolutionSuitable(file)) {
                error = new DataError(DataError.Type.INTERNAL, DataError.Codes.FILE_RESOLUTION);
            }
            if (error != null) {
                // error was occurred; send error to the callback; return;
                DataError smartError = error;
                mHandler.post(() -> callback.onError(smartError));
                return;
            }
            // The type id travels as a plain-text part beside the file part.
            final RequestBody typeBody = RequestBody.create(sTextPlainMediaType, scan.getTypeId());
            final FileRequestBody fileBody = new FileRequestBody(RequestBody.create(type, file), callback);
            final MultipartBody.Part fileParam = MultipartBody.Part.createFormData(FILE_FIELD_NAME, file.getName(), fileBody);
            final NewCall call = mScansApi.uploadFile(typeBody, fileParam);
            mCallMap.put(scan.getTypeId(), new Pair<>(call, fileBody));
            call.request(callback);
        });
    }

    /**
     * The local copy lives in the app's internal files directory, named by the type id, so each
     * type holds one file.
     */
    public File createFile(Scan scan) {
        return createFile(scan.getTypeId());
    }

    private File createFile(String name) {
        return new File(mContext.getFilesDir(), name);
    }

    /**
     * Разрешение проверяется для всех файлов, кроме pdf.
     * Если тип не передан, он определяется по файлу; при неизвестном типе проверка не нужна.
     */
    private boolean isNeedCheckResolution(MediaType type, File file) {
        // With no type given, the MIME type is looked up for the file uri and mapped to an
        // extension. An unknown type or extension skips the check, and so does the extension
        // "pdf".
        if (type == null) {
            final Uri uri = Uri.fromFile(file);
            final String fileType = mContentProvider.getType(uri);
            if (fileType == null) {
                return false;
            }
            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileType);
            if (extensionFromMimeType == null) {
                return false;
            } else {
                return (!extensionFromMimeType.equalsIgnoreCase(PDF_TYPE));
            }
        } else {
            // A given type skips the check when its subtype contains "pdf", e.g.
            // "application/pdf".
            return !type.subtype().toLowerCase().contains(PDF_TYPE);
        }
    }

    /**
     * Integer division floors to whole mebibytes, so 11,000,000 bytes counts as 10 and passes,
     * while 11,534,336 bytes counts as 11 and fails.
     */
    private boolean isFilesSizeSuitable(File file) {
        return file.length() / 1024 / 1024 <= MAX_FILE_SIZE_IN_MB;
    }

    /**
     * Decodes only the bounds, not the pixels; a file that cannot be decoded leaves negative sizes
     * and fails.
     */
    private boolean isFileResolutionSuitable(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options.outWidth >= MIN_IMAGE_RESOLUTION && options.outHeight >= MIN_IMAGE_RESOLUTION;
    }

    /**
     * Cancels the latest call stored for the scan's type and clears the callback on its request
     * body; the map entry is left in place. Nothing happens if no upload was started for that
     * type.
     */
    public void cancelUploading(Scan scan) {
        Pair<NewCall, FileRequestBody> pair = mCallMap.get(scan.getTypeId());
        if (pair != null) {
            pair.first.cancel();
            pair.second.setCallback(null);
        }
    }

    /**
     * The raw response body is passed to the caller unparsed.
     */
    public void requestConfirmCode(SmartCallback<ResponseBody> callback) {
        mScansApi.requestConfirmCode().request(callback);
    }

    /**
     * Wraps the entered code in a request body.
     */
    public void confirmCode(String code, SmartCallback<Void> callback) {
        mScansApi.confirmCode(new CodeBody(code)).request(callback);
    }

    /**
     * Deletes the local per-type copy; the result of delete is ignored.
     */
    public void removeScanFile(final Scan scan) {
        final File scanFile = createFile(scan);
        scanFile.delete();
    }
}
