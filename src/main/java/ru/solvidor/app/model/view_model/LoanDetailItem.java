/*
 * Represents one title/value row of loan details and offers a fluent builder that collects such
 * rows in insertion order. Each typed add overload resolves its title from a string resource and
 * turns its value into text before reaching add(String, String): numbers through String.valueOf,
 * sums through the payment format string, and dates through the SimpleDateFormat given to the
 * builder.
 */
package ru.solvidor.app.model.view_model;

import android.content.res.Resources;

import androidx.annotation.StringRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.utils.DoubleUtils;
import ru.solvidor.app.utils.StringUtils;

public class LoanDetailItem {
    private String mTitle;
    private String mValue;

    public LoanDetailItem() {
    }

    public LoanDetailItem(String title, String value) {
        this.mTitle = title;
        this.mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    public String getTitle() {
        return mTitle;
    }

    public static class ListBuilder {
        private final Resources resources;
        private final SimpleDateFormat dateFormat;

        private final List<LoanDetailItem> list;

        public ListBuilder(Resources resources, SimpleDateFormat dateFormat) {
            this.list = new ArrayList<>();
            this.resources = resources;
            this.dateFormat = dateFormat;
        }

        public ListBuilder add(String title, String value) {
            this.list.add(new LoanDetailItem(title, value));
            return this;
        }

        public ListBuilder add(@StringRes int titleRes, String value) {
            return add(resources.getString(titleRes), value);
        }

        public ListBuilder add(@StringRes int titleRes, long value) {
            return add(titleRes, String.valueOf(value));
        }

        public ListBuilder add(@StringRes int titleRes, Double value) {
            return add(titleRes, format(value));
        }

        public ListBuilder add(@StringRes int titleRes, Date value) {
            return add(titleRes, dateFormat.format(value));
        }

        /**
         * Passes the sum through DoubleUtils.get and StringUtils.formatSum, then substitutes the
         * result into the R.string.format_payment format string.
         */
        private String format(Double sum) {
            return resources.getString(R.string.format_payment, StringUtils.formatSum(DoubleUtils.get(sum)));
        }

        /**
         * Returns the builder's own list rather than a copy, so rows added to this builder later
         * also appear in it.
         */
        public List<LoanDetailItem> build() {
            return list;
        }

    }
}
