/*
 * Strips characters not allowed in an email address as the user types. The first character is kept
 * only if it is a Latin letter or digit. Each later character is kept only if it is a letter,
 * digit, dot, at sign, underscore or hyphen. The result goes back through onTextFormatted, which
 * changes nothing when no character was removed.
 */
package ru.solvidor.app.tools.text_watchers;

import android.widget.EditText;

import ru.solvidor.app.widget.MaskedTextInputLayout;

public class EmailTextWatcher extends BaseTextWatcher {

    private static final String EMAIL_REGEX = "[\\.\\@0-9a-zA-Z_-]";
    private static final String FIRST_SYMBOL_REGEX = "[0-9a-zA-Z]";

    public static void apply(MaskedTextInputLayout textInputLayout) {
        new EmailTextWatcher(textInputLayout);
    }

    public static void apply(EditText editText) {
        new EmailTextWatcher(editText);
    }

    private EmailTextWatcher(MaskedTextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    private EmailTextWatcher(EditText editText) {
        super(editText);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String currentText = s.toString();
        String formattedText = formatValue(currentText);

        onTextFormatted(currentText, formattedText);
    }

    private String formatValue(String value) {
        if (value.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        int length = value.length();

        // The first position uses the stricter pattern, so "_a@b" loses its underscore and becomes
        // "a@b".
        String firstChar = value.substring(0, 1);
        if (firstChar.matches(FIRST_SYMBOL_REGEX)) {
            builder.append(firstChar);
        }

        if (length == 1) {
            return builder.toString();
        }

        String chars = value.substring(1);
        // Each character is checked on its own and dropped wherever it appears, so "a b" becomes
        // "ab".
        for (int i = 0; i < chars.length(); i++) {
            String charString = Character.toString(chars.charAt(i));
            if (charString.matches(EMAIL_REGEX)) {
                builder.append(charString);
            }
        }

        return builder.toString();
    }
}
