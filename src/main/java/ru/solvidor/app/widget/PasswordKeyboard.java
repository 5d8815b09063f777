/*
 * RecyclerView preset with a PasswordKeyboardAdapter and a KeyboardLayoutManager; every
 * constructor runs init, so the adapter always exists before a key listener is passed to it.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import ru.solvidor.app.adapter.PasswordKeyboardAdapter;

public class PasswordKeyboard extends RecyclerView {

    private PasswordKeyboardAdapter mAdapter;

    public PasswordKeyboard(Context context) {
        super(context);
        init();
    }

    public PasswordKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mAdapter = new PasswordKeyboardAdapter();
        setAdapter(mAdapter);
        setLayoutManager(new KeyboardLayoutManager());
    }

    /**
     * Hands the listener straight to the adapter; the keyboard view itself holds no listener.
     */
    public void setOnKeyPressedListener(PasswordKeyboardAdapter.OnKeyPressedListener listener) {
        mAdapter.setOnKeyPressedListener(listener);
    }
}
