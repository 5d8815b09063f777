/*
 * Removes leading spaces and collapses each run of two or more spaces into one as the user types.
 * The result goes back through onTextFormatted. Only the space character is handled, not tabs or
 * other whitespace.
 */
package ru.solvidor.app.tools.text_watchers;

import android.widget.EditText;

import ru.solvidor.app.widget.MaskedTextInputLayout;

public class RestrictMultiSpaceTextWatcher extends BaseTextWatcher {

    private static final String SPACE_REGEX = "[ ]{2,}";
    private static final String SPACE = " ";

    public static void apply(MaskedTextInputLayout textInputLayout) {
        new RestrictMultiSpaceTextWatcher(textInputLayout);
    }

    protected RestrictMultiSpaceTextWatcher(MaskedTextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    protected RestrictMultiSpaceTextWatcher(EditText editText) {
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
            return text;
        }

        if (text.startsWith(SPACE)) {
            // Strips leading spaces one per call, so "  a   b" becomes "a b" once the replacement
            // below runs.
            return formatText(text.substring(1));
        }

        return text.replaceAll(SPACE_REGEX, SPACE);
    }
}
