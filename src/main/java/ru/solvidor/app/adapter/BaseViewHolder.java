/*
 * Common holder base over OmegaRecyclerView.ViewHolder; it forwards the three constructors and
 * adds a plurals helper.
 */
package ru.solvidor.app.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.PluralsRes;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;

public class BaseViewHolder extends OmegaRecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int resource) {
        super(parent, resource);
    }

    public BaseViewHolder(ViewGroup parent, LayoutInflater inflater, int resource) {
        super(parent, inflater, resource);
    }

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Delegates to the holder's Resources and throws Resources.NotFoundException when the plural
     * id does not exist. quantity only picks the plural form, and formatArgs fill the text.
     */
    public String getQuantityString(@PluralsRes int id, int quantity, Object... formatArgs) throws Resources.NotFoundException {
        return getResources().getQuantityString(id, quantity, formatArgs);
    }
}
