/*
 * Drives the prolongation conditions screen. start reads the loan and offer from the view, sets
 * the title and then requests preferences. When the preferences arrive, the offer's
 * percents-already-paid flag picks one of two modes. In paid mode the sum is hidden, the text says
 * the offer was created, and the buttons are accept and cancel. In unpaid mode the screen shows
 * the percent amount, payment text with the loan number and server date, and buttons to pay online
 * or find an office. The click handlers branch on the same flag.
 */
package ru.solvidor.app.controller.prolongation.conditions;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.ProlongationOffer;
import ru.solvidor.app.model.application_loan.Loan;
import ru.solvidor.app.utils.StringUtils;

public class ConditionsPresenter extends BasePresenter<ConditionsContract.View>
        implements ConditionsContract.Presenter {

    private DataRepository mDataRepository;
    private Loan mLoan;
    private ProlongationOffer mProlongationOffer;
    private Preferences mPreferences;
    /**
     * Cached by updateViewState and read by the click handlers. Until preferences load it stays
     * false, so clicks behave as in unpaid mode.
     */
    private boolean mIsOfferPercentsAlreadyPaid;

    public ConditionsPresenter(ConditionsContract.View view) {
        super(view);

        mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.PROLONGATION_CONDITIONS;
    }

    @Override
    public void start() {
        super.start();

        init();
        // Runs after init because onPreferencesLoaded leads to updateViewState, which needs
        // mProlongationOffer and mLoan already set.
        loadPreferences();
    }

    private void init() {
        mLoan = mView.getLoan();
        mProlongationOffer = mView.getProlongationOffer();

        mView.setTitle(R.string.loan_prolongation);
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        mPreferences = preferences;

        // The preferences are kept because updateConditionsText reads the server date from them.
        updateViewState();
    }

    private void updateViewState() {
        // The flag must be set before the three updates below, since each one branches on it.
        mIsOfferPercentsAlreadyPaid = mProlongationOffer.isPercentsAlreadyPaid();

        updateButtonsText();
        updateSumsText();
        updateConditionsText();
    }

    private void updateButtonsText() {
        mView.setTopButtonText(mIsOfferPercentsAlreadyPaid ? R.string.accept : R.string.pay_online);
        mView.setBottomButtonText(mIsOfferPercentsAlreadyPaid ? R.string.cancel : R.string.find_office);
    }

    private void updateSumsText() {
        if (mIsOfferPercentsAlreadyPaid) {
            // Only the paid branch changes visibility. The unpaid branch sets the text and leaves
            // visibility as the layout defines it.
            mView.setSumTextVisible(false);
        } else {
            mView.setSumText(mProlongationOffer.getPercentAmount());
        }
    }

    private void updateConditionsText() {
        if (mIsOfferPercentsAlreadyPaid) {
            mView.setConditionsText(R.string.offer_created);
        } else {

            // Builds "<number label> <loan number> <loan-before label> <converted server
            // date><short-year label>". The words are joined with spaces, but the year label is
            // appended with none. This same string is later located inside the full text.
            String loanPart = mView.getResources().getString(R.string.number) +
                    " " +
                    String.valueOf(mLoan.getNumber()) +
                    " " +
                    mView.getResources().getString(R.string.loan_before) +
                    " " +
                    StringUtils.convertPaymentDate(mPreferences.getServerDate()) +
                    mView.getResources().getString(R.string.short_year);
            String conditions = mView.getResources().getString(R.string.prolongation_payment_info) + " " + loanPart;
            // The full text and the loan part are passed with black color, so createBoldedString
            // can style the loan part where it occurs in the conditions.
            mView.setConditionsText(StringUtils.createBoldedString(conditions, loanPart, mView.getColor(R.color.black)));
        }

    }

    @Override
    public void onTopButtonClicked() {
        // Paid mode: confirm with a toast and reset the root to the empty-loan screen. Unpaid
        // mode: go to payment with the same loan and offer.
        if (mIsOfferPercentsAlreadyPaid) {
            mView.showToast(Text.from(R.string.prolongation_offer_complete));
            mView.setRootEmptyLoanScreen(false);
        } else {
            mView.showPaymentScreen(mLoan, mProlongationOffer);
        }
    }

    @Override
    public void onBottomButtonClicked() {

        if (mIsOfferPercentsAlreadyPaid) {
            // A confirmation dialog. Only the OK button has a listener, and it resets the root to
            // the empty-loan screen. Cancel has a null listener.
            mView.showMessageAndHideProgress(
                    Text.from(R.string.prolongation_abort_title),
                    Text.from(R.string.label_ok),
                    (dialog, which) -> mView.setRootEmptyLoanScreen(false),
                    Text.from(R.string.cancel),
                    null,
                    false);
        } else {
            mView.showSearchOfficeScreen();
        }

    }

    @Override
    public void onOfferConditionClicked() {
        // Three cases: a null or empty list shows the unknown error. More than one id offers the
        // documents screen through a dialog. Exactly one id opens that file directly.
        List<String> fileIds = mProlongationOffer.getOfferFileIds();
        if (fileIds == null || fileIds.isEmpty()) {
            mView.showMessageAndHideProgress(Text.from(R.string.error_unknown));
        } else if (mProlongationOffer.getOfferFileIds().size() > 1) {
            mView.showMessageAndHideProgress(
                    Text.from(R.string.error_more_then_one_offer),
                    Text.from(R.string.label_open),
                    (dialog, which) -> mView.showDocumentsScreen(),
                    Text.from(R.string.cancel),
                    null,
                    false);
        } else {
            // Reached only when the list holds exactly one id, which is opened through
            // getOfferFileId.
            requestOpenFile(mProlongationOffer.getOfferFileId());
        }
    }
}
