/*
 * Opens a payment page in the shared web view screen. The factory stores payment data and a quiz
 * in the arguments Bundle, and they are read back when the base controller asks for a presenter.
 * The screen has its own title and hides the bottom menu.
 */
package ru.solvidor.app.controller.payment_webview;

import android.os.Bundle;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.payment.PaymentData;

@ContentView(R.layout.screen_web_view)
public class PaymentWebViewController extends WebViewController<PaymentWebViewContract.Presenter> implements PaymentWebViewContract.View {

    private static final String KEY_PAYMENT_DATA = "key_payment_data";
    private static final String KEY_QUIZ = "key_quiz";

    /**
     * Both values are written with putSerializable, so they must be Serializable to go into the
     * Bundle.
     */
    public static PaymentWebViewController newInstance(PaymentData paymentData, Quiz quiz) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PAYMENT_DATA, paymentData);
        bundle.putSerializable(KEY_QUIZ, quiz);

        return new PaymentWebViewController(bundle);
    }

    public PaymentWebViewController(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected PaymentWebViewContract.Presenter createPresenter() {
        // The presenter reads the payment chain from the payment data in its constructor, so the
        // payment data argument must not be null.
        return new PaymentWebViewPresenter(this, getPaymentData(), getQuiz());
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_payment);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    private PaymentData getPaymentData() {
        return (PaymentData) getArgs().getSerializable(KEY_PAYMENT_DATA);
    }

    private Quiz getQuiz() {
        return (Quiz) getArgs().getSerializable(KEY_QUIZ);
    }
}
