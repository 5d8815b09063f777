/*
 * Answers range and lookup queries over a list of ProductCalculatorItem entries, each with a sum
 * and a day count. The bound methods and sorted unique lists describe the available sums and days,
 * while findProductItem and getTotalSum first narrow the list to one sum through findWithSum and
 * then pick an item by days. The constructor keeps a reference to the list without copying it, so
 * later changes to that list show up in every query.
 */
package ru.solvidor.app.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ru.solvidor.app.model.ProductCalculatorItem;

public class ProductCalculator {
    private List<ProductCalculatorItem> mItems;

    public ProductCalculator(List<ProductCalculatorItem> items) {
        mItems = items;
    }

    /**
     * All four bound methods need a non-empty list, because Collections.max and Collections.min
     * throw NoSuchElementException on an empty one.
     */
    public double getMaxSum() {
        ProductCalculatorItem maxItem = Collections.max(mItems, ProductCalculatorItem.SUM_COMPARATOR);
        return maxItem.getSum();
    }

    public double getMinSum() {
        ProductCalculatorItem minItem = Collections.min(mItems, ProductCalculatorItem.SUM_COMPARATOR);
        return minItem.getSum();
    }

    public int getMaxDays() {
        ProductCalculatorItem maxItem = Collections.max(mItems, ProductCalculatorItem.DAYS_COMPARATOR);
        return maxItem.getDays();
    }

    public int getMinDays() {
        ProductCalculatorItem maxItem = Collections.min(mItems, ProductCalculatorItem.DAYS_COMPARATOR);
        return maxItem.getDays();
    }

    /**
     * Duplicates collapse in a HashSet and the result is sorted ascending; for example, sums 1000,
     * 2000 and 1000 give [1000.0, 2000.0].
     */
    public List<Double> getSumsList() {
        Set<Double> uniqueList = new HashSet<>();
        for (final ProductCalculatorItem item : mItems) {
            uniqueList.add(item.getSum());
        }
        ArrayList<Double> result = new ArrayList<>(uniqueList);
        Collections.sort(result);
        return result;

    }

    public List<Integer> getDaysList() {
        Set<Integer> uniqueList = new HashSet<>();
        for (final ProductCalculatorItem item : mItems) {
            uniqueList.add(item.getDays());
        }
        ArrayList<Integer> result = new ArrayList<>(uniqueList);
        Collections.sort(result);
        return result;
    }

    /**
     * An item whose days match exactly wins; otherwise the item that NearestItemComparator ranks
     * lowest for these days is returned. The sum must match at least one item, or Collections.min
     * throws NoSuchElementException.
     */
    public ProductCalculatorItem findProductItem(double sum, int days) {
        final List<ProductCalculatorItem> list = findWithSum(sum);
        for (ProductCalculatorItem item : list) {
            if (item.getDays() == days) {
                return item;
            }
        }
        return Collections.min(list, new ProductCalculatorItem.NearestItemComparator(days));
    }

    public double getTotalSum(double sum, int days) {
        final ProductCalculatorItem productCalculatorItem = getProductCalculatorItem(sum, days);
        return productCalculatorItem.getTotalSum();
    }

    /**
     * Chooses the item through ProductCalculatorItem.getCalculator among the items with this sum;
     * a null result becomes an IllegalArgumentException that names the days and the sum.
     */
    private ProductCalculatorItem getProductCalculatorItem(double sum, int days) {
        final List<ProductCalculatorItem> list = findWithSum(sum);

        final ProductCalculatorItem item = ProductCalculatorItem.getCalculator(list, sum, days);

        if (item == null) {
            throw new IllegalArgumentException(
                    String.format(Locale.getDefault(), "Unknown days: %d, sum: %f", days, sum)
            );
        }
        return item;
    }

    /**
     * Uses exact double equality, so 1000.0 matches an item sum of 1000.0 but 999.9999 does not.
     * Matches are ordered by DAYS_COMPARATOR.
     */
    private List<ProductCalculatorItem> findWithSum(double sum) {
        List<ProductCalculatorItem> list = new ArrayList<>();
        for (ProductCalculatorItem item : mItems) {
            if (item.getSum() == sum) {
                list.add(item);
            }
        }
        Collections.sort(list, ProductCalculatorItem.DAYS_COMPARATOR);
        return list;
    }
}
