/*
 * Capitalises the first character of an EditText's text on every change and leaves the rest as
 * typed. onTextFormatted writes the result back only when it differs from the current text.
 */
package ru.solvidor.app.tools.text_watchers;

import android.text.TextUtils;
import android.widget.EditText;

import ru.solvidor.app.widget.MaskedTextInputLayout;

public class FirstUpperCaseTextWatcher extends BaseTextWatcher {

    public static void apply(MaskedTextInputLayout textInputLayout) {
        new FirstUpperCaseTextWatcher(textInputLayout);
    }

    public static void apply(EditText editText) {
        new FirstUpperCaseTextWatcher(editText);
    }

    private FirstUpperCaseTextWatcher(MaskedTextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    private FirstUpperCaseTextWatcher(EditText editText) {
        super(editText);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String currentText = s.toString();
        String formattedText = formatValue(currentText);

        onTextFormatted(currentText, formattedText);
    }

    private String formatValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        StringBuilder builder = new StringBuilder();
        // The no-argument toUpperCase uses the default locale, so "ivan" becomes "Ivan". A leading
        // digit or capital letter yields identical text, so no rewrite happens.
        builder.append(String.valueOf(value.charAt(0)).toUpperCase());
        if (value.length() > 1) {
            builder.append(value.substring(1));
        }
        return builder.toString();
    }
}
