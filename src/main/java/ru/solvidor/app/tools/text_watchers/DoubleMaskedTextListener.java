/*
 * Parses a MaskedTextInputLayout's text as a Double on each change and passes the result to an
 * optional callback. The constructor subscribes the instance to the layout, so creating it is
 * enough to start listening. Empty or unparsable text gives null, and a parse failure also shows
 * an error on the layout.
 */
package ru.solvidor.app.tools.text_watchers;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import ru.solvidor.app.R;
import ru.solvidor.app.widget.MaskedTextInputLayout;

public class DoubleMaskedTextListener implements MaskedTextInputLayout.TextChangeListener {

    private final MaskedTextInputLayout mLayout;
    private final IntegerTextChangeListener mListener;
    private final Resources resources;
    private Double mValue;

    public DoubleMaskedTextListener(MaskedTextInputLayout layout, IntegerTextChangeListener listener) {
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
                // parseDouble also accepts forms such as "1e3", which arrives as 1000.0.
                mValue = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                mValue = null;
                String errorMessage = resources.getString(R.string.field_incorrect_filled, mLayout.getTitle());
                mLayout.setError(errorMessage);
            }
        }

        // The callback fires after a parse failure too, with null, and receives the layout instead
        // of the view argument.
        if (mListener != null) {
            mListener.onDoubleTextChanged(mLayout, mValue);
        }
    }

    public interface IntegerTextChangeListener {
        void onDoubleTextChanged(View view, Double value);
    }
}
