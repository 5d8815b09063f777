/*
 * Defines what a presenter can ask of its screen: titles, progress and message dialogs, toasts,
 * delayed actions, resource lookups, moving between Conductor controllers, opening browsers, files
 * and payment screens, and listening for location. Screen contracts such as AboutContract.View
 * extend it, and ApprovedProductController implements one of them through BaseController. Before
 * touching the view, callers can use ControllerState, which treats a null view the same as one
 * whose isActive returns false.
 */
package ru.solvidor.app.controller;

import android.content.DialogInterface;
import android.content.res.Resources;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.bluelinelabs.conductor.Controller;
import com.garmevex.libs.omegaintentbuilder.handlers.FailCallback;
import com.garmevex.libs.omegatypes.Text;

import java.io.File;

import ru.solvidor.app.data.DataError;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.model.cards.FastCard;
import ru.solvidor.app.model.payment.PaymentData;
import ru.solvidor.app.model.payment_schedule.PaymentScheduler;

/**
 * P names the presenter type the screen is paired with; AboutContract.View and
 * ApprovedProductContract.View bind it to their own Presenter.
 */
public interface BaseView<P> {

    void setTitle(@StringRes int resId);

    void setTitle(String title);

    /**
     * ControllerState builds its checks on this flag, so a view reporting false is handled exactly
     * like a missing one.
     */
    boolean isActive();

    void showProgressDialog();

    void showProgressDialogDelayed();

    /**
     * Variant of showProgressDialogDelayed that lets the caller pass the delay itself.
     */
    void showProgressDialog(long delay);

    void hideProgressDialog();

    /**
     * The overloads of showMessageAndHideProgress range from a bare message to one or two labelled
     * buttons with their own listeners, some with a cancelable flag; the DataError form takes a
     * failure object in place of text.
     */
    void showMessageAndHideProgress(Text message);

    void showMessageAndHideProgress(Text message, Text buttonText, DialogInterface.OnClickListener buttonListener);

    void showMessageAndHideProgress(Text message, Text buttonText, DialogInterface.OnClickListener buttonListener,
                             boolean cancelable);

    void showMessageAndHideProgress(DataError dataError);

    void showToast(Text message, int duration);

    void showToast(Text message);

    void postDelayed(Runnable action, long delayMillis);

    void popAndShow(Controller controller);

    String getString(@StringRes int resId);

    String getString(@StringRes int resId, Object... args);

    boolean isNetworkConnected();

    Resources getResources();

    @ColorInt
    int getColor(@ColorRes int resId);

    /**
     * Takes a Conductor Controller, the same type ApprovedProductController passes when it opens
     * the card and insurance screens.
     */
    void pushControllerAnimated(Controller controller);

    void setRootMainScreen();

    void setRootOperationCompleteScreen(int state, Quiz quiz);

    void setRootControllerAnimated(Controller controller);

    void showBrowserScreen(String url, String title);

    void setRootEmptyLoanScreen(boolean needQuiz);

    void showBrowserScreen(String url);

    void setRootIndividualConditionsScreen(NewLoanParameters parameters);

    void showApprovedProductScreen(ApplicationLoan applicationLoan, ApprovedProduct approvedProduct);

    void showPaymentScheduleDialog(PaymentScheduler paymentScheduler);

    void setRootControllersAnimated(Controller... controllers);

    void show2wayChooserDialog(Text title,
                               Text message,
                               Text positiveButton,
                               DialogInterface.OnClickListener positiveListener,
                               Text negativeButton,
                               DialogInterface.OnClickListener negativeListener);

    boolean handleUp();

    void onCallClicked();

    void showPaymentWebViewScreen(PaymentData paymentData, Quiz quiz);

    void showOperationCompleteScreen(int state, Quiz quiz);

    void showMessageAndHideProgress(Text message, Text positiveButton,
                                    DialogInterface.OnClickListener positiveListener,
                                    Text negativeButton,
                                    DialogInterface.OnClickListener negativeListener);

    void showMessageAndHideProgress(Text message, Text positiveButton,
                                    DialogInterface.OnClickListener positiveListener,
                                    Text negativeButton,
                                    DialogInterface.OnClickListener negativeListener,
                                    boolean cancelable);

    /**
     * getLastKnownLocation returns void, so a location can only reach the caller through some
     * other channel.
     */
    void getLastKnownLocation();

    void startListenLocation();

    void stopListenLocation();

    void openBrowserApplication(String link, FailCallback failCallback);

    void showUnauthorizedDialog();

    void showFastCardDetailsScreen(FastCard mFastCard);

    void popCurrentController();

    void startFileActivity(File file);
}
