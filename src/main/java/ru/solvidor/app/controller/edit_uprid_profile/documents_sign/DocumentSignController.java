/*
 * Shows the agreements to sign in a recycler list and relays user actions to its presenter. The
 * long form travels in the argument bundle under one key, and the presenter is built with it.
 * Ticks from the adapter go to the presenter, which in turn enables or disables the get-code
 * button. Link taps open the agreement content in a web view.
 */
package ru.solvidor.app.controller.edit_uprid_profile.documents_sign;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.AgreementAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.agreements.Content;
import ru.solvidor.app.model.edit_profile.LongForm;

@ContentView(R.layout.screen_register_documents)
@ClickViews({R.id.button_get_code})
public class DocumentSignController extends BaseController<DocumentSignContract.Presenter>
        implements DocumentSignContract.View, AgreementAdapter.Callback {

    // Bundle key written by newInstance and read by getLongForm; both must use the same string.
    private static final String KEY_LONG_FORM = "long_form";

    private Button mGetCodeButton;

    // Built with this controller as callback, so check and link events from list rows come back
    // here.
    private final AgreementAdapter mAgreementAdapter = new AgreementAdapter(this);

    public static DocumentSignController newInstance(LongForm longForm) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_LONG_FORM, longForm);
        return new DocumentSignController(bundle);
    }

    public DocumentSignController(Bundle args) {
        super(args);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.documents_title);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected DocumentSignContract.Presenter createPresenter() {
        return new DocumentSignPresenter(this, getLongForm());
    }

    private LongForm getLongForm() {
        // The cast holds because newInstance stores a LongForm under this key.
        return (LongForm) getArgs().getSerializable(KEY_LONG_FORM);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The same id is listed in ClickViews, so its clicks arrive at onClick below.
        mGetCodeButton = findViewById(R.id.button_get_code);
        RecyclerView recyclerView = findViewById(R.id.recyclerview_agreements);
        recyclerView.setAdapter(mAgreementAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_get_code:
                mPresenter.onGetCodePressed();
                break;
            default:
                // Clicks on other views fall through to the base handling.
                super.onClick(view);
        }
    }

    @Override
    public void setSendButtonEnabled(boolean status) {
        mGetCodeButton.setEnabled(status);
    }

    @Override
    public void setAgreements(List<Agreement> agreements) {
        mAgreementAdapter.setList(agreements);
    }

    @Override
    public void onLinkClicked(Agreement agreement, Content content) {
        // Opens the content's link in a web view titled with the content's name.
        pushControllerAnimated(WebViewController.newInstance(content.getLink(), content.getName()));
    }

    @Override
    public void onCheckChanged(Agreement agreement, boolean checked) {
        mPresenter.onCheckChanged(agreement, checked);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }
}
