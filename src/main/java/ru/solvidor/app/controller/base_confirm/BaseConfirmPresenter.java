/*
 * Provides shared presenter logic for confirmation screens: an EventBus subscription for codes
 * arriving as sticky CodeEvents, and a resend countdown timer that reports ticks and the finish to
 * the view. The presenter is registered in start and unregistered in finish, so events arrive only
 * in between. onCodeEntered, onCodeRemoved and requestResendCode do nothing here and are meant for
 * subclasses.
 */
package ru.solvidor.app.controller.base_confirm;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.controller.ControllerState;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.event.CodeEvent;
import ru.solvidor.app.tools.ResendCountDownTimer;
import ru.solvidor.app.utils.EventBus;

public abstract class BaseConfirmPresenter<V extends BaseConfirmContract.View> extends BasePresenter<V>
        implements BaseConfirmContract.Presenter,
        ResendCountDownTimer.OnTickListener{

    private static final long COUNTDOWN_TICK_IN_MILLIS = 1000;
    protected static final long DEFAULT_COUNTDOWN_TIME_IN_MILLIS = TimeUnit.MINUTES.toMillis(1);

    /**
     * True after the countdown finishes or is cancelled; reset to false on each tick while the
     * view is active.
     */
    protected boolean mIsTimerFinished;

    protected final DataRepository mDataRepository;
    private ResendCountDownTimer mResendCountDownTimer;

    public BaseConfirmPresenter(V view) {
        super(view);
        mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
    }

    @Override
	public void start() {
		super.start();
        EventBus.getDefault().register(this);
	}

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().unregister(this);
    }

    protected final void cancelTimer() {
        if (mResendCountDownTimer != null) {
            mResendCountDownTimer.cancel();
            // The flag is only set if a timer was ever created; otherwise it keeps its current
            // value.
            mIsTimerFinished = true;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCodeEvent(CodeEvent event) {
        final String code = event.getParsedCode();
        mView.setConfirmationCode(code);
        // Removing the sticky event stops it being delivered again on the next register;
        // onCodeEntered is called directly because setConfirmationCode detaches the view's input
        // listener.
        EventBus.getDefault().removeStickyEvent(event);
        onCodeEntered(code);
    }

    @Override
    public void onCodeEntered(String code) {

    }

    @Override
    public void onCodeRemoved() {

    }

    @Override
    public void onTick(int millisUntilFinish) {
        // Ticks arriving while the view is inactive are ignored and leave the flag unchanged.
        if (!ControllerState.isViewActive(mView)) return;
        mIsTimerFinished = false;
        mView.setResendCountdown(millisUntilFinish);
    }

    protected final void startResendCountdown(){
        startResendCountdown(DEFAULT_COUNTDOWN_TIME_IN_MILLIS);
    }

    protected final void startResendCountdown(long timeInMillis){
        // The timer is built once, so timeInMillis only applies on the first call; later calls
        // restart it with the original duration. Cancelling before start makes a running countdown
        // begin again from the full time.
        if(mResendCountDownTimer == null) {
            mResendCountDownTimer = new ResendCountDownTimer(timeInMillis,
                    COUNTDOWN_TICK_IN_MILLIS, this);
        }
        mResendCountDownTimer.cancel();
        mResendCountDownTimer.start();
    }

    @Override
    public void onFinish() {
        mView.setResendCountdownVisible(false);
        mIsTimerFinished = true;
        if(mResendCountDownTimer != null) {
            mResendCountDownTimer.cancel();
        }
    }

    @Override
    public void requestResendCode() {

    }
}
