/*
 * Android screen that lists the agreements to accept and offers two buttons to continue
 * registration. It is a thin view: clicks, checkbox changes and back presses go to the
 * ApproveDocumentsPresenter it creates. The presenter answers through setAgreements,
 * setButtonsEnabled and showFillPrimaryDataScreen. Link taps inside an agreement open a web view
 * directly, without passing through the presenter. The buttons and the list adapter are wired in
 * onCreate, so the view methods depend on that having run first.
 */
package ru.solvidor.app.controller.uprid_registration.approve_documents;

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
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormController;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.agreements.Content;

@ContentView(R.layout.screen_register_main)
@ClickViews({R.id.button_enter_via_gos, R.id.button_enter_manually})
public class ApproveDocumentsController extends BaseController<ApproveDocumentsContract.Presenter>
        implements ApproveDocumentsContract.View, AgreementAdapter.Callback {

    // The adapter gets this controller as its Callback, so checkbox toggles and link taps come
    // back to onCheckChanged and onLinkClicked.
    private final AgreementAdapter mAdapter = new AgreementAdapter(this);
    private Button mGosButton;
    private Button mManualButton;

    public static ApproveDocumentsController newInstance() {
        return new ApproveDocumentsController(new Bundle());
    }

    public ApproveDocumentsController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        showCallMenu();

        // The buttons are kept in fields because setButtonsEnabled toggles both together. Calling
        // it before onCreate would hit a null field.
        mGosButton = findViewById(R.id.button_enter_via_gos);
        mManualButton = findViewById(R.id.button_enter_manually);

        RecyclerView recyclerView = findViewById(R.id.recyclerview_agreements);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        getActionBarInterface().showBackButton();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_registration);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected ApproveDocumentsContract.Presenter createPresenter() {
        return new ApproveDocumentsPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two ids listed in @ClickViews are expected here; any other id falls through and
        // is ignored.
        switch (v.getId()) {
            case R.id.button_enter_manually:
                mPresenter.onProceedManuallyPressed();
                break;
            case R.id.button_enter_via_gos:
                mPresenter.onProceedViaGosPressed();
                break;
        }
    }

    @Override
    public void setButtonsEnabled(boolean enabled) {
        mGosButton.setEnabled(enabled);
        mManualButton.setEnabled(enabled);
    }

    @Override
    public void showFillPrimaryDataScreen() {
        pushControllerAnimated(SmevFormController.newInstance());
    }

    @Override
    public void setAgreements(List<Agreement> agreements) {
        mAdapter.setList(agreements);
    }

    @Override
    public boolean handleBack() {
        return mPresenter.onBackPressed();
    }

    @Override
    public void onLinkClicked(Agreement agreement, Content item) {
        pushControllerAnimated(WebViewController.newInstance(item.getLink(), item.getName()));
    }

    @Override
    public void onCheckChanged(Agreement agreement, boolean isChecked) {
        mPresenter.onCheckChanged(agreement, isChecked);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }
}
