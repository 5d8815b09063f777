/*
 * A form field that stacks a title with a required-field prefix, a spinner of strings, a divider
 * and an error line, all inflated from one layout. Spinner selection callbacks feed the optional
 * SelectionListener and then recheck whether a required field is empty, showing an error in the
 * error line and the divider. When title animation is on, opening the spinner while nothing is
 * chosen moves the title up into a small compact caption, and closing it moves the title back.
 * With animation off, the title is placed in that compact spot once, right after layout.
 */
package ru.solvidor.app.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.TitleSpinnerAdapter;

/**
 * Listens to its own ExtendedSpinner both for item selection and for open and close, so one object
 * holds all title, error and selection state.
 */
public class TitledSpinner extends RelativeLayout implements AdapterView.OnItemSelectedListener, ExtendedSpinner.SpinnerStateListener {

    /**
     * Gap in dp between the compact title and the spinner, converted with px() each time it is
     * used.
     */
    private static final int TITLE_MARGIN_BOTTOM_DP = 2;
    /**
     * Title text sizes go through TextView.setTextSize(float), which treats them as sp; the open
     * and close animations blend between these two values.
     */
    private static final int TITLE_NORMAL_SIZE = 16;
    private static final int TITLE_COMPACT_SIZE = 12;
    /**
     * Shared by the move, the size animator and the colour animator, so all three end together.
     */
    private static final int ANIMATIONS_DURATION_IN_MS = 200;
    private View mTitleView;
    private TextView mRequiredPrefixTextView;
    private TextView mTitleTextView;
    private ExtendedSpinner mDataSpinner;
    private View mDividerView;
    private TextView mErrorTextView;
    private SelectionListener mSelectionListener;
    private String mTitle;
    private TitleSpinnerAdapter mAdapter;
    private boolean mIsRequiredField;
    private int mDividerColor;
    private int mErrorColor;
    private int mTitleNormalColor;
    private int mTitleCompactColor;
    private boolean mShouldAnimateTitle;
    private boolean mIsTitleSetUp;
    /**
     * Stays true until the first onItemSelected or onNothingSelected call, whatever its source;
     * that first call neither notifies the listener nor sets an error.
     */
    private boolean mIsFirstSelection = true;

    public TitledSpinner(Context context) {
        super(context);
        init(context, null);
    }

    public TitledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitledSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TitledSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Views are bound and the adapter attached before any attribute is read, because setTitle and
     * setSelection need them. With null attrs, mIsRequiredField and mShouldAnimateTitle stay false
     * and both colours stay 0, so setError would paint the divider with colour 0.
     */
    private void init(Context ctx, AttributeSet attrs) {
        inflate(ctx, R.layout.view_titled_spinner, this);
        mTitleView = findViewById(R.id.layout_title);
        mRequiredPrefixTextView = findViewById(R.id.textview_required);
        mTitleTextView = findViewById(R.id.textview_title);
        mDataSpinner = findViewById(R.id.spinner);
        mDataSpinner.setOnItemSelectedListener(this);
        mDividerView = findViewById(R.id.view_divider);
        mErrorTextView = findViewById(R.id.textview_error);

        mAdapter = new TitleSpinnerAdapter(ctx);
        mDataSpinner.setAdapter(mAdapter);
        mDataSpinner.setStateListener(this);

        if (attrs != null) {
            TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TitledSpinner);
            // Must be read before setTitle on the next line, which uses it to decide whether the
            // prefix shows.
            mIsRequiredField = ta.getBoolean(R.styleable.TitledSpinner_ts_required, true);
            // setTitle right after this overrides it, making the prefix INVISIBLE when the title
            // is empty.
            mRequiredPrefixTextView.setVisibility(mIsRequiredField ? VISIBLE : GONE);
            setTitle(ta.getString(R.styleable.TitledSpinner_ts_title));

            String noValue = ta.getString(R.styleable.TitledSpinner_ts_no_value);
            // A missing or empty ts_no_value attribute falls back to the not_selected string
            // resource.
            String noItem = TextUtils.isEmpty(noValue) ? getResources().getString(R.string.not_selected) : noValue;

            mAdapter.setNonSelectedItem(noItem);
            mAdapter.setSelection(mDataSpinner, null);

            mDividerColor = ta.getColor(R.styleable.TitledSpinner_ts_divider_color,
                    ContextCompat.getColor(ctx, R.color.metallic_blue));
            mDividerView.setBackgroundColor(mDividerColor);
            mErrorColor = ta.getColor(R.styleable.TitledSpinner_ts_error_color,
                    ContextCompat.getColor(ctx, R.color.salmon));
            mShouldAnimateTitle = ta.getBoolean(R.styleable.TitledSpinner_ts_animate_title, false);
            ta.recycle();
        }

        Resources res = getResources();
        // Read whether or not attrs were given, so animations always have both colours.
        mTitleNormalColor = res.getColor(R.color.metallic_blue);
        mTitleCompactColor = res.getColor(R.color.brown_grey);

        setupTitleUI();
    }

    private void setupTitleUI() {
        // In animated mode the placeholder row stays hidden until the spinner opens, and the title
        // sits inline over the spinner.
        if (mShouldAnimateTitle) {
            mAdapter.setNonSelectedItemVisible(false);
        } else {
            mAdapter.setNonSelectedItemVisible(true);
            // Posted so it runs after layout; before that getHeight() returns 0 and the title
            // would not rise above the spinner.
            mTitleTextView.post(() -> {
                mTitleView.setTranslationX(px(3));
                // Example: with a 40 px title on a density of 2, px(2) is 4, so the title moves to
                // -44 px, which is its full height plus the margin.
                mTitleView.setTranslationY(-mTitleTextView.getHeight() - px(TITLE_MARGIN_BOTTOM_DP));
                mTitleView.setAlpha(1f);
                mTitleTextView.setTextSize(TITLE_COMPACT_SIZE);
                mRequiredPrefixTextView.setTextSize(TITLE_COMPACT_SIZE);
                mTitleTextView.setTextColor(mTitleCompactColor);
            });
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        mSelectionListener = selectionListener;
    }

    public void setTitle(String title) {
        mTitle = title;
        boolean isTitleEmpty = TextUtils.isEmpty(title);
        mTitleTextView.setText(title);
        mTitleTextView.setVisibility(isTitleEmpty ? GONE : VISIBLE);
        // INVISIBLE rather than GONE keeps the prefix's space when there is no title.
        mRequiredPrefixTextView.setVisibility(mIsRequiredField && !isTitleEmpty ? VISIBLE : INVISIBLE);
    }

    /**
     * A null or empty text hides the error line and brings back the divider colour from the
     * attributes. Any other text shows in mErrorColor and turns the divider that colour too.
     */
    public void setError(String errorText) {
        boolean isEmpty = TextUtils.isEmpty(errorText);
        mErrorTextView.setVisibility(isEmpty ? INVISIBLE : VISIBLE);
        mErrorTextView.setText(errorText);
        mErrorTextView.setTextColor(mErrorColor);
        mDividerView.setBackgroundColor(isEmpty ? mDividerColor : mErrorColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mDataSpinner.setEnabled(enabled);
    }

    public void setItems(List<String> items) {
        mAdapter.setItems(items);
    }

    public void setSelectedItem(String item) {
        mAdapter.setSelection(mDataSpinner, item);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Filled means the adapter reports a non-null selection for the spinner; the placeholder row
     * does not count.
     */
    public boolean isFilled() {
        return mAdapter.getSelection(mDataSpinner) != null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The listener gets the adapter's item at the chosen position, after the first callback
        // only.
        if (!mIsFirstSelection && mSelectionListener != null) {
            mSelectionListener.onItemSelected(this, mAdapter.getItem(position));
        }
        onSelectionStateChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (!mIsFirstSelection && mSelectionListener != null) {
            mSelectionListener.onItemSelected(this, null);
        }
        onSelectionStateChanged();
    }

    /**
     * The first call only clears the flag. After that, a filled field clears any error. An empty
     * field shows the formatted error only if it is required; an empty optional field leaves the
     * error line as it was.
     */
    private void onSelectionStateChanged() {
        if (mIsFirstSelection) {
            mIsFirstSelection = false;
        } else {
            if (isFilled()) {
                setError(null);
            } else {
                if (mIsRequiredField) {
                    String selected = mAdapter.getSelection(mDataSpinner);
                    // The field's current title is put into the error format, so a null title
                    // gives whatever the format makes of null.
                    String errorString = getResources().getString(R.string.format_incorrect_text_error, mTitle);
                    setError(selected == null ? errorString : null);
                }
            }
        }
    }

    @Override
    public void onSpinnerOpen() {
        // Returns early once a value is chosen, so a filled field keeps its compact title; it also
        // returns when animation is off, where setupTitleUI already placed the title.
        if (isFilled() || !mShouldAnimateTitle) return;
        mAdapter.setNonSelectedItemVisible(true);
        /** Animate text move by position**/
        mTitleView.animate().setDuration(ANIMATIONS_DURATION_IN_MS).translationY(-mTitleTextView.getHeight() - px(TITLE_MARGIN_BOTTOM_DP))
                .translationX(px(3)).alpha(1).start();
        /** Animate text size**/
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(TITLE_NORMAL_SIZE, TITLE_COMPACT_SIZE).setDuration(ANIMATIONS_DURATION_IN_MS);
        // Each frame applies the same size to the title and the prefix so they shrink together
        // from 16 to 12 sp.
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            float animatedValue = (float) valueAnimator1.getAnimatedValue();
            mTitleTextView.setTextSize(animatedValue);
            mRequiredPrefixTextView.setTextSize(animatedValue);
        });
        valueAnimator.start();
        /** Animate color**/
        ValueAnimator valueAnimator2 = ValueAnimator.ofObject(new ArgbEvaluator(), mTitleNormalColor, mTitleCompactColor).setDuration(ANIMATIONS_DURATION_IN_MS);
        // ArgbEvaluator blends each channel of the two colours, taking the title from normal to
        // compact colour.
        valueAnimator2.addUpdateListener(animation -> mTitleTextView.setTextColor((Integer) animation.getAnimatedValue()));
        valueAnimator2.start();
    }

    @Override
    public void onSpinnerClose() {
        // The same guard as on open, so the title only drops back while the field is still empty.
        if (isFilled() || !mShouldAnimateTitle) return;
        // The placeholder row is hidden again, and the title returns to its inline spot at half
        // opacity.
        mAdapter.setNonSelectedItemVisible(false);
        /** Animate text move by position**/
        mTitleView.animate().setDuration(ANIMATIONS_DURATION_IN_MS).translationY(0).translationX(0).alpha(0.5f).start();
        /** Animate text size**/
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(TITLE_COMPACT_SIZE, TITLE_NORMAL_SIZE).setDuration(ANIMATIONS_DURATION_IN_MS);
        // Grows the title and the prefix back from 12 to 16 sp, the reverse of the open animation.
        valueAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            mTitleTextView.setTextSize(animatedValue);
            mRequiredPrefixTextView.setTextSize(animatedValue);
        });
        valueAnimator.start();
        /** Animate color**/
        ValueAnimator valueAnimator2 = ValueAnimator.ofObject(new ArgbEvaluator(), mTitleCompactColor, mTitleNormalColor).setDuration(ANIMATIONS_DURATION_IN_MS);
        valueAnimator2.addUpdateListener(animation -> mTitleTextView.setTextColor((Integer) animation.getAnimatedValue()));
        valueAnimator2.start();
    }

    /**
     * Multiplies dp by the display density; for example, on a density of 3, px(3) gives 9 px.
     */
    private float px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * onNothingSelected passes a null value, so implementations must expect null as well as an
     * item.
     */
    public interface SelectionListener {
        void onItemSelected(View view, String value);
    }

}
