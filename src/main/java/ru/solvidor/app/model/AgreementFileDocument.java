/*
 * Pairs a file document with a mutable agreed flag. The id comes from the wrapped document, and
 * the flag can be changed after construction.
 */
package ru.solvidor.app.model;

public class AgreementFileDocument {

    private final FileDocument mDocument;
    private boolean mAgreement;

    public AgreementFileDocument(FileDocument document, boolean agreement) {
        mDocument = document;
        mAgreement = agreement;
    }

    public String getId() {
        return mDocument.getId();
    }

    public FileDocument getDocument() {
        return mDocument;
    }

    public boolean isAgreement() {
        return mAgreement;
    }

    public void setAgreement(boolean agreement) {
        mAgreement = agreement;
    }
}
