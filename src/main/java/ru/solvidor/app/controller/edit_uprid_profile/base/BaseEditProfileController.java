/*
 * Base screen for editing profile forms; subclasses supply the fields container and their own
 * field views. The LongForm lives in the controller's argument bundle, written by createBundle or
 * setLongForm and read back by getLongForm. The save button, or the keyboard's Done action while
 * the button is enabled, sends the tap to the presenter and hides the keyboard.
 */
package ru.solvidor.app.controller.edit_uprid_profile.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.utils.StringUtils;
import ru.solvidor.app.widget.MaskedTextInputLayout;

public abstract class BaseEditProfileController<P extends BaseEditProfileContract.Presenter> extends BaseController<P> implements BaseEditProfileContract.View<P>, TextView.OnEditorActionListener {

    private static final String KEY_LONG_FORM = "long_form";

    private Button mSaveButton;
    private ScrollView mScrollView;

    public BaseEditProfileController(Bundle args) {
        super(args);
    }

    protected static Bundle createBundle(LongForm longForm) {
        Bundle bundle = new Bundle();

        // A null form is left out, so getLongForm then finds no key and returns null.
        if (longForm != null)
            bundle.putSerializable(KEY_LONG_FORM, longForm);

        return bundle;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mSaveButton = findViewById(R.id.button_save);
        mSaveButton.setOnClickListener(this);

        mScrollView = findViewById(R.id.scrollview);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    protected abstract ViewGroup getFieldsContainer();

    protected final MaskedTextInputLayout findLayout(int id) {
        return findViewById(id);
    }

    @Override
    public LongForm getLongForm() {
        if (getArgs().containsKey(KEY_LONG_FORM)) {
            return (LongForm) getArgs().getSerializable(KEY_LONG_FORM);
        } else {
            return null;
        }
    }

    @Override
    public void setLongForm(LongForm longForm) {
        // Writing into the arguments, rather than a field, keeps the form in the controller's
        // bundle.
        getArgs().putSerializable(KEY_LONG_FORM, longForm);
    }

    @Override
    public void setSaveButtonEnabled(boolean enabled) {
        mSaveButton.setEnabled(enabled);
    }

    @Override
    public void onClick(android.view.View view) {
        int id = view.getId();

        if (id == R.id.button_save) {
            mPresenter.onSaveClicked();
            // The keyboard is hidden after the presenter has been told, both for button taps and
            // for the Done action routed here.
            KeyboardUtils.hideKeyboard(getActivity());
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void scrollToTop() {
        if (mScrollView != null)
            mScrollView.post(() -> mScrollView.fullScroll(android.view.View.FOCUS_UP));
    }

    @Override
    public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && mSaveButton.isEnabled()) {
            // Returning true marks the Done action handled; when save is disabled the event is
            // left to default handling.
            onClick(mSaveButton);
            return true;
        }
        return false;
    }

    @Override
    public void clearFocus() {
        KeyboardUtils.hideKeyboard(getActivity());
        ViewGroup viewGroup = getFieldsContainer();

        if (viewGroup == null)
            return;

        // Making the container focusable and requesting focus on it pulls focus off whichever
        // input field held it.
        viewGroup.setFocusable(true);
        viewGroup.setFocusableInTouchMode(true);
        viewGroup.requestFocus();
        viewGroup.requestFocusFromTouch();
    }

    protected final void onDateFieldFocusChanged(MaskedTextInputLayout layout, boolean hasFocus) {
        String date = layout.getText();
        // Only a field that is losing focus, is filled and has text that fails the date check gets
        // an error; this method never clears an earlier error.
        if (!hasFocus && layout.isFilled() && !TextUtils.isEmpty(date) && !StringUtils.isValidDate(date)) {
            layout.setError(getString(R.string.field_incorrect_filled, layout.getTitle()));
        }
    }
}
