/*
 * Bundles the offered insurance products with the loan sum, the term in days and an optional
 * selected product. Instances are not changed after construction, so a new selection is made by
 * building a copy.
 */
package ru.solvidor.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InsuranceInfo implements Serializable {
    private ArrayList<InsuranceProduct> mProductList;
    private double mSum;
    private int mDays;
    private InsuranceProduct mCurrentProduct;

    /**
     * Shares the same product list object with the source instead of copying it, so changes to the
     * list show in both.
     */
    public static final InsuranceInfo createFrom(InsuranceInfo info, InsuranceProduct product) {
        return new InsuranceInfo(info.mProductList, info.mSum, info.mDays, product);
    }

    public InsuranceInfo(ArrayList<InsuranceProduct> productList, double sum, int days) {
        this(productList, sum, days, null);
    }

    public InsuranceInfo(ArrayList<InsuranceProduct> productList, double sum, int days, InsuranceProduct currentProduct) {
        mProductList = productList;
        mSum = sum;
        mDays = days;
        mCurrentProduct = currentProduct;
    }

    public ArrayList<InsuranceProduct> getProductList() {
        return mProductList;
    }

    public double getSum() {
        return mSum;
    }

    public int getDays() {
        return mDays;
    }

    public InsuranceProduct getCurrentProduct() {
        return mCurrentProduct;
    }

}
