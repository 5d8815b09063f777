/*
 * Defines the two-way contract for the loan payment screen. View exposes setters for the loan
 * number, sums, dates, schedule block, credit holiday note and early-payment notice, plus getters
 * for the loan and an optional prolongation offer. Presenter receives the user's events: sum
 * edits, keyboard state, the keyboard Done action and button taps.
 */
package ru.solvidor.app.controller.payment;

import android.util.Pair;

import com.garmevex.libs.omegatypes.Text;

import java.util.Date;
import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.model.payment.PaymentData;

public interface PaymentContract {

    interface View extends BaseView<Presenter> {

        void setContractId(long contractId);

        void setLoanTitle(Text text);

        void setLoanSum(double sum);

        void setPaymentSum(double sum);

        void setRemainSum(double sum);

        void setRemainVisible(boolean visible);

        void setExpiresDate(Date date);

        void setPaymentDate(Date date);

        /**
         * Returns the loan the screen was opened for; the controller reads it from its arguments.
         */
        Loan getLoan();

        void setEnabledPaymentSum(boolean enable);

        void clearEditSumFocus();

        void setContinueButtonClickable(boolean clickable);

        void showChooseCardScreen(PaymentData paymentData, Quiz quiz);

        void setScheduleVisible(boolean visible);

        void setSchedulePayment(double payment);

        void setScheduleDate(Date date);

        void setScheduleBalance(double balance);

        void showDetail(List<Pair<Text, Text>> payments, double total);

        void clearPaymentSum();

        void setCreditHolidayVisible(boolean visible);

        /**
         * Returns null when the screen was opened without an offer.
         */
        ProlongationOffer getProlongationOffer();

        /**
         * A null text hides the notice in the controller.
         */
        void showEarlyPaymentText(Text text);
    }

    interface Presenter extends IBasePresenter {

        void onContinueClicked();

        /**
         * Receives the raw text of the sum field on every change, not a parsed number, so parsing
         * and validation happen on the presenter side.
         */
        void onPaymentSumChanged(String sum);

        void onKeyboardShown();

        void onKeyboardHidden();

        /** Выполнено редактирование с помощью кнопки на клавиатуре. */
        void onEditSumActionDone();

        void onInfoClicked();

        void onScheduleInfoClicked();
    }
}
