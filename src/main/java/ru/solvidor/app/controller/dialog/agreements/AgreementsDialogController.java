/*
 * Shows a list of legal agreements to accept, taking the agreements and a snils string from its
 * argument bundle. The adapter reports item taps and the all-checked state, and both are forwarded
 * to the presenter. The presenter decides when the apply button is enabled, when to show an
 * agreement's text and when to close. On close, an optional listener is told about the acceptance
 * before the dialog leaves the router.
 */
package ru.solvidor.app.controller.dialog.agreements;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.LegalAgreementsAdapter;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.dialog.BaseDialogController;
import ru.solvidor.app.model.legal_agreements.LegalAgreement;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.utils.WebViewUtils;

@ContentView(R.layout.dialog_sign_agreements)
public class AgreementsDialogController extends BaseDialogController<AgreementsDialogContract.Presenter>
        implements AgreementsDialogContract.View, LegalAgreementsAdapter.Callback {

    private static final String KEY_AGREEMENTS = "agreements";
    private static final String KEY_SNILS = "snils";

    private LegalAgreementsAdapter mAgreementsAdapter;
    private Button mApplyButton;

    /**
     * Optional; when null, closeDialog only closes the dialog.
     */
    @Nullable
    private OnAgreementsApplyListener mAgreementsApplyListener;

    public AgreementsDialogController(Bundle args) {
        super(args);
    }

    /**
     * The list is copied into an ArrayList because putSerializable needs a Serializable value, so
     * later changes to the caller's list do not reach the bundle.
     */
    public static AgreementsDialogController newInstance(final List<LegalAgreement> agreements,
                                                         final String snils) {
        final Bundle args = new Bundle();
        args.putSerializable(KEY_AGREEMENTS, new ArrayList<>(agreements));
        args.putString(KEY_SNILS, snils);
        return new AgreementsDialogController(args);
    }

    @Override
    public void closeDialog() {
        // The listener runs before close(), while the dialog is still on the router.
        if (mAgreementsApplyListener != null) {
            mAgreementsApplyListener.onAgreementsApply();
        }
        close();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Hides any open keyboard each time the dialog is attached.
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mAgreementsAdapter = new LegalAgreementsAdapter();
        // The adapter calls back into this controller, which forwards each event to the presenter.
        mAgreementsAdapter.setCallback(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_agreements);
        recyclerView.setAdapter(mAgreementsAdapter);

        mApplyButton = (Button) findViewById(R.id.button_apply);
        mApplyButton.setOnClickListener(this);
    }

    @Override
    public List<LegalAgreement> getAgreements() {
        return (List<LegalAgreement>) getArgs().getSerializable(KEY_AGREEMENTS);
    }

    @Override
    public String getSnils() {
        // Reads the value stored by putString; a String is Serializable, so the cast holds.
        return (String) getArgs().getSerializable(KEY_SNILS);
    }

    @Override
    protected AgreementsDialogContract.Presenter createPresenter() {
        return new AgreementsDialogPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Only the apply button is handled and super is not called, so shadow taps reach no close
        // logic and this dialog does not close on outside taps.
        if (v.getId() == R.id.button_apply) {
            mPresenter.onApplyButtonClick();
        }
    }

    @Override
    public void onAgreementClick(LegalAgreement agreement) {
        mPresenter.onAgreementClick(agreement);
    }

    @Override
    public void onAgreementsCheck(boolean allChecked) {
        mPresenter.onAgreementsCheck(allChecked);
    }

    public void setOnAgreementsApplyListener(@Nullable final OnAgreementsApplyListener listener) {
        mAgreementsApplyListener = listener;
    }

    @Override
    public void setApplyButtonEnabled(boolean enabled) {
        mApplyButton.setEnabled(enabled);
    }


    @Override
    public void showAgreementDetails(LegalAgreement agreement) {
        final Context context = getContext();

        // There is no context once the controller is detached; the tap is then dropped without
        // showing anything.
        if (context == null) {
            return;
        }

        final View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_agreement_offer_details, null);
        final WebView webView = view.findViewById(R.id.webview_content);
        WebViewUtils.loadData(webView, agreement.getContent());

        // The alert is not cancelable, so only the Close button, which has no listener of its own,
        // dismisses it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AgreementDetailsAlert)
                .setCancelable(false)
                .setTitle(agreement.getTitle())
                .setPositiveButton(R.string.label_close, null)
                .setView(view);

        showMessage(builder);
    }

    @Override
    public void setData(List<LegalAgreement> agreements) {
        mAgreementsAdapter.setAgreements(agreements);
    }

    public interface OnAgreementsApplyListener {
        void onAgreementsApply();
    }
}
