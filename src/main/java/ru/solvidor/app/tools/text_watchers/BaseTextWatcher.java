/*
 * Base for watchers that rewrite an EditText's text as the user types. The constructor registers
 * the instance on the field, a subclass computes cleaned text in onTextChanged, and
 * onTextFormatted writes that text back without triggering the same watcher again.
 */
package ru.solvidor.app.tools.text_watchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ru.solvidor.app.widget.MaskedTextInputLayout;

class BaseTextWatcher implements TextWatcher {

    private final EditText mEditText;

    protected BaseTextWatcher(MaskedTextInputLayout textInputLayout) {
        this(textInputLayout.getEditText());
    }

    protected BaseTextWatcher(EditText editText) {
        mEditText = editText;
        // Registering here means constructing a subclass is enough to attach it, which is why the
        // apply methods discard the new instance.
        mEditText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /* NOP, implement in subclass */
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    final void onTextFormatted(String oldText, String newText) {

        // Equal strings cause no rewrite, so text already in its final form leaves the field and
        // cursor untouched.
        if (!oldText.equals(newText)) {
            // prevent circular loops

            mEditText.removeTextChangedListener(this);

            mEditText.setText(newText);

            mEditText.addTextChangedListener(this);

            // Moves the cursor to the end of the replaced text.
            mEditText.setSelection(newText.length());
        }
    }
}
