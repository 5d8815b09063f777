/*
 * Input filter that keeps only those inserted characters which match a one-character regex, with
 * ready instances for name, patronymic, place-of-birth and email fields. Each character of the
 * inserted range is tested on its own. The filter then either accepts the insertion unchanged or
 * replaces it with only the matching characters.
 */
package ru.solvidor.app.tools;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class RegexInputFilter implements InputFilter {
    private static final String CYRILLIC_REGEX = "[А-яЁё]";
    private static final String CYRILLIC_REGEX_WITH_SYMBOLS = "[ А-яЁё'-]";
    private static final String CYRILLIC_REGEX_WITH_SYMBOLS_EXTENDED = "[ А-яЁё0-9.,:;()№/\"-]";
    /**
     * Negated class: matches any single character except a space and the letters in the Cyrillic
     * range.
     */
    private static final String EMAIL_REGEX = "[^ А-яЁё]";

    public final static InputFilter sNameInputFilter = new RegexInputFilter(CYRILLIC_REGEX_WITH_SYMBOLS);
    public final static InputFilter sPatronymicInputFilter = new RegexInputFilter(CYRILLIC_REGEX_WITH_SYMBOLS);
    public final static InputFilter sPlaceOfBirthInputFilter = new RegexInputFilter(CYRILLIC_REGEX_WITH_SYMBOLS_EXTENDED);
    public final static InputFilter sEmailInputFilter = new RegexInputFilter(EMAIL_REGEX);

    private final String mRegex;

    public RegexInputFilter(String regex) {
        mRegex = regex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Deletions arrive as an empty source and are accepted without testing.
        if (source.length() == 0) {
            return null;
        }

        boolean keepOriginal = true;
        StringBuilder sb = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            String symbol = Character.toString(source.charAt(i));
            if (symbol.matches(mRegex)) {
                sb.append(symbol);
            } else {
                keepOriginal = false;
            }
        }

        // Returning null tells the text view to keep the original input. For example, inserting
        // "Иван1" through the name filter is replaced with "Иван".
        if (keepOriginal) {
            return null;
        } else {
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(sb);
                TextUtils.copySpansFrom((Spanned) source, 0, sb.length(), null, sp, 0);
                return sp;
            } else {
                return sb;
            }
        }
    }
}
