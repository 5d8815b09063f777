// Stand-in for the maker's omegarecyclerview library, which no registry serves: an adapter whose rows have sticky group headers.
package com.garmevex.libs.omegarecyclerview.sticky_decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by an adapter whose neighbouring rows with the same sticky id share one header,
 * which an OmegaRecyclerView draws above the group and keeps at the top while the group scrolls.
 *
 * @param <T> holder of a header
 */
public interface StickyAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * @return the group id of the row
     */
    long getStickyId(int position);

    /**
     * @return a new header holder
     */
    T onCreateStickyViewHolder(ViewGroup parent);

    /**
     * Binds the header of the group that holds the row at position.
     */
    void onBindStickyViewHolder(T holder, int position);
}
