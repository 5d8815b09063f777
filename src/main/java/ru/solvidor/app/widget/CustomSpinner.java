/*
 * Base for a dropdown-like control: a subclass supplies the visible spinner view and the popup
 * content, and this class connects them. The constructor reads the popup padding, builds both
 * views through the subclass hooks, wraps the content in a padded PopupWindow and binds the empty
 * state. Clicking the spinner view shows the popup below this view, and each selection rebinds the
 * spinner view and hides the popup.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import ru.solvidor.app.R;

public abstract class CustomSpinner<T> extends FrameLayout implements View.OnClickListener {

    /**
     * Padding around the popup content, read from attributes and 0 otherwise.
     */
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;

    protected View mSpinnerView;
    protected View mPopupContentView;
    private PopupWindow mPopupView;
    private OnPopupStateChangeListener mOnPopupStateChangeListener;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            initAttributes(context, attrs);
        }

        // These hooks run inside the superclass constructor, before the subclass's own field
        // initializers, so they must not rely on subclass fields.
        mSpinnerView = createSpinnerView();
        mPopupContentView = createPopupContentView();
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // createPopupView below replaces these params with WRAP_CONTENT and horizontal centring.
        mPopupContentView.setLayoutParams(layoutParams);
        mPopupView = createPopupView(mPopupContentView);
        // Lets the popup receive touch events that fall outside its window.
        mPopupView.setOutsideTouchable(true);

        // Copies this view's params to the spinner view only if they are already set during
        // construction.
        if (getLayoutParams() != null) {
            mSpinnerView.setLayoutParams(getLayoutParams());
        }
        addView(mSpinnerView);
        mSpinnerView.setOnClickListener(this);

        // Binds the empty state and also hides the popup.
        onItemSelected(null);
    }

    @Override
    public void onClick(View view) {
        showPopup();
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSpinner);
        mPaddingLeft = typedArray.getDimensionPixelOffset(R.styleable.CustomSpinner_cs_padding_left,
                0);
        mPaddingRight = typedArray.getDimensionPixelOffset(
                R.styleable.CustomSpinner_cs_padding_right, 0);

        mPaddingTop = typedArray.getDimensionPixelOffset(R.styleable.CustomSpinner_cs_padding_top,
                0);

        mPaddingBottom = typedArray.getDimensionPixelOffset(
                R.styleable.CustomSpinner_cs_padding_bottom, 0);
        typedArray.recycle();
    }

    public void showPopup() {
        // The listener is told before the popup is shown.
        if (mOnPopupStateChangeListener != null) {
            mOnPopupStateChangeListener.onPopupShow();
        }
        mPopupView.showAsDropDown(this);
    }

    public void hidePopup() {
        mPopupView.dismiss();
    }

    public boolean getPopupState() {
        return mPopupView.isShowing();
    }

    /**
     * Null binds the empty state; in both cases the popup closes, so choosing an item also
     * dismisses it.
     */
    protected void onItemSelected(T object) {
        if (object == null) {
            onBindEmptySpinner(mSpinnerView);
        }
        else {
            onBindSpinner(mSpinnerView, object);
        }
        hidePopup();
    }


    /**
     * Sets the listener on the whole popup content view, not on one of its children.
     */
    public void onDeleteClickListener(View.OnClickListener clickListener) {
        mPopupContentView.setOnClickListener(clickListener);
    }

    protected PopupWindow createPopupView(View content) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
        LayoutParams popupLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popupLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.setLayoutParams(popupLayoutParams);
        frameLayout.addView(content);
        // The popup size comes from WRAP_CONTENT on both axes, so the popup takes the size of its
        // padded content.
        return new PopupWindow(frameLayout, popupLayoutParams.width, popupLayoutParams.height);
    }

    protected abstract View createSpinnerView();

    protected abstract View createPopupContentView();

    protected abstract void onBindSpinner(View view, T object);

    protected abstract void onBindEmptySpinner(View view);

    public abstract void setSelection(int position);

    public interface OnPopupStateChangeListener {
        void onPopupShow();
    }

    public void setOnPopupStateChangeListener(@Nullable OnPopupStateChangeListener onPopupStateChangeListener) {
        mOnPopupStateChangeListener = onPopupStateChangeListener;
    }
}
