/*
 * Declares Retrofit calls for documents: a general document list, the list of the user's
 * individual files, and the content of one file requested by its id.
 */
package ru.solvidor.app.backend.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.solvidor.app.backend.new_call.NewCall;
import ru.solvidor.app.model.Document;
import ru.solvidor.app.model.IndividualDocument;
import ru.solvidor.app.model.IndividualDocumentFile;

public interface DocumentsApi {

    @GET("documents")
    NewCall<List<Document>> getDocuments();

    @GET("filesList")
    NewCall<List<IndividualDocument>> getIndividualDocuments();

    @GET("fileContent")
    NewCall<IndividualDocumentFile> getIndividualDocumentFile(@Query("FileId") String FileId);

}
