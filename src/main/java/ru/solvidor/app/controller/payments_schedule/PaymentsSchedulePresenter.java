/*
 * Loads the server time first. It then computes the loan's future payments for that date on an IO
 * thread and hands the result to both the list and the detail pager. It keeps the current detail
 * position and whether the detail pager is open. Up and back close the detail pager first, and
 * leave the screen only when the list is showing.
 */
package ru.solvidor.app.controller.payments_schedule;

import com.garmevex.libs.omegatypes.Text;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.PaymentDetail;
import ru.solvidor.app.model.ServerTime;

public class PaymentsSchedulePresenter extends BasePresenter<PaymentsScheduleContract.View> implements PaymentsScheduleContract.Presenter {

    private final DataRepository mDataRepository;

    private List<PaymentDetail> mDetails;
    /**
     * The position stays -1 until a payment is opened; the view reads a negative old position as
     * "nothing shown yet".
     */
    private int mPosition = -1;
    /**
     * When true, the detail pager is on screen and up or back only hides it.
     */
    private boolean mIsOnDetails;

    public PaymentsSchedulePresenter(PaymentsScheduleContract.View view) {
        super(view);
        mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.ANNUITY_PAYMENTS_SCHEDULE;
    }

    @Override
    public void start() {
        super.start();
        loadData();
    }

    private void loadData() {
        mDataRepository.getServerTime(new SmartCallback<ServerTime>(mView) {

            @Override
            public void onSmartDataFetched(ServerTime serverTime) {
                // The payment computation runs only after the server time arrives, because it
                // needs that date. The loading indicator shows on subscribe and hides after either
                // success or error.
                addDisposable(Single.fromCallable(() -> mView.getLoan().getFutureAnnualPayments(serverTime.getServerDate()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> mView.setLoadingVisible(true))
                        .doFinally(() -> mView.setLoadingVisible(false))
                        .subscribe(list -> {
                            mDetails = list;
                            mView.setItems(mDetails);
                            mView.setDetails(mDetails);
                        }, Throwable::printStackTrace));
            }

            @Override
            public void onSmartError(DataError error) {
                // If the server time fails, the dialog's cancel button pops the screen; OK has no
                // listener.
                mView.showMessageAndHideProgress(error.toText(),
                        Text.from(R.string.label_ok),
                        null,
                        Text.from(R.string.cancel),
                        (dialog, which) -> mView.popCurrentController(),
                        false);

            }
        });
    }

    @Override
    public void onPaymentClick(int position) {
        // The flag is set before the pager moves, so the next up or back slides the pager away
        // instead of leaving the screen.
        mIsOnDetails = true;
        mView.showDetails();
        onPositionChanged(position);
    }

    @Override
    public void onNextClick() {
        // This guards the upper end: with 5 payments at position 4, next does nothing.
        if (mPosition >= mDetails.size() - 1) return;
        onPositionChanged(mPosition + 1);
    }

    @Override
    public void onPreviousClick() {
        // At position 0, or at the initial -1, previous does nothing.
        if (mPosition <= 0) return;
        onPositionChanged(mPosition - 1);
    }

    @Override
    public void onUpClick() {
        if (mIsOnDetails) {
            mIsOnDetails = false;
            mView.showGlobal();
        } else {
            mView.popCurrentController();
        }
    }

    @Override
    public void onPositionChanged(int newPosition) {
        // The old position is passed before it is overwritten, so the view can tell a first
        // display from a move.
        mView.setDetailsPosition(newPosition, mPosition);
        mPosition = newPosition;

        // For example, with 3 payments at position 2, previous is shown and next is hidden,
        // because 2 < 2 is false.
        mView.setPreviousVisible(mPosition > 0);
        mView.setNextVisible(mPosition < mDetails.size() - 1);
    }
}
