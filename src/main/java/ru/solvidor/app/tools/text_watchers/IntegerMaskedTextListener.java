/*
 * Parses a MaskedTextInputLayout's text as an Integer on each change and passes the result to an
 * optional callback. The constructor subscribes the instance to the layout, so creating it starts
 * listening. Empty or unparsable text gives null, and a parse failure also shows an error on the
 * layout.
 */
package ru.solvidor.app.tools.text_watchers;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import ru.solvidor.app.R;
import ru.solvidor.app.widget.MaskedTextInputLayout;

public class IntegerMaskedTextListener implements MaskedTextInputLayout.TextChangeListener {

    private final MaskedTextInputLayout mLayout;
    private final IntegerTextChangeListener mListener;
    private final Resources resources;
    private Integer mValue;

    public IntegerMaskedTextListener(MaskedTextInputLayout layout, IntegerTextChangeListener listener) {
        this.mLayout = layout;
        mLayout.addTextChangeListener(this);

        this.resources = this.mLayout.getResources();
        this.mListener = listener;
    }

    @Override
    public void onTextChanged(View view, String text) {
        if (TextUtils.isEmpty(text)) {
            mValue = null;
        } else {
            try {
                // parseInt rejects decimals and values past the int range, so "1.5" or
                // "2147483648" set the error and give null.
                mValue = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                mValue = null;
                String errorMessage = resources.getString(R.string.field_incorrect_filled, mLayout.getTitle());
                mLayout.setError(errorMessage);
            }
        }

        // The callback fires after a parse failure too, with null, and receives the layout instead
        // of the view argument.
        if (mListener != null) {
            mListener.onIntegerTextChanged(mLayout, mValue);
        }
    }

    public interface IntegerTextChangeListener {
        void onIntegerTextChanged(View view, Integer value);
    }
}
