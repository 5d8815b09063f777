/*
 * Displays the auto-loan documents to sign in a RecyclerView and relays user actions to the
 * presenter. The factory stores the application id and a newly-created flag in the arguments.
 * createPresenter reads the flag once and clears it, so a presenter created later from the same
 * bundle treats the application as existing. Adapter callbacks for link clicks and checkbox
 * changes pass through unchanged, and the presenter pushes back the list and the button state.
 */
package ru.solvidor.app.controller.auto_loan.documents;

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
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.agreements.Content;

@ContentView(R.layout.screen_auto_loan_document_sign)
@ClickViews(R.id.button_get_code)
public class AutoLoanDocumentSignController extends BaseController<AutoLoanDocumentSignContract.Presenter>
        implements AutoLoanDocumentSignContract.View, AgreementAdapter.Callback {

    private static final String KEY_APPLICATION_ID = "applicationId";
    private static final String KEY_NEWLY_CREATED_APPLICATION = "applicationNewly";

    private Button mGetCodeButton;
    /**
     * Built with the sign-all label and row layout, and with this controller as the callback for
     * link and checkbox events.
     */
    private final AgreementAdapter mAgreementAdapter = new AgreementAdapter(
            R.string.label_sign_all_agreements_auto_loan,
            R.layout.item_agreement_sign_all_auto_loan,
            this
    );

    public static AutoLoanDocumentSignController newInstance(String applicationId, boolean newlyCreated) {
        Bundle args = new Bundle();
        args.putString(KEY_APPLICATION_ID, applicationId);
        args.putBoolean(KEY_NEWLY_CREATED_APPLICATION, newlyCreated);
        return new AutoLoanDocumentSignController(args);
    }

    public AutoLoanDocumentSignController(Bundle args) {
        super(args);
    }

    @Override
    public AutoLoanDocumentSignContract.Presenter createPresenter() {
        // Defaults to false when the key is absent from the arguments.
        boolean justCreated = getArgs().getBoolean(KEY_NEWLY_CREATED_APPLICATION, false);
        // Resetting the stored flag means only the first presenter uses the one-minute first wait
        // for individual conditions; any later presenter from these arguments polls after one
        // second.
        if (justCreated) {
            getArgs().putBoolean(KEY_NEWLY_CREATED_APPLICATION, false);
        }
        return new AutoLoanDocumentSignPresenter(this, getArgs().getString(KEY_APPLICATION_ID), justCreated);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Kept in a field because setGetCodeButtonEnabled toggles it whenever the presenter
        // recomputes whether the required agreements are approved.
        mGetCodeButton = (Button) findViewById(R.id.button_get_code);
        final RecyclerView mAgreementsRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_agreements);
        mAgreementsRecyclerView.setAdapter(mAgreementAdapter);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.documents_title);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the get-code button is handled here; any other id falls through to the base class.
        switch (view.getId()) {
            case R.id.button_get_code:
                mPresenter.onGetCodePressed();
                break;
            default:
                super.onClick(view);
        }
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    public void setGetCodeButtonEnabled(boolean enable) {
        mGetCodeButton.setEnabled(enable);
    }

    @Override
    public void setAgreements(List<Agreement> agreementList) {
        mAgreementAdapter.setList(agreementList);
    }

    @Override
    public void onLinkClicked(Agreement agreement, Content content) {
        mPresenter.onLinkClicked(agreement, content);
    }

    @Override
    public void onCheckChanged(Agreement agreement, boolean checkState) {
        mPresenter.onCheckAgreementChanged(agreement, checkState);
    }

}
