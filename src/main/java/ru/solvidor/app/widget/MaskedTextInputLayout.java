/*
 * Wraps a single-line text field, plain or with autocomplete suggestions, in a labeled input
 * layout that can format input through a character mask, mark itself as required and check whether
 * it is complete. XML attributes are read once at construction to build the inner field and to set
 * its mask, hint, length limits and colors. When no mask is set, edits reach registered
 * TextChangeListeners through the layout's own TextWatcher. When a mask is set, they arrive
 * through the mask formatter's callback instead, and both paths go into one private onTextChanged
 * that can delay dispatch. When the inner field loses focus, the completeness and format checks
 * run.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.textfield.ExtendedTextInputLayout;
import com.garmevex.libs.omegatypes.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.solvidor.app.R;
import ru.solvidor.app.tools.text_watchers.FormattedTextChangeListener;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser;
import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class MaskedTextInputLayout extends ExtendedTextInputLayout implements TextWatcher, View.OnFocusChangeListener {

    private static final int ITEM_LAYOUT_RES = android.R.layout.simple_dropdown_item_1line;
    private String mMask;
    private String mHint;
    private boolean mIsAutoComplete;
    /**
     * Listeners for text changes. The copy-on-write set ignores duplicates and lets a listener add
     * or remove itself during dispatch without breaking the loop.
     */
    private final CopyOnWriteArraySet<TextChangeListener> mSet = new CopyOnWriteArraySet<>();
    private boolean mIsRequired;
    private OnItemClickListener mOnItemClickListener;
    private boolean mShowNotFilledError;
    /**
     * -1 means no minimum was configured, and isNotFillyFilled then falls back to the mask length.
     */
    private int mMinTextLength = -1;
    /**
     * The start of the phone mask resource up to and including its first "(", so "ab(cd" would
     * give "ab(". It is compared with the field text to detect deletion back to the bare prefix.
     */
    private String mPhonePrefix;
    private FormatWatcher mFormatWatcher;
    /**
     * The last delayed dispatch posted to mHandler, kept so that a newer edit or a focus loss can
     * cancel it.
     */
    private Message mTimeoutMessage;
    /**
     * Reads the text when it runs instead of capturing it, so a delayed dispatch reports the
     * latest content.
     */
    private final Runnable timeoutRunnable = () -> {
        for (TextChangeListener listener : mSet) {
            listener.onTextChanged(MaskedTextInputLayout.this, getText());
        }
    };
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay before listeners are called. A value of 0 or less dispatches synchronously on every
     * change.
     */
    private long mDelayInMillis = 0;

    public MaskedTextInputLayout(Context context) {
        this(context, null);
    }

    public MaskedTextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.maskedTextInputLayoutStyle);
    }

    public MaskedTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setClipChildren(false);
        setClipToPadding(false);
        final String mask = getResources().getString(R.string.mask_phone);
        mPhonePrefix = mask.substring(0, mask.indexOf("(") + 1);

        // Without attributes the field is a plain EditText with no mask, so the layout itself
        // listens for edits.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaskedTextInputLayout, defStyleAttr, 0);
            // Read before initEditText, which chooses between AutoCompleteTextView and EditText
            // from this flag.
            mIsAutoComplete = typedArray.getBoolean(R.styleable.MaskedTextInputLayout_mtil_autocomplete,
                    false);
            mShowNotFilledError = typedArray.getBoolean(
                    R.styleable.MaskedTextInputLayout_mtil_show_not_filled_error, true);
            mDelayInMillis = typedArray.getInt(R.styleable.MaskedTextInputLayout_mtil_delay, 0);
            // The inner field must exist before the following steps, because all of them go
            // through getEditText().
            initEditText(typedArray, attrs);

            updateInputType(typedArray);
            updateImeOptions(typedArray);

            setTitle(typedArray.getString(R.styleable.MaskedTextInputLayout_mtil_title));
            updatePrefix(typedArray);

            // setMask runs before updateMinMaxLength because the mask length overrides
            // android:maxLength there.
            setMask(typedArray.getString(R.styleable.MaskedTextInputLayout_mtil_mask));
            setHint(typedArray.getString(R.styleable.MaskedTextInputLayout_android_hint));
            updateTitleColor(typedArray);
            updateMinMaxLength(typedArray);

            typedArray.recycle();
        } else {
            initEditText(null, null);
            setMask(null);
        }
        getEditText().setOnFocusChangeListener(this);
        // Applies the unfocused state at once: an empty field has its placeholder hidden, and
        // prefilled text is checked for completeness.
        onFocusChange(this, false);
    }

    private void initEditText(TypedArray typedArray, AttributeSet attrs) {
        EditText editText;
        if (mIsAutoComplete) {
            // The same AttributeSet is passed to the inner field, so XML attributes set on the
            // layout also reach the field.
            editText = new AutoCompleteTextView(getContext(), attrs);
            AutoCompleteTextView atv = (AutoCompleteTextView) editText;
            // Starts with an empty adapter, which setSuggestions replaces later.
            atv.setAdapter(createAdapter(null));
            atv.setOnItemClickListener((parent, view, position, id) -> {
                // A picked suggestion closes the keyboard before the listener receives the chosen
                // text.
                KeyboardUtils.hideKeyboard(MaskedTextInputLayout.this);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(MaskedTextInputLayout.this, getText());
                }
            });

        } else {
            editText = new EditText(getContext(), attrs);
        }
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setSingleLine();
        editText.setId(ViewCompat.generateViewId());
        addView(editText);
    }

    private void updateInputType(TypedArray typedArray) {
        int inputType = typedArray.getInt(R.styleable.MaskedTextInputLayout_android_inputType,
                InputType.TYPE_NULL);
        // TYPE_NULL doubles as the not-set marker, so the field keeps its default input type when
        // the attribute is absent.
        if (inputType != InputType.TYPE_NULL) {
            getEditText().setInputType(inputType);
        }
    }

    public void addFilter(InputFilter filter) {
        // Copies the current filters and appends the new one, so the length limit from
        // updateMinMaxLength stays in place. setFilter, by contrast, replaces every filter.
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(getEditText().getFilters()));
        filters.add(filter);
        setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    public void setFilter(InputFilter filter) {
        getEditText().setFilters(new InputFilter[]{filter});
    }

    public void setFilters(InputFilter[] filters) {
        getEditText().setFilters(filters);
    }

    public void setTitle(String title) {
        // The title goes to the layout's own hint, which is the floating label. setHint below sets
        // only the placeholder inside the field, and getTitle and getHint read the two back
        // separately.
        super.setHint(title);
    }


    public void setHint(String hint) {
        // Kept so that onFocusChange and onTextChanged can restore the placeholder after it has
        // been cleared.
        mHint = hint;
        getEditText().setHint(mHint);
    }

    private void updateMinMaxLength(TypedArray typedArray) {
        mMinTextLength = typedArray.getInteger(R.styleable.MaskedTextInputLayout_mtil_min_length,
                mMinTextLength);
        int maxTextLength = typedArray.getInteger(R.styleable.MaskedTextInputLayout_android_maxLength, -1);

        // With a mask, the limit is the full mask length, formatting characters included, whatever
        // android:maxLength says.
        if (mMask != null) {
            maxTextLength = mMask.length();
        }

        // Example: a 10-character mask combined with mtil_min_length 12 throws here during
        // inflation.
        if (maxTextLength != -1 && mMinTextLength > maxTextLength) {
            throw new IllegalArgumentException("MinTextLength can't be more than MaxTextLength");
        }

        if (maxTextLength != -1) {
            addFilter(new InputFilter.LengthFilter(maxTextLength));
        }
    }

    private void updatePrefix(TypedArray typedArray) {
        // Fields are required unless the attribute says otherwise, and a required field gets the
        // star string as its prefix.
        mIsRequired = typedArray.getBoolean(R.styleable.MaskedTextInputLayout_mtil_required, true);

        setPrefix(
                mIsRequired ? getResources().getString(R.string.star) : null,
                typedArray.getColor(R.styleable.MaskedTextInputLayout_mtil_prefix_color,
                        ContextCompat.getColor(getContext(), R.color.bittersweet_red_50)),
                typedArray.getColor(R.styleable.MaskedTextInputLayout_mtil_prefix_second_color,
                        ContextCompat.getColor(getContext(), R.color.bittersweet_red)));
    }

    private void updateImeOptions(TypedArray typedArray) {
        int editorOptions = typedArray.getInt(R.styleable.MaskedTextInputLayout_android_imeOptions,
                EditorInfo.IME_ACTION_NEXT);
        getEditText().setImeOptions(editorOptions);
    }

    public void setRequired(boolean isRequired) {
        mIsRequired = isRequired;
        setPrefix(isRequired ? getResources().getString(R.string.star) : null);
    }

    private void setMask(String mask) {
        mMask = mask;

        // A null or empty mask means free text.
        if (!TextUtils.isEmpty(mMask)) {
            Slot[] slotArray = new UnderscoreDigitSlotsParser().parseSlots(mMask);
            updateFormatWatcher(slotArray);
        } else {
            updateFormatWatcher(null);
        }
    }

    /**
     * Removes any current mask watcher first so that two never stack on the field. With no slots,
     * the layout becomes the field's TextWatcher. With slots, the layout stops listening and the
     * new watcher's callback reports changes instead, so each edit is reported once.
     */
    public void updateFormatWatcher(Slot[] slotArray) {
        EditText editText = getEditText();

        if (mFormatWatcher != null) {
            mFormatWatcher.removeFromTextView();
            mFormatWatcher = null;
        }

        if (slotArray == null) {
            editText.addTextChangedListener(this);
        } else {
            editText.removeTextChangedListener(this);
            mFormatWatcher = createFormatWatcher(slotArray);
        }
    }

    private FormatWatcher createFormatWatcher(Slot[] slotArray) {
        EditText editText = getEditText();
        // A terminated mask accepts no input past its last slot.
        FormatWatcher watcher = new MaskFormatWatcher(MaskImpl.createTerminated(slotArray));
        // Empty slots stay visible as placeholders, and the hardcoded leading part of the mask is
        // hidden.
        watcher.getMask().setShowingEmptySlots(true);
        watcher.getMask().setHideHardcodedHead(true);

        watcher.installOn(editText);
        watcher.setCallback(new FormattedTextChangeListener() {
            @Override
            public boolean beforeFormatting(String oldValue, String newValue) {
                // checking for beginning delete
                if (newValue.length() < oldValue.length() && oldValue.equalsIgnoreCase(mPhonePrefix)) {
                    // The watcher is detached while clearing so the empty text is not run back
                    // through the mask, then reinstalled for further input. Returning true
                    // replaces the default handling.
                    watcher.removeFromTextView();
                    editText.setText(null);
                    // Listeners are notified directly, because the detached watcher reports
                    // nothing for this change.
                    MaskedTextInputLayout.this.onTextChanged(null);
                    watcher.installOn(editText);
                    return true;
                }
                return super.beforeFormatting(oldValue, newValue);
            }

            @Override
            public void onTextFormatted(FormatWatcher FormatWatcher, String value) {
                MaskedTextInputLayout.this.onTextChanged(value);
            }
        });
        return watcher;
    }

    private void updateTitleColor(TypedArray typedArray) {
        final int expandColor = typedArray.getColor(
                R.styleable.MaskedTextInputLayout_mtil_expanded_title_color, 0);
        // A color value of 0 counts as not set, so the base layout's color is kept.
        if (expandColor != 0) {
            setExpandColor(expandColor);
        }
        final int collapseColor = typedArray.getColor(
                R.styleable.MaskedTextInputLayout_mtil_collapsed_title_color, 0);
        if (collapseColor != 0) {
            setCollapseColor(collapseColor);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (getEditText() != null) getEditText().setEnabled(enabled); // material calls this before the field exists
    }

    public void addTextChangeListener(TextChangeListener l) {
        mSet.add(l);
    }

    public void removeTextChangeListener(TextChangeListener l) {
        mSet.remove(l);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        getEditText().setOnEditorActionListener(listener);
    }

    public CharSequence getTitle() {
        return super.getHint();
    }

    @Override
    public String getHint() {
        return mHint;
    }

    public String getMask() {
        return mMask;
    }

    /**
     * Only afterTextChanged does any work. The other two TextWatcher callbacks are required by the
     * interface and are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        onTextChanged(editable == null ? null : editable.toString());
    }

    /**
     * Shared dispatch for every edit. It clears any shown error and restores the placeholder when
     * the field is empty and enabled. It also cancels the previously posted dispatch, so only the
     * last edit within the delay is reported. Example: with a 300 ms delay and three keystrokes
     * 100 ms apart, listeners are called once, 300 ms after the third keystroke, with the text
     * read at that moment.
     */
    private void onTextChanged(String text) {
        super.setError(null);
        if (TextUtils.isEmpty(text) && isEnabled()) {
            setHint(mHint);
        }

        if (mTimeoutMessage != null && mHandler.hasMessages(mTimeoutMessage.what)) {
            mHandler.removeMessages(mTimeoutMessage.what);
        }

        if (mSet.isEmpty()) {
            return;
        }

        if (mDelayInMillis <= 0) {
            timeoutRunnable.run();
            return;
        }

        mTimeoutMessage = Message.obtain(mHandler, timeoutRunnable);
        mHandler.sendMessageDelayed(mTimeoutMessage, mDelayInMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();


    }

    /**
     * Installed on the inner field, not on the layout.
     */
    @Override
    public void onFocusChange(View view, boolean focus) {
        final boolean isEmpty = TextUtils.isEmpty(getText());

        // Errors appear only when the field loses focus with text in it. Example: with a
        // 10-character mask and 7 characters typed, the not-fully-filled message is shown. Text
        // that reaches the length but still fails isFilled gets the format message.
        if (mShowNotFilledError && !focus && !isEmpty) {
            if (isNotFillyFilled()) {
                setError(getResources().getString(R.string.field_not_fully_filled, getTitle()));
            } else if (!isFilled()) {
                setError(getResources().getString(R.string.format_incorrect_text_error, getTitle()));
            }
        }

        if (isEmpty) {
            // The placeholder shows only while an empty field has focus.
            getEditText().setHint(focus ? mHint : null);
        }

        if (focus) {
            KeyboardUtils.showKeyboard(getEditText());
        }

        // This is the listener set on the layout itself, and it receives events with the layout as
        // the view.
        OnFocusChangeListener onFocusChangeListener = getOnFocusChangeListener();
        if (onFocusChangeListener != null) {
            // On blur, a pending delayed dispatch runs at once, so text listeners see the final
            // text before the layout's focus listener runs.
            if (mTimeoutMessage != null && mHandler.hasMessages(mTimeoutMessage.what) && !focus) {
                mHandler.removeCallbacks(timeoutRunnable);
                timeoutRunnable.run();
            }

            onFocusChangeListener.onFocusChange(this, focus);
        }
    }

    /**
     * For a required field, text below the minimum is unfilled. Without a mask any text counts,
     * and with a mask the length must equal the mask length exactly. For an optional field, empty
     * text counts as filled, and otherwise only the minimum is checked. Lengths include mask
     * formatting characters, because getText returns the displayed text.
     */
    public boolean isFilled() {
        int length = getTextLength();

        if (mIsRequired) {
            if (isNotFillyFilled()) {
                return false;
            }

            if (TextUtils.isEmpty(mMask)) {
                return length != 0;
            }

            return mMask.length() == length;
        }

        if (length == 0) {
            return true;
        }

        return !isNotFillyFilled();
    }

    /**
     * True when the text is shorter than mMinTextLength, or shorter than the mask when no minimum
     * is set. The minimum takes precedence over the mask, and the result is false when neither
     * limit exists.
     */
    private boolean isNotFillyFilled() {
        int length = getTextLength();
        if (mMinTextLength != -1) {
            return length >= mMinTextLength ? false : true;
        } else if (mMask != null) {
            return length >= mMask.length() ? false : true;
        }
        return false;
    }

    public String getText() {
        final Editable text = getEditText().getText();
        // Null only when the field has no Editable. getTextLength maps that null to 0.
        return text == null ? null : text.toString();
    }

    @Override
    public EditText getEditText() {
        return super.getEditText();
    }

    private int getTextLength() {
        String text = getText();
        return text == null ? 0 : text.length();
    }

    public void setText(String text) {
        getEditText().setText(text);
    }

    /**
     * A null Text clears the error. Otherwise the text is resolved against this view's Context and
     * shown through the inherited CharSequence overload.
     */
    public void setError(Text text) {
        if (text == null) {
            super.setError(null);
        } else {
            setError(text.getString(getContext()));
        }
    }

    /**
     * Does nothing unless mtil_autocomplete was set, because only then is the field an
     * AutoCompleteTextView that the cast below can handle. Each call swaps in a fresh adapter.
     */
    public void setSuggestions(List<String> suggestions) {
        if (!mIsAutoComplete) {
            return;
        }
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) getEditText();

        final ArrayAdapter<String> adapter = createAdapter(suggestions);
        autoCompleteTextView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private ArrayAdapter<String> createAdapter(List<String> suggestions) {
        // A null list becomes an empty one, so the adapter always has data.
        return new ArrayAdapter<>(getContext(), ITEM_LAYOUT_RES, suggestions == null ? Collections.<String>emptyList() : suggestions);
    }

    /**
     * Receives the layout itself as the view, plus the field text read at the moment dispatch
     * runs.
     */
    public interface TextChangeListener {
        void onTextChanged(View view, String text);
    }

    public interface OnItemClickListener {
        void onItemClicked(MaskedTextInputLayout layout, String selected);
    }
}
