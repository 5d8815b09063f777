/*
 * Drives the payment web view. It loads the chain's payment URL and checks each URL the page
 * navigates to. A URL containing the chain's success URL, ignoring case, opens the completion
 * screen with the operation type computed from the payment data, clears loan applications and
 * marks payment history for refresh. A URL containing the fail URL shows an error dialog that
 * closes the screen. Any other URL falls through to the base class.
 */
package ru.solvidor.app.controller.payment_webview;

import android.util.Log;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.web_view.WebViewPresenter;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.data.payment.PaymentRepository;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.payment.PaymentChain;
import ru.solvidor.app.model.payment.PaymentData;
import ru.solvidor.app.tools.calculators.PaymentCalculator;
import ru.solvidor.app.utils.StringUtils;

public class PaymentWebViewPresenter extends WebViewPresenter<PaymentWebViewContract.View> implements PaymentWebViewContract.Presenter {

    private static final String TAG = PaymentWebViewPresenter.class.getSimpleName();

    private final DataRepository mDataRepository;
    private final PaymentRepository mPaymentRepository;
    private final PaymentData mPaymentData;
    private final PaymentChain mPaymentChain;
    private final Quiz mQuiz;


    public PaymentWebViewPresenter(PaymentWebViewContract.View view, PaymentData paymentData, Quiz quiz) {
        super(view);
        mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
        mPaymentRepository = FastMoneyApplication.getInjection().getPaymentRepository();
        mPaymentData = paymentData;
        // The chain is read once here, and the payment, success and fail URLs below all come from
        // it.
        mPaymentChain = mPaymentData.getPaymentChain();
        mQuiz = quiz;
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.PAYMENT_WEB_VIEW;
    }

    @Override
    protected void loadPage() {
        loadPage(mPaymentChain.getPaymentUrl());
    }

    @Override
    protected boolean shouldOverrideUrlLoading(String url) {
        Log.d(TAG, url);

        // Success is tested before failure, so a URL containing both markers counts as a success.
        // Returning true marks the URL as handled here instead of passing it to the base class.
        if (StringUtils.containsIgnoreCase(url, mPaymentChain.getSuccessUrl())) {
            int operationType = PaymentCalculator.getPaymentOperationType(mPaymentData);
            mView.showOperationCompleteScreen(operationType, mQuiz);
            mDataRepository.clearLoansApplications(new DefaultCallback<>());
            mPaymentRepository.setNeedUpdatePaymentHistory();
            return true;

        } else if (StringUtils.containsIgnoreCase(url, mPaymentChain.getFailUrl())) {
            // Tapping the dialog's button pops this controller, taking the user off the failed
            // payment page.
            mView.showMessageAndHideProgress(Text.from(R.string.error_payment),
                    null,
                    (dialog, which) -> mView.popCurrentController(),
                    false);
            return true;
        }

        return super.shouldOverrideUrlLoading(url);
    }
}
