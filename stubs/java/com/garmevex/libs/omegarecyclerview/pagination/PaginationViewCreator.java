// Stand-in for the maker's omegarecyclerview library, which no registry serves: an adapter that makes the pagination footers.
package com.garmevex.libs.omegarecyclerview.pagination;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Implemented by an adapter that supplies the footers an OmegaRecyclerView shows while paginating.
 */
public interface PaginationViewCreator {

    /**
     * @return the footer shown while the next page loads
     */
    @Nullable
    View createPaginationView(ViewGroup parent, LayoutInflater inflater);

    /**
     * @return the footer shown after a page failed, or null for none
     */
    @Nullable
    View createPaginationErrorView(ViewGroup parent, LayoutInflater inflater);
}
