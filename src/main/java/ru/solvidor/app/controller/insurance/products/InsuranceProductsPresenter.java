/*
 * Keeps the user's insurance product choice and decides what result the products screen returns.
 * start loads the InsuranceInfo from the view, shows its product list and highlights the chosen
 * product. Taps only update mSelectedInsuranceProduct until continue is pressed. Returning the
 * no-insurance product, or having nothing chosen, first needs a confirmation dialog before
 * popWithResult.
 */
package ru.solvidor.app.controller.insurance.products;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.insurance.base.BaseInsurancePresenter;
import ru.solvidor.app.model.InsuranceInfo;
import ru.solvidor.app.model.InsuranceProduct;

public class InsuranceProductsPresenter extends BaseInsurancePresenter<InsuranceProductsContract.View>
        implements InsuranceProductsContract.Presenter {

    private InsuranceInfo mInfo;
    /**
     * Kept across repeated start calls, so a choice made before the screen restarts survives. It
     * is replaced by the current product only when it is null or its title is null.
     */
    private InsuranceProduct mSelectedInsuranceProduct;

    public InsuranceProductsPresenter(InsuranceProductsContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        mInfo = mView.getInsuranceInfo();

        if (mSelectedInsuranceProduct == null || mSelectedInsuranceProduct.getTitle() == null) {
            mSelectedInsuranceProduct = mInfo.getCurrentProduct();
        }

        List<InsuranceProduct> products = mInfo.getProductList();
        mView.showProducts(products);

        // indexOf compares with equals. A selected product that is not in the list gives -1.
        int selectedIndex = products.indexOf(mSelectedInsuranceProduct);
        mView.setSelectedIndex(selectedIndex);
    }

    @Override
    public void onProductSelected(InsuranceProduct item) {
        mSelectedInsuranceProduct = item;
    }

    @Override
    public void onConditionsPressed(InsuranceProduct item) {
        // Reads mInfo, which is assigned in start, so start must run first.
        mView.showProductConditions(item, mInfo.getSum(), mInfo.getDays());
    }

    @Override
    public void requestAcceptRiskLiabilities() {
        // The same confirmation as for continue, but here cancelling leaves the selection
        // untouched.
        mView.showMessageAndHideProgress(
                Text.from(R.string.label_are_you_shure_no_insurance),
                Text.from(R.string.label_ok), (dialog, which) -> mView.popWithResult(InsuranceProduct.sNoInsuranceProduct),
                Text.from(R.string.cancel), (dialog, which) -> {}
        );
    }

    @Override
    public void requestChangeProduct() {
        if (mSelectedInsuranceProduct == null || mSelectedInsuranceProduct.isNoInsuranceProduct()) {

            mView.showMessageAndHideProgress(
                    Text.from(R.string.label_are_you_shure_no_insurance),
                    Text.from(R.string.label_ok), (dialog, which) -> mView.popWithResult(InsuranceProduct.sNoInsuranceProduct),
                    Text.from(R.string.cancel), (dialog, which) -> setDefaultProduct()
            );
        } else {
            mView.popWithResult(mSelectedInsuranceProduct);
        }
    }

    /**
     * Picks the first product flagged as default and moves the view's highlight to its index. If
     * no product is flagged, both the selection and the highlight stay as they were.
     */
    private void setDefaultProduct() {
        List<InsuranceProduct> products = mInfo.getProductList();
        for (InsuranceProduct product : products) {
            if (product.isDefault()) {
                mSelectedInsuranceProduct = product;
                mView.setSelectedIndex(products.indexOf(mSelectedInsuranceProduct));
                break;
            }
        }
    }

}
