/*
 * Declares Retrofit calls for scanned documents: listing uploaded scans and scan types, uploading
 * a file, confirming by SMS code and deleting a scan by type id.
 */
package ru.solvidor.app.backend.api;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.scans.ScanFileInfo;
import ru.solvidor.app.model.scans.ScanType;
import ru.solvidor.app.model.smev.CodeBody;

public interface ScansApi {

    @GET("scan/data/list")
    NewCall<List<ScanFileInfo>> getScanFileInfos();

    @GET("scan/dictionary/documentPhotoType")
    NewCall<List<ScanType>> getScanTypeList();


    /**
     * The type id is sent as a named part; the file part has no name in the annotation, so the
     * MultipartBody.Part passed in must carry its own name and file name.
     */
    @Multipart
    @POST("scan")
    NewCall<Void> uploadFile(@Part("documentPhotoTypeId") RequestBody descriptionString,
                             @Part MultipartBody.Part file);

    @GET("scan/smsCode")
    NewCall<ResponseBody> requestConfirmCode();

    @POST("scan/confirm")
    NewCall<Void> confirmCode(@Body CodeBody code);

    @DELETE("scan")
    NewCall<Void> deleteScan(@Query("documentPhotoTypeId") String documentPhotoTypeId);

}
