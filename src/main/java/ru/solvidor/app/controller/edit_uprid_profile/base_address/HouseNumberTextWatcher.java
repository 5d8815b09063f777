/*
 * Normalizes house-number input before it reaches the controller. Leading characters are stripped
 * until the text starts with a digit from 1 to 9. The input is rewritten when that changed
 * anything, and the cleaned text is forwarded to the wrapped listener.
 */
package ru.solvidor.app.controller.edit_uprid_profile.base_address;

import android.view.View;

import ru.solvidor.app.widget.MaskedTextInputLayout;

public class HouseNumberTextWatcher implements MaskedTextInputLayout.TextChangeListener {

    private final MaskedTextInputLayout mInputLayout;
    private final MaskedTextInputLayout.TextChangeListener mListener;

    public HouseNumberTextWatcher(MaskedTextInputLayout inputLayout, MaskedTextInputLayout.TextChangeListener listener) {
        mInputLayout = inputLayout;
        mListener = listener;
    }

    @Override
    public void onTextChanged(View v, String text) {
        // Null or empty text is forwarded unchanged.
        if (text != null && !text.isEmpty()) {
            String prettyHouseNumber = formatText(text);

            // The layout is rewritten only when formatting changed the text, leaving already clean
            // input alone.
            if (!text.equals(prettyHouseNumber)) {
                mInputLayout.setText(prettyHouseNumber);
            }

            mListener.onTextChanged(v, prettyHouseNumber);
        } else {
            mListener.onTextChanged(v, text);
        }
    }

    // Drops leading zeros and non-digit characters until the text starts with a non-zero digit
    private String formatText(String text) {
        // Recursion stops on an empty string: "0a12" drops '0' and 'a' and returns "12", while
        // "00" becomes empty.
        if (text.isEmpty()) {
            return text;
        }
        String symbol = text.substring(0, 1);
        try {
            int i = Integer.parseInt(symbol);
            if (i == 0) {
                return formatText(text.substring(1));
            } else {
                return text;
            }
        } catch (NumberFormatException e) {
            // Any single non-digit character, including '-', fails to parse and is dropped just
            // like a leading zero.
            return formatText(text.substring(1));
        }
    }

}
