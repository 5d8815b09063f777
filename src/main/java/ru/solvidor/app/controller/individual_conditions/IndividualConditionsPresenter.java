/*
 * Runs the loan individual-conditions screen. It waits for the individual conditions, the offer
 * text and, when an insurance id is set, an insurance agreement, then lets the user tick each
 * listed document before moving on to signing. On start it subscribes to realtime condition pushes
 * and then either creates the conditions or fetches them. Each fetch that fails or returns
 * incomplete data is posted again on the handler after 15 seconds. mIndividualConditions, mOffer
 * and mInsuranceAgreement act as set-once caches shared by the push callback, the polled requests
 * and the view, and a later call that finds a value cached removes the pending retry. finish
 * cancels pending retries and the subscription.
 */
package ru.solvidor.app.controller.individual_conditions;

import android.util.Log;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.individual_conditions.sign_conditions.SignIndividualConditionsController;
import ru.solvidor.app.controller.operation_complete.OperationCompleteController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.Injection;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.repositories.agreements_repository.AgreementsRepository;
import ru.solvidor.app.data.repositories.realtime_repository.RealTimeRepository;
import ru.solvidor.app.model.AgreementFileDocument;
import ru.solvidor.app.model.FileDocument;
import ru.solvidor.app.model.IndividualConditions;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.StatusCodeBody;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.utils.CollectionUtils;
import ru.solvidor.app.utils.ObjectUtils;
import ru.solvidor.app.utils.StringUtils;

import static com.garmevex.libs.omegatypes.Text.from;

public class IndividualConditionsPresenter extends BasePresenter<IndividualConditionsContract.View>
        implements IndividualConditionsContract.Presenter {

    private static final String TAG = IndividualConditionsPresenter.class.getSimpleName();
    /**
     * 15 seconds, or 15000 ms, used as the retry delay for the conditions, offer and insurance
     * polling loops.
     */
    private static final long DELAY_IN_MILLIS = TimeUnit.SECONDS.toMillis(15);

    private final Injection mInjection = FastMoneyApplication.getInjection();
    private final DataRepository mDataRepository = mInjection.getDataRepository();
    private final AgreementsRepository mAgreementsRepository = mInjection.getAgreementsRepository();
    private final RealTimeRepository mRealTimeRepository = mInjection.getRealTimeRepository();
    /**
     * Routes realtime pushes into the same handler as polled responses, so a pushed result and a
     * fetched one take identical paths; it is registered in start and removed in finish.
     */
    private final Callback<IndividualConditions> mCallback = new DefaultCallback<IndividualConditions>() {
        @Override
        public void onDataFetched(IndividualConditions individualConditions) {
            onIndividualConditionsReceived(individualConditions);
        }
    };

    /**
     * These are kept as fields so the same Runnable instance goes to both postDelayed and
     * removeCallbacks; a fresh method reference would be a different object and could not be
     * removed.
     */
    private final Runnable mRequestIndividualConditionsRunnable = this::requestIndividualConditions;
    private final Runnable mRequestInsuranceAgreementRunnable = this::requestInsuranceAgreement;
    private final Runnable mRequestOfferRunnable = this::requestOffer;

    /**
     * Read from the view in start and changed in place here (created flag, conditions), then
     * handed on to the signing screen.
     */
    private NewLoanParameters mParameters;
    private IndividualConditions mIndividualConditions;
    private Agreement mInsuranceAgreement;
    /**
     * Built once from the insurance agreement; requestOpenFileDocument compares against it by
     * reference to decide how a document is opened.
     */
    private AgreementFileDocument mInsuranceFileDocument;
    /**
     * Stays null until conditions with files arrive, and while it is null getAllAgreementDocuments
     * returns false.
     */
    private List<AgreementFileDocument> mDocuments;
    /**
     * Null until getOffer succeeds; after that requestOffer stops requesting and only shows the
     * cached text.
     */
    private String mOffer;

    public IndividualConditionsPresenter(IndividualConditionsContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.INDIVIDUAL_CONDITIONS;
    }

    @Override
    public void start() {
        super.start();
        // Subscribing comes before any request, so a push that arrives while the first fetch is
        // running also reaches onIndividualConditionsReceived.
        mRealTimeRepository.subscribeOnIndividualConditions(mCallback);
        mParameters = mView.getNewLoanParameters();
        // For any status other than APPROVED, pending loan applications are cleared with a
        // callback whose result is not used here.
        if(mParameters.getApplicationLoan().getStatus() != ApplicationLoan.Status.APPROVED){
            mDataRepository.clearLoansApplications(new DefaultCallback<>());
        }
        updateViewState();
        // On a first start mDocuments is null, so sending starts disabled; on a repeated start it
        // reflects the current ticks.
        mView.setSendEnabled(getAllAgreementDocuments());
    }

    /**
     * With conditions already cached, the network is skipped and the formulated path runs
     * directly; otherwise the offer is requested and the conditions are fetched if already
     * created, or created first.
     */
    private void updateViewState() {
        mView.setViewState(IndividualConditionsContract.ViewState.FORMULATION);
        if (mIndividualConditions != null) {
            onIndividualConditionsFormulated();
        } else {
            requestOffer();
            if(mParameters.isIndividualConditionsCreated()){
                requestIndividualConditions();
            } else requestCreateIndividualConditions();
        }
    }

    private void requestCreateIndividualConditions(){
        mDataRepository.requestCreateIndividualConditions(mParameters, new SmartCallback<StatusCodeBody>(mView) {
            @Override
            public void onSmartDataFetched(StatusCodeBody statusCodeBody) {
                mDataRepository.clearLoansApplications(new DefaultCallback<>());
                int code;
                // A missing body or a missing code is treated as SIGN_UI_REQUIRED, so the flow
                // goes on to fetch the conditions; codes outside the three cases do nothing.
                if(statusCodeBody == null || statusCodeBody.getStatusCode() == null){
                    code = StatusCodeBody.Code.SIGN_UI_REQUIRED;
                } else code = statusCodeBody.getStatusCode();

                switch (code){
                    case StatusCodeBody.Code.LOAN_ACCEPTED:
                        mView.setRootOperationCompleteScreen(
                                OperationCompleteController.State.LOAN_ACCEPTED, null);
                        break;
                    case StatusCodeBody.Code.SIGN_UI_REQUIRED:
                        // Marking the conditions as created makes a later updateViewState fetch
                        // them rather than create them again.
                        mParameters.setIndividualConditionsCreated(true);
                        requestIndividualConditions();
                        break;
                    case StatusCodeBody.Code.ERROR:
                        // Repeat resends the create request with the same parameters; cancel
                        // replaces the root with the empty loan screen.
                        mView.showMessageAndHideProgress(
                                from(R.string.error_create_documents),
                                from(R.string.button_repeat),
                                (dialog, which) -> requestCreateIndividualConditions(),
                                from(R.string.button_cancel),
                                (dialog, which) -> mView.setRootEmptyLoanScreen(false),
                                false
                        );
                        break;
                }
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(
                        from(R.string.error_create_documents),
                        from(R.string.button_repeat),
                        (dialog, which) -> requestCreateIndividualConditions(),
                        from(R.string.button_cancel),
                        (dialog, which) -> mView.setRootEmptyLoanScreen(false),
                        false
                );
            }
        });
    }

    @Override
    public void requestSendCode() {
        // This is reached if the code is requested before conditions with files have been stored.
        if (mIndividualConditions == null) {
            Log.d(TAG, "RequestSendCode - IndividualConditions can't be null");
            mView.showMessageAndHideProgress(from(R.string.error_unknown));
        } else
            mView.pushControllerAnimated(SignIndividualConditionsController.newInstance(mParameters));
    }

    private void requestIndividualConditions() {
        // Being offline only shows a toast; the request is still sent, and its failure falls into
        // the retry branch below.
        if (!mView.isNetworkConnected()) {
            mView.showToast(from(R.string.error_internet_connection));
        }
        mDataRepository.requestGeneralIndividualConditions(mParameters.getApplicationId(), new SmartCallback<IndividualConditions>(mView) {
            @Override
            public void onSmartDataFetched(IndividualConditions individualConditions) {
                onIndividualConditionsReceived(individualConditions);
            }

            @Override
            public void onSmartError(DataError error) {
                // A recreate-files error stops polling and clears applications; after OK the user
                // is sent to a fresh empty loan screen instead of retrying.
                if(error.isRecreateFilesError()){
                    mHandler.removeCallbacks(mRequestIndividualConditionsRunnable);
                    mDataRepository.clearLoansApplications(new DefaultCallback<>());
                    mView.showMessageAndHideProgress(from(R.string.error_recreate_loan), from(R.string.label_ok), (dialog, which) -> {
                        EmptyLoanController controller = EmptyLoanController.newInstance(true, false);
                        mView.setRootControllerAnimated(controller);
                    }, false);
                } else {
                    // A retry is scheduled only while nothing is cached, so a late error after the
                    // conditions arrived starts no new loop.
                    if (mIndividualConditions == null) {
                        Log.d(TAG, "Request OIU failed " + error.getMessage() + error.getCode());
                        mHandler.postDelayed(mRequestIndividualConditionsRunnable, DELAY_IN_MILLIS);
                    }
                }
            }
        });
    }

    /**
     * Handles pushed and polled conditions alike. If a result is already cached, it only cancels
     * polling. If the input is null, it polls again. If there are no files, it stores the partial
     * conditions and polls again. Otherwise it caches the result and builds the document list. For
     * example, a push with two files followed by a poll result: the first is stored, and the
     * second only removes the retry.
     */
    private void onIndividualConditionsReceived(IndividualConditions individualConditions) {
        if (mIndividualConditions != null) {
            //Conditions already received and show to user
            //So, no more requests or view update are needed
            mHandler.removeCallbacks(mRequestIndividualConditionsRunnable);
        } else if (individualConditions == null) {
            Log.d(TAG, "Requested OIU is not ready yet");
            mHandler.postDelayed(mRequestIndividualConditionsRunnable, DELAY_IN_MILLIS);
        } else if (individualConditions.getFiles() == null || individualConditions.getFiles().isEmpty()) {
            Log.d(TAG, "OIU link is not ready yet");
            mHandler.postDelayed(mRequestIndividualConditionsRunnable, DELAY_IN_MILLIS);
            // Partial conditions are still put on the parameters and the offer is requested again
            // while polling continues for the files.
            mParameters.setIndividualConditions(individualConditions);
            requestOffer();
        } else {
            mIndividualConditions = individualConditions;
            // Each file starts unticked; an insurance document built earlier is appended after
            // them, so the conditions files come first.
            mDocuments = CollectionUtils.map(mIndividualConditions.getFiles(),
                    fileDocument -> new AgreementFileDocument(fileDocument, false));
            if (mInsuranceFileDocument != null) {
                mDocuments.add(mInsuranceFileDocument);
            }
            mView.setDocuments(mDocuments);
            // Rejected conditions show a dialog whose only action clears applications and returns
            // to the empty loan screen; the view state is not advanced.
            if (mIndividualConditions.isRejected()) {
                mView.showMessageAndHideProgress(from(R.string.rejected_conditions),
                        null,
                        (dialog, which) -> {
                            mDataRepository.clearLoansApplications(new DefaultCallback<>());
                            mView.setRootEmptyLoanScreen(false);
                        },
                        false);
            } else {
                onIndividualConditionsFormulated();
            }
        }
    }

    /**
     * Three outcomes: with no insurance id it finishes; with a cached agreement it attaches the
     * insurance document and finishes with insurance; otherwise it fetches the agreement, which
     * sets the state later.
     */
    private void onIndividualConditionsFormulated() {
        mParameters.setIndividualConditions(mIndividualConditions);
        requestOffer();
        if (mParameters.getInsuranceId() == null) {
            mView.setViewState(IndividualConditionsContract.ViewState.FINISHED);
        } else if (mInsuranceAgreement != null) {
            addInsuranceFileDocument(mInsuranceAgreement);
            mView.setViewState(IndividualConditionsContract.ViewState.FINISHED_WITH_INSURANCE);
        } else {
            requestInsuranceAgreement();
        }
    }

    private void requestOffer() {
        if (mOffer == null) {
            int term = mParameters.getTerm();
            Double amount = mParameters.getAmount();
            Double repaidAmount = mParameters.getRepaidAmount();
            // If amount or repaid amount is null, nothing is requested and no retry is scheduled.
            if (amount != null && repaidAmount != null) {
                requestOffer(amount, term, repaidAmount);
            }
        } else {
            //Offer already received and show to user
            //So, no more requests or view update are needed
            mHandler.removeCallbacks(mRequestOfferRunnable);
            mView.setOfferText(mOffer);
        }
    }

    private void requestOffer(double amount, int term, double repaidAmount) {
        mDataRepository.getOffer(amount,
                term,
                repaidAmount,
                mParameters.getInsuranceAmount(),
                new SmartCallback<String>(mView) {
                    @Override
                    public void onSmartDataFetched(String offer) {
                        mOffer = offer;
                        mView.setOfferText(offer);
                    }

                    @Override
                    public void onSmartError(DataError error) {
                        // The retry runs the no-argument overload, which reads amount, term and
                        // repaid amount from the parameters again on each attempt.
                        mHandler.postDelayed(mRequestOfferRunnable, DELAY_IN_MILLIS);
                        Log.d(TAG, "Request Offer failed " + error.getMessage() + error.getCode());
                    }
                });
    }

    private void requestInsuranceAgreement() {
        if (mInsuranceAgreement != null) {
            //Insurance agreement already received and show to user
            //So, no more requests or view update are needed
            mHandler.removeCallbacks(mRequestInsuranceAgreementRunnable);
        } else {
            mAgreementsRepository.requestInsuranceAgreements(new SmartCallback<List<Agreement>>(mView) {
                @Override
                public void onSmartDataFetched(List<Agreement> agreements) {
                    // The first INSURANCE_POLICY with non-empty content wins; if none match, the
                    // screen finishes without insurance and no retry is made.
                    for (Agreement agreement : agreements) {
                        if (agreement.getType() == Agreement.Type.INSURANCE_POLICY &&
                                !ObjectUtils.isEmpty(agreement.getContent())) {
                            mInsuranceAgreement = agreement;
                            break;
                        }
                    }
                    IndividualConditionsContract.ViewState viewState = mInsuranceAgreement == null
                            ? IndividualConditionsContract.ViewState.FINISHED
                            : IndividualConditionsContract.ViewState.FINISHED_WITH_INSURANCE;

                    if (viewState == IndividualConditionsContract.ViewState.FINISHED_WITH_INSURANCE) {
                        addInsuranceFileDocument(mInsuranceAgreement);
                    }
                    mView.setViewState(viewState);
                }

                @Override
                public void onSmartError(DataError error) {
                    mHandler.postDelayed(mRequestInsuranceAgreementRunnable, DELAY_IN_MILLIS);
                    Log.d(TAG, "Request Insurance Agreement failed " + error.getMessage() + error.getCode());
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed in every case by returning true; the controller is popped only when the
        // user confirms with yes.
        mView.showMessageAndHideProgress(from(R.string.are_your_sure_you_want_to_cancel_loan), from(R.string.yes), (dialog, which) -> {
            mView.popCurrentController();
        }, from(R.string.no), null, false);
        return true;
    }

    @Override
    public void finish() {
        // Cancels the retries pending at this point and drops the realtime subscription before the
        // base presenter finishes.
        mHandler.removeCallbacks(mRequestIndividualConditionsRunnable);
        mHandler.removeCallbacks(mRequestInsuranceAgreementRunnable);
        mHandler.removeCallbacks(mRequestOfferRunnable);

        mRealTimeRepository.unsubscribeOnEvent(mCallback);
        super.finish();
    }


    @Override
    public void requestOpenFileDocument(AgreementFileDocument document) {
        // A reference comparison: the insurance document's id holds a URL-encoded link, which is
        // decoded and opened in a browser screen with its title, while other documents are opened
        // by file id.
        if (document == mInsuranceFileDocument) {
            String link = StringUtils.decodeUrlEncodedString(document.getId());
            mView.showBrowserScreen(link, document.getDocument().getTitle());
        } else {
            String fileId = document.getId();
            requestOpenFile(fileId);
        }
    }

    @Override
    public void requestChangeAgreementFileDocument(AgreementFileDocument document, boolean value) {
        // The flag is changed on the passed object, and then mDocuments is scanned again to update
        // the send button.
        document.setAgreement(value);
        mView.setSendEnabled(getAllAgreementDocuments());
    }

    /**
     * Returns true only when every document is ticked. For example, three documents with two
     * ticked give false. An empty list gives true because the loop never runs, and a null list
     * gives false.
     */
    private boolean getAllAgreementDocuments() {
        if (mDocuments == null) return false;

        for (AgreementFileDocument document : mDocuments) {
            if (!document.isAgreement()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first call builds the document and appends it if the list exists. Later calls append it
     * only when it is not already in the list. If mDocuments is still null, the document is only
     * built and is appended later when the conditions with files arrive.
     */
    private void addInsuranceFileDocument(Agreement insuranceAgreement) {
        if (mInsuranceFileDocument == null) {
            FileDocument fileDocument = createInsuranceFileDocument(insuranceAgreement);
            mInsuranceFileDocument = new AgreementFileDocument(fileDocument, false);
        } else if (mDocuments != null && mDocuments.contains(mInsuranceFileDocument)) {
            return;
        }
        if (mDocuments != null) {
            mDocuments.add(mInsuranceFileDocument);
            mView.setDocuments(mDocuments);
        }
    }

    private FileDocument createInsuranceFileDocument(Agreement insuranceAgreement) {
        // Only the first content item is used: its link becomes the id, which is decoded as a URL
        // when opened, and its name the description. Content is checked non-empty before the
        // agreement is stored in requestInsuranceAgreement.
        String fileId = insuranceAgreement.getContent().get(0).getLink();
        String title = mView.getString(R.string.link_insurance_product);
        String description = insuranceAgreement.getContent().get(0).getName();
        return new FileDocument(fileId, title, description);
    }
}
