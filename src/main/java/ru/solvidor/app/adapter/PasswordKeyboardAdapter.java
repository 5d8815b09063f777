/*
 * Builds a 12-key numeric keypad as RecyclerView items: positions 0 to 8 are digits 1 to 9,
 * position 9 is a blank cell, 10 is zero and 11 is backspace. getItemViewType maps each position
 * to one of three view types, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * labels the digit keys. Taps on digit and backspace holders go through the adapter's onClick,
 * which passes a digit or a backspace to OnKeyPressedListener.
 */
package ru.solvidor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.solvidor.app.R;

public class PasswordKeyboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ZERO_KEY_POSITION = 10;
    private static final int EMPTY_KEY_POSITION = 9;

    private static final int BACKSPACE_KEY_POSITION = 11;

    private static final String ZERO_NUMBER_TEXT = "0";
    /**
     * Fixed item count that matches the position constants above: nine digits, the blank cell,
     * zero and backspace.
     */
    private static final int KEYBOARD_COUNT = 12;
    private static final int VIEW_TYPE_EMPTY = 1;
    private static final int VIEW_TYPE_BACKSPACE = 2;
    private static final int VIEW_TYPE_NUMBER = 0;

    private OnKeyPressedListener mOnKeyPressedListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case VIEW_TYPE_BACKSPACE:
                view = inflater.inflate(R.layout.item_backspace_key, parent, false);
                holder = new BackspaceViewHolder(view);
                break;
            case VIEW_TYPE_NUMBER:
                view = inflater.inflate(R.layout.item_number_key, parent, false);
                holder = new NumberViewHolder(view);
                break;
            case VIEW_TYPE_EMPTY:
                // The blank cell is a bare View with no click handling, so tapping it sends
                // nothing.
                view = new View(context);
                holder = new EmptyViewHolder(view);
                break;
            default:
                // getItemViewType only returns the three handled types, so this branch runs only
                // if that mapping and this switch stop matching.
                throw new IllegalArgumentException("");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_NUMBER) {
            NumberViewHolder numberViewHolder = (NumberViewHolder) holder;
            // Only digit keys have a label to set. The backspace and blank holders need nothing at
            // bind time.
            numberViewHolder.numberTextView.setText(getNumberText(position));
        }
    }

    private String getNumberText(int position) {
        // Example: position 4 gives "5" and position 10 gives "0". The literal 10 is the same
        // value as ZERO_KEY_POSITION.
        if (position == 10) return ZERO_NUMBER_TEXT;
        return String.valueOf(position + 1);
    }

    /**
     * Any view type other than backspace is read as a digit. Example: position 2 sends 3 and
     * position 10 sends 0. With no listener set, taps are dropped.
     */
    public void onClick(int viewType, int position) {
        if (mOnKeyPressedListener == null) {
            return;
        }

        if (viewType == VIEW_TYPE_BACKSPACE) {
            mOnKeyPressedListener.onBackspacePressed();
        } else {
            if(position == ZERO_KEY_POSITION) {
                mOnKeyPressedListener.onNumberPressed(0);
            } else {
                mOnKeyPressedListener.onNumberPressed(position + 1);
            }
        }
    }

    public void setOnKeyPressedListener(OnKeyPressedListener onKeyPressedListener) {
        mOnKeyPressedListener = onKeyPressedListener;
    }

    @Override
    public int getItemCount() {
        return KEYBOARD_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case BACKSPACE_KEY_POSITION:
                return VIEW_TYPE_BACKSPACE;
            case EMPTY_KEY_POSITION:
                return VIEW_TYPE_EMPTY;
            default:
                return VIEW_TYPE_NUMBER;
        }
    }

    private abstract class BaseViewHolder extends ClickViewHolder {

        BaseViewHolder(@NonNull View itemView) {
            super(itemView, 0L);
        }
    }

    private class NumberViewHolder extends BaseViewHolder {

        TextView numberTextView;

        private NumberViewHolder(@NonNull View itemView) {
            super(itemView);
            numberTextView = itemView.findViewById(R.id.textview_number);
        }

        @Override
        protected void onClick(int position) {
            // Passes the holder's own view type, so the adapter's onClick can tell a digit from
            // backspace without looking the position up again.
            PasswordKeyboardAdapter.this.onClick(getItemViewType(), position);
        }
    }

    private class BackspaceViewHolder extends BaseViewHolder {

        private BackspaceViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected void onClick(int position) {
            PasswordKeyboardAdapter.this.onClick(getItemViewType(), position);
        }
    }

    /**
     * Not a ClickViewHolder, so the blank cell never reaches onClick.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnKeyPressedListener {

        void onNumberPressed(int number);

        void onBackspacePressed();
    }
}
