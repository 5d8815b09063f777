package ru.solvidor.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Класс, расширяющий функциональность спиннера
 * Добавлена возможность обрабатывать клики по текущему элементу
 * Добавлена возможность обработки событий открытия/закрытия спиннера
 */
public class ExtendedSpinner extends AppCompatSpinner {

    private boolean isOpened;
    public SpinnerStateListener stateListener;


    public ExtendedSpinner(Context context) {
        super(context);
    }

    public ExtendedSpinner(Context context, int mode) {
        super(context, mode);
    }

    public ExtendedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExtendedSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public ExtendedSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Compared before super changes the selection. The framework stays silent when the same
        // position is picked again, so this flag is what lets the listener hear a repeat pick.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        onItemSelected(sameSelected);
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        onItemSelected(sameSelected);
    }

    /**
     * Fires only for a repeated position; a changed position goes through the normal callback, so
     * the listener never gets it twice. The values passed are read after the selection was
     * applied.
     */
    private void onItemSelected(boolean sameSelected) {
        AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener != null && sameSelected) {
            listener.onItemSelected(this, getSelectedView(), getSelectedItemPosition(),getSelectedItemId());
        }
    }

    public void setStateListener(SpinnerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public boolean performClick() {
        // register that the Spinner was opened so the close event can be
        // detected when the window regains focus
        isOpened = true;

        // set stateListener callback
        if (stateListener != null) {
            stateListener.onSpinnerOpen();
        }

        return super.performClick();
    }

    /**
     * Any regain of window focus after a click counts as closing, and clearing the flag makes
     * onSpinnerClose fire once per open.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // the close event is fired when focus returns to the window
        // after the spinner was opened
        if (isOpened && hasFocus) {
            isOpened = false;

            // set stateListener callback
            if (stateListener != null) {
                stateListener.onSpinnerClose();
            }
        }
    }

    public interface SpinnerStateListener {

        void onSpinnerOpen();

        void onSpinnerClose();
    }

}
