/*
 * Formats one partner loan's fields into display strings for the list, returning null for any line
 * whose values are all absent. The sum, term and percent lines share createLine, which builds a
 * from/to range out of the format_from and format_to strings.
 */
package ru.solvidor.app.controller.partner_loan_list;

import android.content.res.Resources;

import com.garmevex.libs.omegatypes.image.Image;

import ru.solvidor.app.R;
import ru.solvidor.app.model.PartnerLoan;
import ru.solvidor.app.utils.StringUtils;

public class PartnerLoanModel {

    private static final String SYMBOL_PERCENT = "%";
    private final PartnerLoan mLoan;

    PartnerLoanModel(PartnerLoan loan) {
        mLoan = loan;
    }

    public Image getLogo() {
        return mLoan.getLogoImage();
    }

    public String getTitle() {
        return mLoan.getTitle();
    }

    public String getSum(Resources resources) {
        return createLine(resources, R.string.format_sum, mLoan.getSumFrom(), mLoan.getSumTo(), null);
    }

    PartnerLoan getPartnerLoan() {
        return mLoan;
    }

    public String getTerm(Resources resources) {
        Integer termFrom = mLoan.getTermFrom();
        Integer termTo = mLoan.getTermTo();
        return createLine(resources, R.string.format_term, termFrom, termTo,
                " " + getTermPostfix(resources, termFrom, termTo));
    }

    public String getAge(Resources resources) {
        Integer ageFrom = mLoan.getAgeFrom();
        return ageFrom == null ? null : resources.getString(R.string.format_age, ageFrom);
    }

    public String getPercents(Resources resources) {
        return createLine(resources, R.string.format_percents, mLoan.getPercentFrom(), mLoan.getPercentTo(), SYMBOL_PERCENT);
    }

    private String getTermPostfix(Resources resources, Integer termFrom, Integer termTo) {
        if (termTo != null) {
            // The plural form follows the upper bound when it is present, else the lower, so a
            // term from 5 to 30 picks the form for 30. The method returns null only when both
            // bounds are null, and createLine then returns null before the postfix is used.
            return resources.getQuantityString(R.plurals.format_term_days, termTo);
        } else if (termFrom != null) {
            return resources.getQuantityString(R.plurals.format_term_days, termFrom);
        } else {
            return null;
        }
    }

    private String createLine(Resources resources, int line, Number numberFrom, Number numberTo, String postFix) {
        // With both bounds null the line is dropped, so getTerm's " null" postfix is never
        // appended.
        if (numberFrom == null && numberTo == null) {
            return null;
        }

        StringBuilder innerValueBuilder = new StringBuilder();
        if (numberFrom != null) {
            innerValueBuilder.append(resources.getString(R.string.format_from, StringUtils.formatNumber(numberFrom)));
        }
        if (numberTo != null) {
            // A space is added only when both bounds exist: 1000 to 5000 gives the from part, a
            // space, then the to part, while only a 30 upper bound gives just the to part.
            if (numberFrom != null) {
                innerValueBuilder.append(" ");
            }
            innerValueBuilder.append(resources.getString(R.string.format_to, StringUtils.formatNumber(numberTo)));
        }
        String result = resources.getString(line, innerValueBuilder.toString());
        if (postFix != null) {
            result += postFix;
        }
        return result;
    }
}
