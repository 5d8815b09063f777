/*
 * Backs a Spinner with a list of ids and turns each id into display text through getItemName, with
 * an optional placeholder row at position 0. When a placeholder is set, every id sits one position
 * later. getId, getItem, getCount, setSelection and getSelection all apply that shift, so spinner
 * positions and ids stay in step. The placeholder can be hidden by blanking its text while keeping
 * its slot, and shown again later.
 */
package ru.solvidor.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSpinnerAdapter<ID> extends ArrayAdapter<String> {

    /**
     * Placeholder text used while the placeholder is hidden; its slot stays, so positions do not
     * shift.
     */
    public static final String INVISIBLE_NON_SELECTED_ITEM = "";

    private List<ID> mIds;
    private String mNonSelectedItem;
    /**
     * Last visible placeholder text, kept so that setNonSelectedItemVisible(true) can bring it
     * back.
     */
    private String mNonSelectedItemMemory;

    public BaseSpinnerAdapter(Context context, @LayoutRes int resource,
                              @IdRes int textViewResourceId, List<ID> ids) {

        // The super list stays empty; rows come from mIds through the overridden getItem and
        // getCount.
        super(context, resource, textViewResourceId, new ArrayList<>());
        mIds = ids;
    }

    public void setItems(List<ID> ids) {
        mIds = ids;
        notifyDataSetChanged();
    }

    /**
     * With placeholder "Choose" and ids [a, b]: getId(0) is null, getId(1) is a and getId(2) is b.
     * Without the placeholder, getId(0) is a.
     */
    public ID getId(int position) {
        if (mNonSelectedItem == null) {
            return mIds.get(position);
        } else {
            return position == 0 ? null : mIds.get(position - 1);
        }
    }

    @Override
    public String getItem(int position) {
        return mNonSelectedItem == null
                ? getItemName(mIds.get(position))
                : position == 0 ? mNonSelectedItem : getItemName(mIds.get(position - 1));

    }

    public void setNonSelectedItem(String nonSelectedItem) {
        mNonSelectedItem = nonSelectedItem;
        notifyDataSetChanged();
    }

    public void setNonSelectedItem(@StringRes int nonSelectedItemRes) {
        mNonSelectedItem = getContext().getString(nonSelectedItemRes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ids [a, b] with a placeholder give 3 rows.
        return mIds.size() + (mNonSelectedItem == null ? 0 : 1);
    }

    public void setSelection(Spinner spinner, ID id) {
        // A null id selects position 0, which is the placeholder if one is set and otherwise the
        // first id. An id not in the list leaves the selection unchanged.
        if (id == null) {
            setSelection(spinner, 0);
            return;
        }

        for (int i = 0; i < mIds.size(); i++) {
            int position = (mNonSelectedItem == null) ? i : i + 1;
            if (mIds.get(i).equals(id)) {
                setSelection(spinner, position);
                return;
            }
        }
    }

    /**
     * Leaves the spinner untouched if it already shows that position.
     */
    private void setSelection(Spinner spinner, int position) {
        if (spinner.getSelectedItemPosition() == position) {
            return;
        }
        spinner.setSelection(position);
    }

    protected abstract String getItemName(ID id);

    public void setNonSelectedItemVisible(boolean visible) {
        // There is nothing to show or hide when no placeholder was set.
        if (mNonSelectedItem == null) return;

        if (visible) {
            mNonSelectedItem = mNonSelectedItemMemory != null ? mNonSelectedItemMemory : mNonSelectedItem;
        } else {
            // Hiding twice must not overwrite the remembered text with the blank string.
            if (!INVISIBLE_NON_SELECTED_ITEM.equals(mNonSelectedItem)) {
                mNonSelectedItemMemory = mNonSelectedItem;
            }
            mNonSelectedItem = INVISIBLE_NON_SELECTED_ITEM;
        }
        notifyDataSetChanged();
    }

    public ID getSelection(Spinner spinner) {
        int position = spinner.getSelectedItemPosition();
        // A negative position means nothing is selected.
        if (position < 0) {
            return null;
        }
        if (mNonSelectedItem != null) {
            if (position <= 0) {
                return null;
            }
            position--;
        }
        return mIds.get(position);
    }

}
