package ru.solvidor.app.tools.text_watchers;

import android.text.Editable;

/**
 * An android.text.TextWatcher whose methods do nothing by default, so implementers override only
 * the ones they need.
 */
public interface TextWatcher extends android.text.TextWatcher {

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    default void afterTextChanged(Editable s) {
    }
}
