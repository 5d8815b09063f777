/*
 * Shared base for screen presenters. It holds the view, the repositories taken from the
 * application's injection object, and helpers used by many screens. start reports the screen name
 * to the app tracker, and finish disposes every Rx subscription added through addDisposable. Most
 * requests follow one pattern: show the progress dialog, call a repository with a SmartCallback
 * bound to the view, then hide the progress and either act on the data or show the error. It also
 * covers preference loading with retry, counting of parallel requests, opening agreements and
 * documents, duplicate-user recovery, and the choice between ESIA and alternative registration.
 */
package ru.solvidor.app.controller;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garmevex.libs.omegatypes.Text;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.esia_web_view.EsiaWebViewController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.controller.uprid_registration.approve_documents.ApproveDocumentsController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.FileCreator;
import ru.solvidor.app.data.Injection;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.data.repositories.agreements_repository.AgreementsRepository;
import ru.solvidor.app.data.repositories.realtime_repository.RealTimeRepository;
import ru.solvidor.app.data.repositories.smev.SmevRepository;
import ru.solvidor.app.data.repositories.uprid_repository.UpridRegistrationRepository;
import ru.solvidor.app.data.repositories.user.UserRepository;
import ru.solvidor.app.model.EsiaAuthenticationData;
import ru.solvidor.app.model.IndividualDocumentFile;
import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.utils.Preconditions;

public abstract class BasePresenter<V extends BaseView> implements IBasePresenter {

    /**
     * Sent to the server when requesting the registration URL, and passed along with that URL to
     * the web view.
     */
    private static final String ESIA_REDIRECT_URL = "https://lender.example";

    protected V mView;

    /**
     * Fields are initialised in declaration order, so mInjection must stay above the fields that
     * read from it.
     */
    protected final Injection mInjection = FastMoneyApplication.getInjection();
    protected final LocalPreferences mLocalPreferences = mInjection.getLocalPreferences();
    protected final DataRepository mDataRepository = mInjection.getDataRepository();
    protected final UserRepository mUserRepository = mInjection.getUserRepository();
    protected final AgreementsRepository mAgreementsRepository = mInjection.getAgreementsRepository();
    protected final SmevRepository mSmevRepository = mInjection.getSmevRepository();
    protected final RealTimeRepository mRealTimeRepository = mInjection.getRealTimeRepository();
    protected final UpridRegistrationRepository mUpridRepository = mInjection.getUpridRegistrationRepository();
    private final FileCreator mFileCreator = mInjection.getFileCreator();
    /**
     * Caches downloaded documents by file id for the presenter's lifetime, so reopening a document
     * skips the network.
     */
    private final Map<String, File> mIndividualDocumentsMap = new HashMap<>();
    /**
     * Filled by addDisposable; every entry is disposed in finish.
     */
    private final Set<Disposable> disposables = new HashSet<>();

    /**
     * Main-looper handler used by post, so delayed work runs on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * State for CallbackCounter. mRequestCount is the number of requests expected,
     * mRequestSuccessCount counts the ones that succeeded, and mRequestError records whether any
     * failed. Nothing in this class resets them, so they must be set before a batch starts.
     */
    protected int mRequestCount;
    protected int mRequestSuccessCount;
    protected boolean mRequestError;

    /**
     * A non-null view is required; every callback below reports through it.
     */
    public BasePresenter(V view) {
        mView = Preconditions.checkNotNull(view, view.getClass().getSimpleName() + " cannot be null.");
    }

    @Override
    public void start() {
        updateAppTracker(getScreenName());
    }

    abstract protected ScreenNames getScreenName();

    /**
     * A null screen name skips tracking, so a subclass can return null from getScreenName to stay
     * untracked.
     */
    protected void updateAppTracker(ScreenNames screenName) {
        if (screenName != null) {
            FastMoneyApplication.getAppTracker().trackScreen(screenName, getClass());
        }
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void finish() {
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    protected void onDataLoadError(DataError e) {
        // subclasses may override this method
    }

    protected void onDataLoaded() {
        // subclasses may override this method
    }

    @Override
    public void loadPreferences() {
        loadPreferences(false);
    }

    /**
     * clearCache is passed to the repository; every retry from the error dialog passes true.
     */
    public void loadPreferences(final boolean clearCache) {
        mView.showProgressDialog();
        mDataRepository.getPreferences(new SmartCallback<Preferences>(mView) {
            @Override
            public void onSmartDataFetched(Preferences preferences) {
                mView.hideProgressDialog();
                onPreferencesLoaded(preferences);
            }

            @Override
            public void onSmartError(DataError e) {
                mView.hideProgressDialog();
                onPreferencesLoadError(e);
            }
        }, clearCache);
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        //override this
    }

    /**
     * Chooses the dialog by error. Null gives a connection error with retry, an old-version error
     * offers only OK and then closes the screen, and any other error shows its own text with
     * retry.
     */
    @Override
    public void onPreferencesLoadError(DataError e) {
        if (e == null) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_connection), Text.from(R.string.button_repeat), (di, which) -> loadPreferences(true), false);
        } else if (e.isOldVersionError()) {
            mView.showMessageAndHideProgress(e.toText(), Text.from(R.string.label_ok), (di, which) -> mView.popCurrentController(), false);
        } else {
            mView.showMessageAndHideProgress(e.toText(), Text.from(R.string.button_repeat), (di, which) -> loadPreferences(true), false);
        }
    }

    protected void onPreferencesLoadError() {
        onPreferencesLoadError(null);
    }

    protected void post(Runnable runnable) {
        post(runnable, 0);
    }

    /**
     * Schedules the task on the main thread after delay milliseconds and checks the view only when
     * the task fires, so a task whose view is no longer active is dropped instead of run.
     */
    protected void post(Runnable runnable, long delay) {
        mHandler.postDelayed(() -> {
            if (ControllerState.isViewActive(mView)) {
                runnable.run();
            }
        }, delay);
    }

    /**
     * Opens the first agreement link in a browser. When getFirstLink returns null, the case is
     * turned into the default error.
     */
    @Override
    public void requestOpenBkiAgreements() {
        mView.showProgressDialog();
        mAgreementsRepository.requestBkiAgreements(new SmartCallback<List<Agreement>>(mView) {
            @Override
            public void onSmartDataFetched(List<Agreement> agreements) {
                mView.hideProgressDialog();
                String link = Agreement.getFirstLink(agreements);
                if (link != null) {
                    mView.showBrowserScreen(link);
                } else {
                    onSmartError(DataError.getDefaultError());
                }
            }

            @Override
            public void onSmartError(DataError e) {
                mView.showMessageAndHideProgress(e);
            }
        });
    }

    /**
     * Wraps a callback so that several parallel requests share one progress dialog. Each success
     * bumps the shared success count, and when the count reaches mRequestCount it hides the
     * progress and calls onDataLoaded. The first error hides the progress and calls
     * onDataLoadError; later errors only reach the wrapped callback. Example: with mRequestCount
     * 3, the third success triggers onDataLoaded. If the second request fails instead, the count
     * never reaches 3, so only onDataLoadError runs.
     */
    public class CallbackCounter<R> extends SmartCallback<R> {

        Callback<R> callback;

        public CallbackCounter(BaseView view, Callback<R> callback) {
            super(view);
            this.callback = callback;
        }

        @Override
        public void onSmartDataFetched(R data) {
            // Delegation comes before the completion check, so onDataLoaded runs only after the
            // last wrapped callback has returned.
            mRequestSuccessCount++;
            callback.onDataFetched(data);
            if (mRequestSuccessCount == mRequestCount) {
                mView.hideProgressDialog();
                onDataLoaded();
            }
        }

        @Override
        public void onSmartError(DataError e) {
            if (!mRequestError) {
                mView.hideProgressDialog();
                onDataLoadError(e);
            }
            callback.onError(e);
            // Set after delegating, so the wrapped callback for the first error still sees
            // mRequestError as false.
            mRequestError = true;
        }

    }

    /**
     * Clears local user data and the database first, then offers two ways out. Both reset the
     * stack to the main screen; one then opens office locations and the other starts a call.
     */
    protected void onDuplicationUserError(Text error) {
        FastMoneyApplication.getInjection().getLocalPreferences().clearUserData();
        mDataRepository.clearDataBase(new DefaultCallback<>());

        DialogInterface.OnClickListener officesListener = (dialog, which) -> {
            mView.setRootControllerAnimated(MainController.newInstance());
            mView.pushControllerAnimated(new OfficeLocationsController());
        };

        DialogInterface.OnClickListener callListener = (dialog, which) -> {
            mView.setRootControllerAnimated(MainController.newInstance());
            mView.onCallClicked();
        };

        mView.showMessageAndHideProgress(
                error,
                Text.from(R.string.button_offices), officesListener,
                Text.from(R.string.call_us), callListener,
                false);
    }

    @Override
    public void requestOpenSchedule(ApprovedProduct approvedProduct) {
        mView.showPaymentScheduleDialog(approvedProduct);
    }

    /**
     * Serves a cached file at once; otherwise it downloads the file, writes it locally and caches
     * it under fileId. A null file or null data becomes the default error. When createFile returns
     * null, the document error is shown and nothing is cached, so the next call downloads again.
     */
    protected final void requestOpenFile(final String fileId) {
        File file = mIndividualDocumentsMap.get(fileId);
        if (file != null) {
            mView.hideProgressDialog();
            mView.startFileActivity(file);
            return;
        }
        mView.showProgressDialog();
        mDataRepository.getIndividualDocumentFile(fileId,
                new SmartCallback<IndividualDocumentFile>(mView) {
                    @Override
                    public void onSmartDataFetched(IndividualDocumentFile file) {
                        if (file == null || file.getData() == null) {
                            onSmartError(DataError.getDefaultError());
                            return;
                        }
                        File localFile = mFileCreator.createFile(file);
                        if (localFile == null) {
                            mView.showMessageAndHideProgress(Text.from(R.string.error_document));
                        } else {
                            mIndividualDocumentsMap.put(fileId, localFile);
                            mView.hideProgressDialog();
                            mView.startFileActivity(localFile);
                        }
                    }

                    @Override
                    public void onSmartError(DataError e) {
                        mView.showMessageAndHideProgress(e);
                    }
                });
    }

    protected final void showComingSoon() {
        mView.showToast(Text.from(R.string.message_coming_soon));
    }

    protected void openEsiaRegistration() {
        openEsiaRegistration(false);
    }

    /**
     * Asks the user to choose ESIA registration or to continue without it.
     * setApproveDocumentsController is forwarded to openEsiaRegistration, and continueRunnable
     * runs only after the server accepts the alternative path.
     */
    protected final void showAlternativeRegistration(
            boolean setApproveDocumentsController,
            Runnable continueRunnable
    ) {
        mView.show2wayChooserDialog(
                null,
                Text.from(R.string.label_registration_choice),
                Text.from(R.string.button_register_to_gos),
                (dialogInterface, i) -> openEsiaRegistration(setApproveDocumentsController),
                Text.from(R.string.button_continue_without_gos),
                ((dialogInterface, i) -> onContinueAlternativeRegistration(continueRunnable))
        );
    }

    /**
     * A registration-not-possible error shows the unavailable message and closes the screen when
     * its button is pressed; any other error shows its own text.
     */
    private void onContinueAlternativeRegistration(Runnable continueRunnable) {
        mView.showProgressDialog();
        mUserRepository.continueAlternativeRegistration(new Callback<Void>() {
            @Override
            public void onDataFetched(Void data) {
                mView.hideProgressDialog();
                continueRunnable.run();
            }

            @Override
            public void onError(DataError e) {
                DialogInterface.OnClickListener onClickListener = (dialog, which) -> mView.popCurrentController();
                if (e.isRegistrationIsNotPossible()) {
                    mView.showMessageAndHideProgress(Text.from(R.string.error_smev_unavailable), null, onClickListener);
                } else {
                    mView.showMessageAndHideProgress(e);
                }
            }
        });
    }

    /**
     * Requests the registration URL for the fixed redirect address, and an empty URL shows a
     * server error. On success the web view is pushed; when setApproveDocumentsController is true,
     * the root is first replaced by the document approval screen, so that screen sits beneath the
     * web view.
     */
    protected void openEsiaRegistration(boolean setApproveDocumentsController) {
        mView.showProgressDialog();
        mSmevRepository.requestEsiaRegistrationUrl(ESIA_REDIRECT_URL,
                new SmartCallback<String>(mView) {
                    @Override
                    public void onSmartDataFetched(String url) {
                        mView.hideProgressDialog();
                        if (TextUtils.isEmpty(url)) {
                            mView.showMessageAndHideProgress(Text.from(R.string.unknown_server_error));
                        } else {
                            EsiaAuthenticationData authData = new EsiaAuthenticationData(ESIA_REDIRECT_URL, url);
                            if (setApproveDocumentsController) {
                                mView.setRootControllerAnimated(ApproveDocumentsController.newInstance());
                            }
                            mView.pushControllerAnimated(EsiaWebViewController.newInstance(authData));
                        }
                    }

                    @Override
                    public void onSmartError(DataError e) {
                        mView.showMessageAndHideProgress(e);
                    }
                });
    }

}
