// Stand-in for the maker's omegarecyclerview library, which no registry serves: a transformation of pager pages on scroll.
package com.garmevex.libs.omegarecyclerview.viewpager.transform;

import android.view.View;

/**
 * Changes a page of an OmegaPagerRecyclerView as it moves.
 */
public interface ItemTransformer {

    /**
     * @param item            the page view
     * @param position        where the page is: 0 centred, -1 one page left, 1 one page right
     * @param isPreload       true when the page is not laid out on screen yet
     * @param adapterPosition the page's adapter position
     */
    void transformItem(View item, float position, boolean isPreload, int adapterPosition);
}
