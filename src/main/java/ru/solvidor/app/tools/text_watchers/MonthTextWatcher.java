/*
 * Keeps an EditText's text to a number from 0 to 11 as the user types. Input longer than two
 * characters is cut to two, and non-digits are ignored when the value is read. A value over 11 is
 * cut back to the first character. The result goes back through onTextFormatted.
 */
package ru.solvidor.app.tools.text_watchers;

import android.widget.EditText;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.solvidor.app.utils.StringUtils;
import ru.solvidor.app.widget.MaskedTextInputLayout;

public class MonthTextWatcher extends BaseTextWatcher {

    private static final int MAX_VALUE = 11;

    public static void apply(MaskedTextInputLayout textInputLayout) {
        new MonthTextWatcher(textInputLayout);
    }

    public static void apply(EditText editText) {
        new MonthTextWatcher(editText);
    }

    private MonthTextWatcher(MaskedTextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    private MonthTextWatcher(EditText editText) {
        super(editText);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String currentText = s.toString();
        String formattedText = formatText(currentText);

        onTextFormatted(currentText, formattedText);
    }

    private String formatText(String text) {
        if (text.isEmpty()) {
            return "";
        }

        if (text.length() > 2) {
            // Pasting "123" recurses on "12", which exceeds 11 and becomes "1".
            return formatText(text.substring(0, 2));
        }

        String rawText = StringUtils.replaceNonDigit(text);

        try {
            Integer value = Integer.valueOf(rawText);
            if (value > MAX_VALUE) {
                // Keeps the first character as typed, so "57" becomes "5".
                return text.substring(0, 1);
            }

            // Converting back drops a leading zero, so "07" becomes "7" and "00" becomes "0".
            return String.valueOf(value);
        } catch (NumberFormatException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
            return "";
        }
    }
}
