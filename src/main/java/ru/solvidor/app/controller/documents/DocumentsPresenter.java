/*
 * Loads the documents list in two stages, common documents first and then individual ones, and
 * hands the merged list to the view. start reuses the cached list when it is not empty, so
 * returning to the screen does not refetch. Taps on individual documents call requestOpenFile with
 * the file id. Other documents open their link in a web page.
 */
package ru.solvidor.app.controller.documents;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.LoanRetriever;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.Document;
import ru.solvidor.app.model.IndividualDocument;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.utils.ObjectUtils;

public class DocumentsPresenter extends BasePresenter<DocumentsContract.View> implements DocumentsContract.Presenter {

    private final DataRepository mDataRepository;
    private final LoanRetriever mLoanRetriever;

    private List<Document> mDocumentList;

    private Loan mCurrentLoan;

    public DocumentsPresenter(DocumentsContract.View view) {
        super(view);

        mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
        mLoanRetriever = FastMoneyApplication.getInjection().getLoanRetriever();
    }

    @Override
    public void start() {
        super.start();

        // When ObjectUtils reports the cached list empty, both requests run again; otherwise the
        // cached list is shown without a request.
        if (ObjectUtils.isEmpty(mDocumentList))
            requestDocuments();
        else
            showDocuments(mDocumentList);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.DOCUMENTS;
    }

    private void requestDocuments() {
        mView.showProgressDialog();

        // The progress dialog opened above is closed only through showDocuments, which each
        // success and error path below reaches.
        mDataRepository.getDocument(new SmartCallback<List<Document>>(mView) {
            @Override
            public void onSmartDataFetched(List<Document> documents) {
                // A null answer becomes an empty mutable list, because requestIndividualDocuments
                // inserts into it.
                mDocumentList = documents != null ? documents : new ArrayList<>();
                requestIndividualDocuments();
            }

            @Override
            public void onSmartError(DataError error) {
                showDocuments(mDocumentList);
            }
        });
    }

    @Override
    public void onDocumentClicked(Document document) {
        if (document.isIndividual()) {
            requestOpenFile(document.getFileId());
        } else {
            mView.showDocumentInfoPage(document.getLink(), document.getTitle());
        }
    }

    private void requestIndividualDocuments() {
        mDataRepository.getIndividualDocuments(new SmartCallback<List<IndividualDocument>>(mView) {

            @Override
            public void onSmartDataFetched(List<IndividualDocument> documentList) {
                if (documentList != null && !documentList.isEmpty()) {
                    for (IndividualDocument document : documentList) {
                        // Each individual document goes to index 0, so they end up ahead of the
                        // common ones in reverse order: for [A, B] the list becomes B, A, then the
                        // common documents.
                        mDocumentList.add(0, IndividualDocument.convertToDocument(document));
                    }
                }
                showDocuments(mDocumentList);
            }


            @Override
            public void onSmartError(DataError error) {
                showDocuments(mDocumentList);
            }
        });
    }

    private void showDocuments(List<Document> documentList) {
        mView.hideProgressDialog();

        mView.showDocuments(documentList);
    }
}
