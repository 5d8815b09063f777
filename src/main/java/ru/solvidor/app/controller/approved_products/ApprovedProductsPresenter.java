/*
 * Reads the approved products from the loan application when started, builds page models and hands
 * them to the view. When there is more than one installment product, they get titles in list
 * order. Picking a PDL product while installments exist shows a dialog once per presenter;
 * answering no, or any later PDL pick, opens the product screen.
 */
package ru.solvidor.app.controller.approved_products;

import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.model.application_loan.ProgramType;

public class ApprovedProductsPresenter extends BasePresenter<ApprovedProductsContract.View> implements ApprovedProductsContract.Presenter {

    private ApplicationLoan mApplication;
    private List<ApprovedProduct> mProductList;
    private int mInstallmentCount;
    /**
     * Set on the first PDL pick made while installments exist. Once non-null, later PDL picks open
     * directly without the dialog.
     */
    private ApprovedProduct mLastPdlProduct;

    ApprovedProductsPresenter(ApprovedProductsContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.APPROVED_LOANS;
    }

    @Override
    public void start() {
        super.start();
        mApplication = mView.getApplicationLoan();
        mProductList = mApplication.getApprovedProducts();
        // The stored count decides both whether titles are given and whether a PDL pick triggers
        // the dialog.
        mInstallmentCount = ApprovedProduct.getInstallmentCount(mProductList);

        mView.setList(generateApprovedProductModels(mProductList));
    }

    private List<ApprovedProductModel> generateApprovedProductModels(List<ApprovedProduct> approvedProducts) {
        List<ApprovedProductModel> modelList = new ArrayList<>();
        int titleIndex = 0;
        for (ApprovedProduct product : approvedProducts) {
            // Titles appear only with two or more installments. For example, with three
            // installments and one PDL, the installments get indexes 0, 1 and 2 in list order and
            // the PDL gets none.
            if (mInstallmentCount <= 1 || product.getProgramType() != ProgramType.INSTALLMENT) {
                modelList.add(new ApprovedProductModel(product));
            } else {
                modelList.add(new ApprovedProductModel(product, getTitle(titleIndex++)));
            }
        }
        return modelList;
    }

    private Text getTitle(int index) {
        switch (index) {

            case 0:
                return Text.from(R.string.title_personal_offer);

            case 1:
                return Text.from(R.string.bestseller);

            case 2:
                return Text.from(R.string.profitably);

        }
        // A fourth or later installment gets a null title, the same as an untitled product.
        return null;
    }

    @Override
    public void requestCreateLoan(ApprovedProduct approvedProduct) {
        switch (approvedProduct.getProgramType()) {

            case PDL:
                // With no installments there is nothing better to suggest, so the PDL screen opens
                // directly.
                if (mInstallmentCount == 0) {
                    mView.showApprovedProductScreen(mApplication, approvedProduct);
                } else if (mLastPdlProduct == null) {
                    mLastPdlProduct = approvedProduct;
                    // Yes scrolls the pager back to the first product, and no opens the chosen PDL
                    // product.
                    mView.showMessageAndHideProgress(
                            Text.from(R.string.dialog_pdl_message),
                            Text.from(R.string.yes), (dialog, which) -> mView.moveToFirstProduct(),
                            Text.from(R.string.no), (dialog, which) -> mView.showApprovedProductScreen(mApplication, approvedProduct));
                } else {
                    mView.showApprovedProductScreen(mApplication, approvedProduct);
                }
                break;

            case INSTALLMENT:
                mView.showApprovedProductScreen(mApplication, approvedProduct);
                break;
        }
    }
}
