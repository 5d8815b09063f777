/*
 * Adapts a file document into an agreement of the individual-condition-file type. The document id
 * becomes the agreement id, and a single content entry is built from the document's title and id.
 */
package ru.solvidor.app.model;

import java.util.Collections;

import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.agreements.Content;

public class FileDocumentAgreement extends Agreement {

    private final FileDocument mDocument;

    public FileDocumentAgreement(FileDocument document, boolean agreement) {
        super(document.getId(), Type.INDIVIDUAL_CONDITION_FILE, agreement,
                Collections.singletonList(new Content(document.getTitle(), document.getId())));
        mDocument = document;
    }

    public FileDocument getDocument() {
        return mDocument;
    }
}
