/*
 * Gson-mapped response that pairs one Product with its calculator rows and insurance products,
 * plus a bank card flag. It offers read-only getters that return the stored lists themselves.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductCalculatorContainer {

    @Expose
    @SerializedName("product")
    private Product mProduct;

    @Expose
    @SerializedName("calculator")
    private ArrayList<ProductCalculatorItem> mCalculators;

    @Expose
    @SerializedName("insurance")
    private ArrayList<InsuranceProduct> mInsuranceProducts;

    /**
     * Bound to is_available_to_b_card, the only snake_case key here, and read through
     * isAvailableToBankCard.
     */
    @SerializedName("is_available_to_b_card")
    private boolean isAvailableToBankCard;

    public Product getProduct() {
        return mProduct;
    }

    public ArrayList<ProductCalculatorItem> getCalculators() {
        return mCalculators;
    }

    public ArrayList<InsuranceProduct> getInsuranceProducts() {
        return mInsuranceProducts;
    }

    public boolean isAvailableToBankCard() {
        return isAvailableToBankCard;
    }
}
