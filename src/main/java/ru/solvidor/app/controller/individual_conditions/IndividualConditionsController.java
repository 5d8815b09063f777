/*
 * Shows the individual-conditions step of a loan application and acts as the view for
 * IndividualConditionsPresenter. Its arguments carry NewLoanParameters, which the presenter pulls
 * through getNewLoanParameters. The presenter then pushes offer text, a document list, a view
 * state and the send button's enabled flag back through the setters. User input flows the other
 * way: the send button click, document taps and checkbox changes from the adapter, and the back
 * key are each forwarded to the presenter. The setters touch views found in onCreate, so they only
 * work after it has run.
 */
package ru.solvidor.app.controller.individual_conditions;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.RouterTransaction;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.AgreementFileDocumentAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.home.existing_loan.application.ApplicationLoanController;
import ru.solvidor.app.model.AgreementFileDocument;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.utils.StringUtils;

@ClickViews(R.id.button_send_code)
@ContentView(R.layout.screen_offer)
public class IndividualConditionsController
        extends BaseController<IndividualConditionsContract.Presenter>
        implements IndividualConditionsContract.View, AgreementFileDocumentAdapter.Callback {

    /**
     * Bundle key shared by newInstance and getNewLoanParameters; changing one without the other
     * makes the getter return null.
     */
    private static final String KEY_NEW_LOAN_PARAMETERS = "new_loan_parameters";

    /**
     * Created together with the field, so it already exists when onCreate attaches it to the list;
     * this controller is its callback for file clicks and check changes.
     */
    private final AgreementFileDocumentAdapter mDocumentsAdapter = new AgreementFileDocumentAdapter(this);

    private ViewGroup mFormalizationContainerViewGroup;
    private TextView mOfferTextView;
    private Button mSendCodeButton;

    public IndividualConditionsController(Bundle args) {
        super(args);
    }

    public static IndividualConditionsController newInstance(NewLoanParameters newLoanParameters) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_NEW_LOAN_PARAMETERS, newLoanParameters);
        return new IndividualConditionsController(bundle);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Looks up the views the setters rely on; until this runs, the three view fields are null.
        RecyclerView documentsRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_documents_list);
        documentsRecyclerView.setAdapter(mDocumentsAdapter);

        mOfferTextView = (TextView) findViewById(R.id.textview_offer);
        mFormalizationContainerViewGroup = (ViewGroup) findViewById(R.id.layout_formalization_container);
        mSendCodeButton = (Button) findViewById(R.id.button_send_code);
    }

    private void updateTextWithSpan(TextView textView, ClickableSpan clickableSpan) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        final String text = textView.getText().toString();
        textView.setText(StringUtils.createLinkSpannable(getColor(R.color.dodger_blue),
                text,
                text,
                true,
                clickableSpan));
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        getActionBarInterface().showBackButton();
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected IndividualConditionsContract.Presenter createPresenter() {
        return new IndividualConditionsPresenter(this);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.individual_conditions_title);
    }

    @Override
    public NewLoanParameters getNewLoanParameters() {
        return (NewLoanParameters) getArgs().getSerializable(KEY_NEW_LOAN_PARAMETERS);
    }

    @Override
    public void setOfferText(String offerText) {
        mOfferTextView.setText(offerText);
        // Null or empty text hides the view entirely, so no blank gap is left in the layout.
        mOfferTextView.setVisibility(TextUtils.isEmpty(offerText) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setViewState(IndividualConditionsContract.ViewState state) {
        // FORMULATION shows the formalization container and hides the send button, and every
        // FINISHED variant does the reverse; a null state would throw from the switch.
        switch (state) {
            case FORMULATION: {
                mSendCodeButton.setVisibility(View.GONE);
                mFormalizationContainerViewGroup.setVisibility(View.VISIBLE);
                break;
            }
            case FINISHED:
            case FINISHED_WITH_REFINANCE:
            case FINISHED_WITH_INSURANCE: {
                mSendCodeButton.setVisibility(View.VISIBLE);
                mFormalizationContainerViewGroup.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled here; any other id goes to the base handler.
        if (v.getId() == R.id.button_send_code) {
            mPresenter.requestSendCode();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void popCurrentController() {
        // Counts ApplicationLoanController entries on the back stack; only whether the count is
        // zero matters.
        int i = 0;
        for(RouterTransaction it: getRouter().getBackstack()) {
            if(it.controller() instanceof ApplicationLoanController) {
                i++;
            }
        }

        // With an application screen below, a normal pop returns to it. With none on the stack,
        // the root is replaced with the empty-loan screen instead.
        if(i != 0) {
            super.popCurrentController();
        } else {
            setRootEmptyLoanScreen(false);
        }
    }

    @Override
    public boolean handleBack() {
        // The presenter decides whether the back press is consumed; returning false lets the
        // Conductor router handle it in the usual way.
        return mPresenter.onBackPressed();
    }

    @Override
    public void setDocuments(List<AgreementFileDocument> documents) {
        mDocumentsAdapter.setList(documents);
    }

    @Override
    public void onFileClicked(AgreementFileDocument document) {
        mPresenter.requestOpenFileDocument(document);
    }

    @Override
    public void onCheckChanged(AgreementFileDocument document, boolean isChecked) {
        mPresenter.requestChangeAgreementFileDocument(document, isChecked);
    }

    @Override
    public void setSendEnabled(boolean isEnabled) {
        // Only the enabled state changes here; the button's visibility is governed by
        // setViewState.
        mSendCodeButton.setEnabled(isEnabled);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }
}
