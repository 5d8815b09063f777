/*
 * Drives the agreement-approval step. start loads the agreement list from AgreementsRepository
 * once and caches it, so a restart shows the cached list instead of fetching again. Each proceed
 * button first signs the common agreements, which the isAgreementsSigned flag limits to one
 * successful call. It then runs a follow-up step: ESIA registration, or a SMEV availability check
 * that leads to the primary-data form. Checkbox changes update the cached Agreement objects and
 * work out again whether the buttons are enabled.
 */
package ru.solvidor.app.controller.uprid_registration.approve_documents;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.repositories.agreements_repository.AgreementsRepository;
import ru.solvidor.app.data.repositories.smev.SmevRepository;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.utils.ObjectUtils;

public class ApproveDocumentsPresenter extends BasePresenter<ApproveDocumentsContract.View> implements ApproveDocumentsContract.Presenter {

    private final SmevRepository mSmevRepository;
    private final AgreementsRepository mAgreementsRepository;

    /**
     * Null until the first successful load. After that it is the same list handed to the view, so
     * approvals set in onCheckChanged live on these objects.
     */
    private List<Agreement> mAgreementList;

    /**
     * Set after a successful sign call, so pressing a proceed button again skips signing.
     */
    private boolean isAgreementsSigned;

    public ApproveDocumentsPresenter(ApproveDocumentsContract.View view) {
        super(view);
        mSmevRepository = FastMoneyApplication.getInjection().getSmevRepository();
        mAgreementsRepository = FastMoneyApplication.getInjection().getAgreementsRepository();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.SMEV_APPROVE_DOCUMENTS;
    }

    @Override
    public void start() {
        super.start();
        if (mAgreementList == null) {
            requestAgreements();
        } else {
            onAgreementsLoaded(mAgreementList);
        }
    }

    private void requestAgreements() {
        mView.showProgressDialog();
        mAgreementsRepository.requestSmevAgreements(new SmartCallback<List<Agreement>>(mView) {
            @Override
            public void onSmartDataFetched(List<Agreement> data) {
                onAgreementsLoaded(data);
            }

            @Override
            public void onSmartError(DataError error) {
                // The dialog's repeat action calls requestAgreements again, so the user can retry
                // as many times as needed while the list stays null.
                mView.showMessageAndHideProgress(error.toText(), Text.from(R.string.label_repeat), (dialog, which) -> requestAgreements(), false);
            }
        });
    }

    private void onAgreementsLoaded(List<Agreement> list) {
        mView.hideProgressDialog();
        mAgreementList = list;
        mView.setAgreements(list);
        // Buttons are enabled only when Agreement.isAllRequiredApproved holds. For example, with
        // one required agreement unchecked, both buttons stay disabled.
        mView.setButtonsEnabled(Agreement.isAllRequiredApproved(list));
    }

    @Override
    public void onProceedViaGosPressed() {
        signAgreements(this::openEsiaRegistration);
    }

    @Override
    public void onProceedManuallyPressed() {
        signAgreements(this::checkSmevAvailability);
    }

    private void signAgreements(Runnable runnable) {
        // A null or empty list, or agreements already signed, skips the network call and runs the
        // follow-up step at once.
        if (ObjectUtils.isEmpty(mAgreementList) || isAgreementsSigned) {
            runnable.run();
        } else {
            mView.showProgressDialog();
            mAgreementsRepository.signCommonAgreements(mAgreementList, new SmartCallback<Void>(mView) {
                @Override
                public void onSmartDataFetched(Void data) {
                    // The progress dialog is left showing here and the follow-up step handles it;
                    // checkSmevAvailability, for example, shows it and later hides it.
                    isAgreementsSigned = true;
                    runnable.run();
                }

                @Override
                public void onSmartError(DataError error) {
                    mView.hideProgressDialog();
                    mView.showMessageAndHideProgress(error);
                }
            });
        }
    }

    private void checkSmevAvailability() {
        mView.showProgressDialog();
        mSmevRepository.requestSmevAvailability(new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void data) {
                mView.hideProgressDialog();
                mView.showFillPrimaryDataScreen();
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    @Override
    public void onCheckChanged(Agreement agreement, boolean isChecked) {
        // Changes the shared Agreement instance, then checks the whole cached list, so the button
        // state reflects every checkbox and not only this one.
        agreement.setApproved(isChecked);
        mView.setButtonsEnabled(Agreement.isAllRequiredApproved(mAgreementList));
    }

    @Override
    public boolean onBackPressed() {
        mView.showMessageAndHideProgress(
                Text.from(R.string.do_you_want_to_cancel_registration),
                Text.from(R.string.yes),
                (dialog, which) -> {
                    // Confirming clears loan applications and local user data, then resets
                    // navigation to the main screen. The result of the clear call is not awaited.
                    FastMoneyApplication.getInjection().getDataRepository().clearLoansApplications(new DefaultCallback<>());
                    FastMoneyApplication.getInjection().getLocalPreferences().clearUserData();
                    mView.setRootMainScreen();
                },
                Text.from(R.string.no), null, false);
        return true;
    }
}
