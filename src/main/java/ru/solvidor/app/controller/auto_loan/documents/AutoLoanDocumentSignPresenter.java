/*
 * Builds and manages the documents the user must accept before requesting a signing code. Two
 * sources feed it: the common agreements from the agreements repository, and the individual
 * conditions files, which are both polled through a handler runnable and delivered by a real-time
 * subscription. Only when both are present does checkAndUpdateFullAgreementsList merge them, put
 * the sign-all row first and push the list to the view. Checkbox changes keep the sign-all row and
 * the get-code button consistent. Get code requests an SMS code and opens the confirmation screen,
 * and finish stops polling and unsubscribes.
 */
package ru.solvidor.app.controller.auto_loan.documents;

import android.util.Log;

import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.auto_loan.confirm.AutoLoanConfirmCodeController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormContract;
import ru.solvidor.app.controller.uprid_registration.smev_form.SmevFormController;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.repositories.agreements_repository.AgreementsRepository;
import ru.solvidor.app.model.FileDocumentAgreement;
import ru.solvidor.app.model.IndividualConditions;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.agreements.Content;
import ru.solvidor.app.model.smev.SmevError;
import ru.solvidor.app.utils.CollectionUtils;
import ru.solvidor.app.utils.SmsCodeUtils;
import ru.solvidor.app.utils.TextUtils;

public class AutoLoanDocumentSignPresenter extends BasePresenter<AutoLoanDocumentSignContract.View>
        implements AutoLoanDocumentSignContract.Presenter {

    private static final String TAG = AutoLoanDocumentSignPresenter.class.getSimpleName();

    /**
     * First poll delay for a newly created application; an existing one is polled after one
     * second, and a not-ready answer or a failed poll is retried every 15 seconds.
     */
    private static final long DELAY_IN_MILLIS_FIRST_WAIT = TimeUnit.MINUTES.toMillis(1);
    private static final long DELAY_IN_MILLIS_LAST_WAIT = TimeUnit.SECONDS.toMillis(1);
    private static final long DELAY_IN_MILLIS_RETRY = TimeUnit.SECONDS.toMillis(15);
    /**
     * Extra row shown first in the list; it is never added to mOriginalAgreementList, so it is not
     * passed on for signing.
     */
    private final Agreement mSignAllAgreement = new Agreement(
            "signAllAgreement",
            Agreement.Type.SIGN_ALL,
            false
    );

    private boolean mNewlyCreatedApplication;
    private List<Agreement> mCommonAgreementList;
    /**
     * Starts as an empty list so onCheckAgreementChanged has a non-null list to send before both
     * sources have arrived.
     */
    private List<Agreement> mFullAgreementList = Collections.emptyList();
    private List<Agreement> mOiuAgreementList;
    /**
     * Common agreements followed by the conditions files, without the sign-all row; it stays null
     * until both sources arrive, and start uses that to decide whether to fetch.
     */
    private List<Agreement> mOriginalAgreementList;
    /**
     * Set once from the first usable individual conditions; once it is non-null, later deliveries
     * and failed polls are ignored.
     */
    private IndividualConditions mIndividualConditions;
    private final String mApplicationId;

    /**
     * A single runnable instance, so removeCallbacks can cancel whatever poll is queued before
     * another is posted.
     */
    private final Runnable mRequestIndividualConditionsRunnable = this::requestIndividualConditions;

    /**
     * Real-time callbacks are kept in fields so finish can unsubscribe the same instances.
     */
    private final Callback<List<SmevError>> mErrorRealTimeCallback = new DefaultCallback<List<SmevError>>() {
        @Override
        public void onDataFetched(List<SmevError> data) {
            onSmevError(data);
        }
    };

    private final Callback<IndividualConditions> mOiuCallback = new DefaultCallback<IndividualConditions>() {
        @Override
        public void onDataFetched(IndividualConditions data) {
            onIndividualConditionsReceived(data);
        }
    };

    public AutoLoanDocumentSignPresenter(AutoLoanDocumentSignContract.View view,
                                         String applicationId, boolean newlyCreatedApplication) {
        super(view);
        mApplicationId = applicationId;
        mNewlyCreatedApplication = newlyCreatedApplication;
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.AUTO_LOAN_DOCUMENTS;
    }

    @Override
    public void start() {
        super.start();
        loadPreferences();
        // A presenter that already has the merged list only recomputes the button state instead of
        // fetching again.
        if (mOriginalAgreementList == null) {
            requestAgreements();
            mView.setGetCodeButtonEnabled(false);
        } else {
            mView.setGetCodeButtonEnabled(Agreement.isAllRequiredApproved(mOriginalAgreementList));
        }
        subscribeEvents();
    }

    private void requestAgreements() {
        requestCommonAgreements();
        // Common agreements are requested at once; the first conditions poll runs after 60000 ms
        // for a new application, otherwise after 1000 ms.
        final long checkOiuDelay = mNewlyCreatedApplication ? DELAY_IN_MILLIS_FIRST_WAIT : DELAY_IN_MILLIS_LAST_WAIT;
        mHandler.postDelayed(mRequestIndividualConditionsRunnable, checkOiuDelay);
    }

    private void requestIndividualConditions() {
        // Clears any other queued poll so at most one stays pending.
        mHandler.removeCallbacks(mRequestIndividualConditionsRunnable);
        mDataRepository.requestIndividualConditions(mApplicationId,
                new SmartCallback<IndividualConditions>(mView) {
                    @Override
                    public void onSmartDataFetched(IndividualConditions data) {
                        onIndividualConditionsReceived(data);
                    }

                    @Override
                    public void onSmartError(DataError error) {
                        // A recreate-files or canceled-loan error ends polling: cached
                        // applications are cleared and, after OK, a new empty loan screen becomes
                        // the root.
                        if (error.isRecreateFilesError() || error.isLoanCanceledOrNotProgress()) {
                            mHandler.removeCallbacks(mRequestIndividualConditionsRunnable);
                            mDataRepository.clearLoansApplications(new DefaultCallback<>());
                            mView.showMessageAndHideProgress(Text.from(R.string.error_recreate_loan),
                                    Text.from(R.string.label_ok), (dialog, which) -> {
                                        final EmptyLoanController newStartController =
                                                EmptyLoanController.newInstance(true, false);
                                        mView.setRootControllerAnimated(newStartController);
                                    }, false);
                            return;
                        }
                        // Any other error retries in 15 seconds, but only while no conditions have
                        // been accepted yet.
                        if (mIndividualConditions == null) {
                            Log.d(TAG, "Request OIU failed " + error.getMessage() + error.getCode());
                            mHandler.postDelayed(mRequestIndividualConditionsRunnable, DELAY_IN_MILLIS_RETRY);
                        }
                    }
                });
    }

    private void onIndividualConditionsReceived(IndividualConditions individualConditions) {
        // Reached from both the poll and the real-time subscription, so it first cancels any
        // queued poll.
        mHandler.removeCallbacks(mRequestIndividualConditionsRunnable);
        // Conditions are taken only once, and a later delivery from either source is dropped.
        if (mIndividualConditions != null) {
            return;
        }
        // A null result means the conditions are not ready, so polling resumes in 15 seconds.
        if (individualConditions == null) {
            Log.d(TAG, "Requested OIU is not ready yet");
            mHandler.postDelayed(mRequestIndividualConditionsRunnable, DELAY_IN_MILLIS_RETRY);
            return;
        }
        // Conditions without files have no document to show yet, so they are treated as not ready
        // and polled again.
        if (individualConditions.getFiles() == null || individualConditions.getFiles().isEmpty()) {
            Log.d(TAG, "OIU link is not ready yet");
            mHandler.postDelayed(mRequestIndividualConditionsRunnable, DELAY_IN_MILLIS_RETRY);
            return;
        }
        // Rejected conditions stop polling, since nothing is reposted; after the message, cached
        // applications are cleared and the empty loan screen becomes the root.
        if (individualConditions.isRejected()) {
            mView.showMessageAndHideProgress(Text.from(R.string.rejected_conditions), null, (dialog, which) -> {
                mDataRepository.clearLoansApplications(new DefaultCallback<>());
                mView.setRootEmptyLoanScreen(false);
            }, false);
            return;
        }
        mIndividualConditions = individualConditions;
        // Each conditions file becomes its own agreement row, appended after the common agreements
        // when merged.
        mOiuAgreementList = CollectionUtils.map(mIndividualConditions.getFiles(),
                document -> new FileDocumentAgreement(document, true));
        checkAndUpdateFullAgreementsList();
    }


    private void requestCommonAgreements() {
        // Uses the UPRID_LONG agreement group; on error, the dialog's repeat button calls this
        // method again.
        mAgreementsRepository.requestAgreements(AgreementsRepository.Group.UPRID_LONG,
                new SmartCallback<List<Agreement>>(mView) {
                    @Override
                    public void onSmartDataFetched(List<Agreement> data) {
                        mCommonAgreementList = data;
                        checkAndUpdateFullAgreementsList();
                    }

                    @Override
                    public void onSmartError(DataError error) {
                        mView.showMessageAndHideProgress(error.toText(), Text.from(R.string.label_repeat),
                                (dialog, which) -> requestCommonAgreements(), false);
                    }
                });
    }

    private void checkAndUpdateFullAgreementsList() {
        // Called after either source arrives and does nothing until both are non-null, so arrival
        // order does not matter. Example: 3 common agreements and 2 conditions files give an
        // original list of 5 and a full list of 6 with sign-all at index 0.
        if (mCommonAgreementList != null && mOiuAgreementList != null) {
            mOriginalAgreementList = new ArrayList<>();
            mOriginalAgreementList.addAll(mCommonAgreementList);
            mOriginalAgreementList.addAll(mOiuAgreementList);
            // The extra slot in the capacity is for the sign-all row.
            mFullAgreementList = new ArrayList<>(mOriginalAgreementList.size() + 1);
            mFullAgreementList.add(mSignAllAgreement);
            mFullAgreementList.addAll(mOriginalAgreementList);
            mView.setAgreements(mFullAgreementList);
            mView.setGetCodeButtonEnabled(Agreement.isAllRequiredApproved(mOriginalAgreementList));
        }
    }

    private void subscribeEvents() {
        mRealTimeRepository.subscribeOnSmevError(mErrorRealTimeCallback);
        mRealTimeRepository.subscribeOnIndividualConditions(mOiuCallback);
    }

    @Override
    public void onCheckAgreementChanged(Agreement agreement, boolean checkState) {
        // Toggling sign-all copies its state to every original agreement; toggling any other row
        // sets sign-all to whether all agreements are approved, not only the required ones.
        if (agreement.equals(mSignAllAgreement)) {
            if (mOriginalAgreementList != null) {
                for (Agreement agreementData : mOriginalAgreementList) {
                    agreementData.setApproved(checkState);
                }
            }
            agreement.setApproved(checkState);
        } else {
            agreement.setApproved(checkState);
            final boolean allApproved = Agreement.isAllApproved(mOriginalAgreementList);
            mSignAllAgreement.setApproved(allApproved);
        }
        // The whole list is sent again so the sign-all checkbox redraws along with the changed
        // row.
        mView.setAgreements(mFullAgreementList);
        mView.setGetCodeButtonEnabled(Agreement.isAllRequiredApproved(mOriginalAgreementList));
    }

    @Override
    public void onGetCodePressed() {
        // The checks are repeated on press: required documents first, then connectivity, before
        // any request is made.
        if (!Agreement.isAllRequiredApproved(mOriginalAgreementList)) {
            mView.showMessageAndHideProgress(Text.from(R.string.message_sign_required_documents));
            return;
        }
        if (!mView.isNetworkConnected()) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_internet_connection));
            return;
        }
        requestSmsCode();
    }

    private void requestSmsCode() {
        mView.showProgressDialog();
        // The button is disabled while the code is requested and re-enabled on error so the user
        // can try again.
        mView.setGetCodeButtonEnabled(false);
        mDataRepository.getAcceptCode(new SmartCallback<ResponseBody>(mView) {
            @Override
            public void onSmartDataFetched(ResponseBody data) {
                mView.hideProgressDialog();
                SmsCodeUtils.showSmsCode(data);
                // The confirmation screen gets mOriginalAgreementList rather than the full list,
                // so the sign-all row is not sent for signing.
                mView.pushControllerAnimated(AutoLoanConfirmCodeController.newInstance(
                        mOriginalAgreementList, mApplicationId));
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(error);
                mView.setGetCodeButtonEnabled(true);
            }
        });
    }

    private void onSmevError(List<SmevError> errors) {
        // Wrong-data errors offer, after OK, the form for editing the submitted data; other errors
        // are only displayed.
        if (SmevError.isWrongDataError(errors)) {
            mView.showMessageAndHideProgress(TextUtils.fromTextable(errors), Text.from(R.string.label_ok),
                    (dialog, which) -> mView.pushControllerAnimated(SmevFormController.newInstance(SmevFormContract.Mode.EDIT_DATA))
                    , false);
        } else {
            mView.showMessageAndHideProgress(TextUtils.fromTextable(errors));
        }
    }

    @Override
    public void onLinkClicked(Agreement agreement, Content content) {
        // Conditions files are opened by their document id through requestOpenFile; other
        // agreements open their content link in a web view.
        if (agreement instanceof FileDocumentAgreement) {
            requestOpenFile(((FileDocumentAgreement) agreement).getDocument().getId());
        } else {
            mView.pushControllerAnimated(WebViewController.newInstance(content.getLink(), content.getName()));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels the queued poll and drops both real-time subscriptions, so neither polling nor
        // real-time events continue after the screen ends.
        mHandler.removeCallbacks(mRequestIndividualConditionsRunnable);
        mRealTimeRepository.unsubscribeOnEvent(mErrorRealTimeCallback, mOiuCallback);
    }

}
