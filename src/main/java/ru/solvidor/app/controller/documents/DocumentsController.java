/*
 * Shows the documents list screen. It builds the adapter, forwards each tapped row to the
 * presenter and renders whatever list or page the presenter asks for. The presenter, not this
 * class, decides whether a tap opens a web page.
 */
package ru.solvidor.app.controller.documents;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.DocumentAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.model.Document;
import ru.solvidor.app.widget.DividerDecoration;

@ContentView(R.layout.screen_documents)
public class DocumentsController extends BaseController<DocumentsContract.Presenter> implements DocumentsContract.View, DocumentAdapter.OnSelectDocumentListener {

    private DocumentAdapter mAdapter;

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected DocumentsContract.Presenter createPresenter() {
        return new DocumentsPresenter(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The adapter is created and given this listener before it is attached, so showDocuments
        // can fill it later and row taps reach onClick.
        mAdapter = new DocumentAdapter();
        mAdapter.setOnSelectDocumentListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerview_documents_list);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), R.drawable.divider_margin_left));
    }

    @Override
    protected String getTitle() {
        return getString(R.string.documents_title);
    }

    @Override
    public void onClick(Document document) {
        mPresenter.onDocumentClicked(document);
    }

    @Override
    public void showDocumentInfoPage(String link, String title) {
        // Opens the link in a new web view controller pushed on top of this one, with the given
        // title.
        pushControllerAnimated(WebViewController.newInstance(link, title));
    }

    @Override
    public void showDocuments(List<Document> documentList) {
        mAdapter.setDocuments(documentList);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }
}
