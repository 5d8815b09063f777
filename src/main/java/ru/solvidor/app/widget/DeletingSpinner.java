/*
 * Spinner whose visible part is an image button with the more-vert icon and whose popup shows the
 * view_spinner_button layout. All binding hooks and setSelection do nothing, so the button looks
 * the same in every state; the popup content's action is set through onDeleteClickListener.
 */
package ru.solvidor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import ru.solvidor.app.R;

public class DeletingSpinner extends CustomSpinner {

    public DeletingSpinner(Context context) {
        super(context);
    }

    public DeletingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletingSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createSpinnerView() {
        AppCompatImageButton imageButton = new AppCompatImageButton(getContext());
        imageButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageButton.setImageResource(R.drawable.ic_more_vert);
        imageButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.bg_delete_spinner));
        return imageButton;
    }

    @Override
    protected View createPopupContentView() {
        // Inflated with no parent, so any root layout params in the XML are dropped; the base
        // class sets its params afterwards.
        return LayoutInflater.from(getContext()).inflate(R.layout.view_spinner_button,
                null, false);
    }

    /**
     * Left empty, so selections never change the button.
     */
    @Override
    protected void onBindSpinner(View view, Object object) {

    }

    @Override
    protected void onBindEmptySpinner(View view) {

    }

    @Override
    public void setSelection(int position) {

    }
}
