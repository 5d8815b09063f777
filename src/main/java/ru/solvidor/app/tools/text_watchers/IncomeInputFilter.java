/*
 * Accepts an edit only if the resulting text is "0" or a decimal number with no leading zero, at
 * most a set number of digits before the dot (seven by default), and at most two after it.
 */
package ru.solvidor.app.tools.text_watchers;

import android.text.InputFilter;
import android.text.Spanned;

public class IncomeInputFilter implements InputFilter {

    private static final int MAX_DIGITS_BEFORE_DOT = 7;
    private static final int DIGITS_AFTER_DOT = 2;

    private final String mPattern;

    public IncomeInputFilter() {
        this(MAX_DIGITS_BEFORE_DOT);
    }

    public IncomeInputFilter(int maxDigitsBeforeDot) {
        // With 7, the pattern allows "1234567.89", ".5", "12." and the empty string. It refuses
        // "0.5" because the integer part must start with 1 to 9.
        mPattern = "(([1-9]{1})([0-9]{0," + (maxDigitsBeforeDot - 1) + "})?)?(\\.[0-9]{0," + DIGITS_AFTER_DOT + "})?";
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend) {
        StringBuilder finalInputBuilder = new StringBuilder(dest);

        String customInput = source.subSequence(start, end).toString();

        finalInputBuilder.replace(dstart, dend, customInput);

        String finalInput = finalInputBuilder.toString();

        if (finalInput.equals("0") || finalInput.matches(mPattern)) {
            return null;
        }

        // On refusal, a deletion (empty source) returns the removed span so the text stays as it
        // was, for example deleting "1" from "105". An insertion is dropped by returning "".
        return source.length() == 0 ? dest.subSequence(dstart, dend) : "";
    }
}
