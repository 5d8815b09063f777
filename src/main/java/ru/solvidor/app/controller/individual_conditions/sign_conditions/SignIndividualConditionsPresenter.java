/*
 * Runs the confirmation-code signing flow for a new loan: once preferences arrive, it requests an
 * SMS code, starts the resend countdown and optionally fetches a quiz. Code entry from the view
 * toggles the sign and resend states, and a code delivered as a sticky CodeEvent fills the field
 * automatically. Signing submits the code. On success it clears cached loan applications and
 * replaces the root with the operation-complete screen. finish undoes the EventBus registration,
 * the scoring subscription and the timer.
 */
package ru.solvidor.app.controller.individual_conditions.sign_conditions;

import com.garmevex.libs.omegatypes.Text;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.ControllerState;
import ru.solvidor.app.controller.operation_complete.OperationCompleteController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.event.CodeEvent;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.QuizActions;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.tools.ResendCountDownTimer;
import ru.solvidor.app.utils.EventBus;

public class SignIndividualConditionsPresenter extends BasePresenter<SignIndividualConditionsContract.View>
        implements SignIndividualConditionsContract.Presenter, ResendCountDownTimer.OnTickListener {

    /**
     * Pause of 2000 ms between a successful cache clear and the switch to the operation-complete
     * screen.
     */
    private static final long REPLACE_SCREEN_DELAY_IN_MILLIS = TimeUnit.SECONDS.toMillis(2);

    private static final long COUNTDOWN_OFFSET_IN_MILLIS = TimeUnit.MINUTES.toMillis(1);

    private final static long COUNTDOWN_TICK = TimeUnit.SECONDS.toMillis(1);

    private final DataRepository mDataRepository = FastMoneyApplication.getInjection().getDataRepository();

    private final Callback<ApplicationLoan> mScoringCallback = new DefaultCallback<>();

    private ResendCountDownTimer mResendCountDownTimer;

    private Preferences mPreferences;

    /**
     * Full countdown length, set in onPreferencesLoaded before the timer is first created; the
     * timer keeps the value it was built with.
     */
    private long mCountdownTimeInMillis;

    /**
     * Last count shown by the timer, reset to 0 when it finishes; a failed sign uses it to decide
     * whether the countdown text should reappear.
     */
    private int mTimerCount;

    private String mCode;

    /**
     * Stays null unless the quiz request succeeds with data; it is passed to the
     * operation-complete screen as is.
     */
    private Quiz mQuiz;

    public SignIndividualConditionsPresenter(SignIndividualConditionsContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        mView.cleanCodeText();
        loadPreferences();
        mView.setKeyboardState(true);
    }

    @Override
    public void finish() {
        EventBus.getDefault().unregister(this);
        mRealTimeRepository.unsubscribeOnEvent(mScoringCallback);
        if (mResendCountDownTimer != null) {
            mResendCountDownTimer.cancel();
        }
        super.finish();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.SIGN_INDIVIDUAL_CONDITIONS;
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        mPreferences = preferences;
        // Without backend settings the flow stops here, before EventBus registration, the progress
        // dialog and the SMS request.
        if (!preferences.hasBackendSettings()) {
            onPreferencesLoadError();
            return;
        }

        // Registering delivers any sticky CodeEvent already posted, so a code that arrived earlier
        // still fills the field.
        EventBus.getDefault().register(this);
        mView.showProgressDialog();

        // One minute plus the push timeout: for example, a 30 s timeout gives 60000 + 30000 =
        // 90000 ms. It must be computed before sendSmsCode builds the timer.
        mCountdownTimeInMillis = COUNTDOWN_OFFSET_IN_MILLIS + TimeUnit.SECONDS.toMillis(mPreferences.getPushTimeoutInSec());

        requestQuiz();
        sendSmsCode();
    }

    private void requestQuiz() {
        if (!mPreferences.getQuizEnabled())
            return;

        QuizActions quizActions = mPreferences.getQuizClientActions();
        // A null needAfterLoanTaking counts as false, so the quiz is fetched only when it is
        // explicitly true.
        if (quizActions == null || quizActions.needAfterLoanTaking() == null
                || !quizActions.needAfterLoanTaking())
            return;

        mDataRepository.getQuiz(new SmartCallback<Quiz>(mView) {
            @Override
            public void onSmartDataFetched(Quiz data) {
                if (data != null) {
                    mQuiz = data;
                }
            }

            @Override
            public void onSmartError(DataError error) { }
        });
    }

    private void sendSmsCode() {
        // The countdown starts before the request, and the resend button stays disabled until the
        // timer's onFinish enables it again.
        startResendCountdown();
        mView.setResendButtonEnabled(false);

        mDataRepository.getAcceptCode(new SmartCallback<ResponseBody>(mView) {
            @Override
            public void onSmartDataFetched(ResponseBody data) {
                mView.hideProgressDialog();
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    @Override
    public void onCodeEntered(String code) {
        mCode = code;
        mView.setSignState();
    }

    @Override
    public void onCodeRemoved() {
        mView.setResendState();
    }

    private void startResendCountdown() {
        if (mResendCountDownTimer == null)
            mResendCountDownTimer = new ResendCountDownTimer(mCountdownTimeInMillis, COUNTDOWN_TICK, this);
        // Cancelling before starting makes each call restart from the full duration instead of
        // continuing a running countdown.
        mResendCountDownTimer.cancel();
        mResendCountDownTimer.start();

        mView.setResendCountdownVisible(true);
    }

    @Override
    public void onTick(int count) {
        // Ticks arriving while the view is inactive update neither the view nor mTimerCount.
        if (!ControllerState.isViewActive(mView)) {
            return;
        }
        mTimerCount = count;
        mView.updateResendCountdown(count);
    }

    @Override
    public void onFinish() {
        mTimerCount = 0;
        mView.setResendCountdownVisible(false);
        mView.setResendButtonEnabled(true);
    }

    @Override
    public void onResendCodeButtonClick() {
        sendSmsCode();
    }

    @Override
    public void onSignButtonClick() {
        if (!mView.isNetworkConnected()) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_internet_connection));
            return;
        }
        mView.showProgressDialog();

        // Subscribes for scoring updates before sending the code; finish removes the subscription.
        mRealTimeRepository.subscribeOnScoringUpdate(mScoringCallback);
        mDataRepository.accept(mCode, new SmartCallback<ResponseBody>(mView) {
            @Override
            public void onSmartDataFetched(ResponseBody data) {
                onCodeAccepted();
            }

            @Override
            public void onSmartError(DataError error) {
                mView.hideProgressDialog();
                mView.setResendState();
                // setResendState does not show the countdown text, so it is restored here only
                // while the timer has ticks left.
                if (mTimerCount != 0) {
                    mView.setResendCountdownVisible(true);
                }

                // A wrong SMS code keeps the user on the screen to retry. Any other error drops
                // the pending loan applications and calls setRootEmptyLoanScreen(false) when the
                // message is dismissed.
                if (error.isSmsCodeError()) {
                    mView.showSignError();
                } else {
                    mView.cleanCodeText();
                    mDataRepository.clearLoansApplications(new DefaultCallback<>());
                    mView.showMessageAndHideProgress(
                            error.toText(),
                            null,
                            (d, w) -> mView.setRootEmptyLoanScreen(false),
                            false
                    );
                }
            }
        });
    }

    private void onCodeAccepted() {
        mDataRepository.clearLoansApplications(new SmartCallback<Void>(mView) {
            @Override
            public void onSmartDataFetched(Void data) {
                SignIndividualConditionsPresenter.this.post(SignIndividualConditionsPresenter.this::onCacheCleared,
                        REPLACE_SCREEN_DELAY_IN_MILLIS);
            }
            @Override
            public void onSmartError(DataError error) {
                // A failed cache clear still finishes the flow, but without the 2 second pause.
                onCacheCleared();
            }
        });
    }

    private void onCacheCleared() {
        mView.hideProgressDialog();
        boolean isRefinancing = mView.getNewLoanParameters().getApplicationLoan().isRefinancing();
        // operation complete screen variant: 7 for refinancing, 4 otherwise
        int screen = isRefinancing ? OperationCompleteController.State.LOAN_REFINANCED
                : OperationCompleteController.State.LOAN_ACCEPTED;
        mView.setRootOperationCompleteScreen(screen, mQuiz);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCodeEvent(CodeEvent event) {
        mView.cleanCodeText();
        mView.setKeyboardState(false);
        mView.setSignCode(event.getParsedCode());
        // Removing the sticky event stops it from being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event);
    }
}
