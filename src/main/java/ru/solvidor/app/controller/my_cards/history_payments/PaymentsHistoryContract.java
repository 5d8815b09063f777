/*
 * Declares the payment history page's two sides: a view showing the list, the refresh spinner and
 * swipe availability, and a page presenter that reacts to refresh.
 */
package ru.solvidor.app.controller.my_cards.history_payments;

import java.util.List;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.my_cards.CreditCardsContract;
import ru.solvidor.app.model.payment.PaymentHistory;

public interface PaymentsHistoryContract {

    interface View extends BaseView<Presenter> {
        void setPaymentsHistory(List<PaymentHistory> paymentsHistory);

        void setRefreshing(boolean refreshing);

        void setSwipeEnabled(boolean enabled);
    }

    interface Presenter extends CreditCardsContract.PagePresenter {
        void onRefresh();
    }
}
