/*
 * Holds one calculator row for a product, read from JSON: an amount, a term, rates and derived
 * costs. The static helpers filter a list of rows by exact amount or exact term and sort the
 * result along the other axis, or look up the single row for an amount and term pair.
 * NearestItemComparator orders rows by how close their term is to a target.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductCalculatorItem {

  /**
   * Orders rows by ascending term by subtracting the two terms.
   */
  public static final Comparator<ProductCalculatorItem> DAYS_COMPARATOR = new Comparator<ProductCalculatorItem>() {
    @Override
    public int compare(ProductCalculatorItem o1, ProductCalculatorItem o2) {
      return o1.getDays() - o2.getDays();
    }
  };

  /**
   * Orders rows by ascending amount, using the difference of the two amounts cast to int.
   */
  public static final Comparator<ProductCalculatorItem> SUM_COMPARATOR = new Comparator<ProductCalculatorItem>() {
    @Override
    public int compare(ProductCalculatorItem o1, ProductCalculatorItem o2) {
      return (int) (o1.getSum() - o2.getSum());
    }
  };

  @Expose
  @SerializedName("Id")
  private String mId;

  @Expose
  @SerializedName("Amount")
  private double mSum;

  @Expose
  @SerializedName("Term")
  private int mDays;

  @Expose
  @SerializedName("InterestRate")
  private double mInterestRate;

  @Expose
  @SerializedName("OverallCost")
  private double mCost;

  @Expose
  @SerializedName("RepaidAmount")
  private double mTotalSum;

  @Expose
  @SerializedName("PSK")
  private double mPsk;

  @Expose
  @SerializedName("IsFlexibleRates")
  private boolean mIsFlexibleRates;


  public String getId() {
    return mId;
  }

  public void setId(String id) {
    this.mId = id;
  }

  public double getSum() {
    return mSum;
  }

  public void setSum(double sum) {
    this.mSum = sum;
  }

  public int getDays() {
    return mDays;
  }

  public void setDays(int days) {
    this.mDays = days;
  }

  public double getInterestRate() {
    return mInterestRate;
  }

  public void setInterestRate(double interestRate) {
    this.mInterestRate = interestRate;
  }

  public double getCost() {
    return mCost;
  }

  public void setCost(double cost) {
    this.mCost = cost;
  }

  public double getTotalSum() {
    return mTotalSum;
  }

  public void setTotalSum(double totalSum) {
    this.mTotalSum = totalSum;
  }

  public double getPsk() {
    return mPsk;
  }

  public void setPsk(double psk) {
    this.mPsk = psk;
  }

  public boolean isFlexibleRates() {
    return mIsFlexibleRates;
  }

  public void setFlexibleRates(boolean flexibleRates) {
    this.mIsFlexibleRates = flexibleRates;
  }

  /**
   * Uses exact double equality, so a row with amount 10000.0 matches a sum of 10000 but not
   * 9999.99. Matches come back in a new list sorted by ascending term, and an empty input gives an
   * empty list.
   */
  public static List<ProductCalculatorItem> findWithSum(
    List<ProductCalculatorItem> productCalculatorItems,double sum){
    List<ProductCalculatorItem> foundedItems = new ArrayList<>();
    for(ProductCalculatorItem productCalculatorItem: productCalculatorItems){
      if (productCalculatorItem.getSum() == sum){
        foundedItems.add(productCalculatorItem);
      }
    }
    Collections.sort(foundedItems, DAYS_COMPARATOR);
    return foundedItems;
  }

  /**
   * Counterpart of findWithSum: keeps the rows whose term equals days and sorts them by ascending
   * amount.
   */
  public static List<ProductCalculatorItem> findWithDays(
    List<ProductCalculatorItem> productCalculatorItems,int days){
    List<ProductCalculatorItem> foundedItems = new ArrayList<>();
    for(ProductCalculatorItem productCalculatorItem: productCalculatorItems){
      if (productCalculatorItem.getDays() == days){
        foundedItems.add(productCalculatorItem);
      }
    }
    Collections.sort(foundedItems, SUM_COMPARATOR);
    return foundedItems;
  }

  /**
   * Returns the first row in list order whose term and amount both equal the arguments, or null
   * when none does. The int term is widened to double for the comparison.
   */
  public static ProductCalculatorItem getCalculator(
    List<ProductCalculatorItem> productCalculatorItems, double sum, double days) {
    for(ProductCalculatorItem productCalculatorItem: productCalculatorItems){
      if (productCalculatorItem.getDays() == days && productCalculatorItem.getSum() == sum){
        return productCalculatorItem;
      }
    }
    return null;
  }

  /**
   * Sorting with this comparator puts the row with the closest term first. With a target of 30,
   * terms 25, 35 and 40 sort as 35, 25, 40, because equal distances favour the longer term.
   */
  public static class NearestItemComparator implements Comparator<ProductCalculatorItem>{

    int currentDays;

    public NearestItemComparator(int days){
      this.currentDays = days;
    }

    @Override
    public int compare(ProductCalculatorItem i1, ProductCalculatorItem i2) {
      int days1 = i1.getDays();
      int days2 = i2.getDays();
      int search1 = Math.abs(days1 - currentDays);
      int search2 = Math.abs(days2 - currentDays);

      if (search1 > search2){
        return 1;
      } else if (search1 < search2){
        return -1;
      } else if (search1 == search2){
        if (days1 > days2){
          return -1;
        } else if (days1 < days2){
          return 1;
        }
      }
      return 0;
    }
  }

}
