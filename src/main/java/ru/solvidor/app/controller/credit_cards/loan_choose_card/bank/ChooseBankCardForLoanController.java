/*
 * Screen that lists the bank cards passed in at creation, lets the user check one and shows the
 * loan amount. newInstance packs the loan parameters and card list into the argument Bundle, and
 * the presenter reads them back through getNewLoanParameters and getCards. onCreate must run
 * before setSum, because it binds the sum TextView that setSum writes to.
 */
package ru.solvidor.app.controller.credit_cards.loan_choose_card.bank;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.cards.CheckableCardsAdapter;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.credit_cards.base_choose_card.BaseChooseCardController;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.utils.StringUtils;

@ClickViews({
        R.id.button_add_card,
        R.id.button_choose
})
@ContentView(R.layout.screen_choose_bankcard)
public class ChooseBankCardForLoanController
        extends BaseChooseCardController<ChooseBankCardForLoanContract.Presenter>
        implements ChooseBankCardForLoanContract.View {

    // Keys for the argument Bundle; each getter must read with the same key that newInstance
    // wrote.
    private static final String KEY_NEW_LOAN_PARAMETERS = "KEY_NEW_LOAN_PARAMETERS";
    private static final String KEY_BANK_CARDS = "KEY_BANK_CARDS";

    private final CheckableCardsAdapter mAdapter = new CheckableCardsAdapter();

    private TextView mSumTextView;

    public ChooseBankCardForLoanController(Bundle args) {
        super(args);
    }

    public static ChooseBankCardForLoanController newInstance(NewLoanParameters newLoanParameters, ArrayList<BankCard> bankCards) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_NEW_LOAN_PARAMETERS, newLoanParameters);
        args.putSerializable(KEY_BANK_CARDS, bankCards);
        return new ChooseBankCardForLoanController(args);
    }

    @Override
    protected ChooseBankCardForLoanContract.Presenter createPresenter() {
        return new ChooseBankCardForLoanPresenter(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mSumTextView = (TextView) findViewById(R.id.textview_sum);
    }

    @Override
    protected CheckableCardsAdapter getCardsAdapter() {
        return mAdapter;
    }

    @Override
    public NewLoanParameters getNewLoanParameters() {
        return (NewLoanParameters) getArgs().getSerializable(KEY_NEW_LOAN_PARAMETERS);
    }

    @Override
    public void setFooterVisible(boolean visible) {
        // Footer visibility is forwarded to the shared recycler view; the presenter hides the
        // footer on each start.
        mRecyclerView.setFootersVisibility(visible);
    }

    @Override
    public void setSum(double sum) {
        // Formats the amount with StringUtils.formatSum and inserts it into the rubles_pattern
        // string resource.
        String sumText = getString(R.string.rubles_pattern, StringUtils.formatSum(sum));
        mSumTextView.setText(sumText);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<BankCard> getCards() {
        // newInstance stores the list as an ArrayList, which is why the unchecked cast back to
        // ArrayList holds; Bundle returns null if nothing was put under the key.
        return (ArrayList<BankCard>) getArgs().getSerializable(KEY_BANK_CARDS);
    }
}
