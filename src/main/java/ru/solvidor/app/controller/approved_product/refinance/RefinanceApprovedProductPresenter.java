/*
 * Fills the refinance approved-product view. On each invalidateViewState it shows the
 * application's transaction amount and the debt sum, fetching the debt from the data repository
 * and caching its total in mDebtSum. A failed fetch offers retry, which runs requestDebt again, or
 * cancel, which pops the screen. Insurance is switched off by selecting the no-insurance product
 * and hiding its section.
 */
package ru.solvidor.app.controller.approved_product.refinance;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.approved_product.ApprovedProductPresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.InsuranceProduct;
import ru.solvidor.app.model.abs_api.abs_debt.Debt;

public class RefinanceApprovedProductPresenter extends ApprovedProductPresenter<RefinanceApprovedProductContract.View> implements RefinanceApprovedProductContract.Presenter {

    /**
     * Null until a fetch returns a total; while it stays null, every view refresh starts a new
     * fetch.
     */
    private Double mDebtSum;

    public RefinanceApprovedProductPresenter(RefinanceApprovedProductContract.View view) {
        super(view);
    }

    @Override
    protected void invalidateViewState() {
        super.invalidateViewState();

        // A null transaction amount leaves the enrollment row untouched.
        if (mApplicationLoan.getTransactionAmount() != null) {
            mView.setSumToEnrollment(mApplicationLoan.getTransactionAmount());
        }

        if (mDebtSum != null) {
            mView.setDebtSum(mDebtSum);
        } else {
            requestDebt();
        }
    }

    private void requestDebt() {
        // The progress dialog is hidden both on success and through showMessageAndHideProgress on
        // error.
        mView.showProgressDialog();

        mDataRepository.getCurrentDebt(new SmartCallback<Debt>(mView) {

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onSmartDataFetched(Debt debt) {
                mView.hideProgressDialog();

                if (debt != null) {
                    // A debt with no total leaves the cache null, so the next invalidateViewState
                    // fetches again.
                    mDebtSum = debt.getTotalDebtAmount();
                    if (mDebtSum != null) {
                        mView.setDebtSum(mDebtSum);
                    }
                }
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(
                        error.toText(),
                        Text.from(R.string.button_repeat), (dialog1, which) -> requestDebt(),
                        Text.from(R.string.button_cancel), (dialog1, which) -> mView.popCurrentController());
            }
        });
    }

    @Override
    protected void initInsurance() {
        // Replaces the base insurance setup, so this screen never offers insurance.
        mSelectedInsuranceProduct = InsuranceProduct.sNoInsuranceProduct;
        mView.setInsuranceVisible(false);
    }

}
