/*
 * Pairs the documents screen's view and presenter: the view renders the list and opens a page for
 * a link and title, while the presenter receives the taps.
 */
package ru.solvidor.app.controller.documents;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.Document;

public interface DocumentsContract {
    interface View extends BaseView<Presenter> {

        void showDocumentInfoPage(String link, String title);

        void showDocuments(List<Document> documentList);
    }

    interface Presenter extends IBasePresenter {
        void onDocumentClicked(Document document);

    }
}
