/*
 * Pairs an approved product with an optional title for one page of the products pager. The
 * one-argument constructor leaves the title null, which the presenter uses for untitled products.
 */
package ru.solvidor.app.controller.approved_products;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.model.application_loan.ApprovedProduct;

public class ApprovedProductModel {

    private final ApprovedProduct mApprovedProduct;
    private final Text mTitleText;

    public ApprovedProductModel(ApprovedProduct approvedProduct) {
        this(approvedProduct, null);
    }

    public ApprovedProductModel(ApprovedProduct approvedProduct, Text titleText) {
        mApprovedProduct = approvedProduct;
        mTitleText = titleText;
    }

    public ApprovedProduct getApprovedProduct() {
        return mApprovedProduct;
    }

    public Text getTitleText() {
        return mTitleText;
    }

}
