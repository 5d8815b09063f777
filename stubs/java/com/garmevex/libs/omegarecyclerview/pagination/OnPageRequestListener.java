// Stand-in for the maker's omegarecyclerview library, which no registry serves: the callback asked for the next page.
package com.garmevex.libs.omegarecyclerview.pagination;

/**
 * Asked by an OmegaRecyclerView for the next page while its progress footer is shown.
 */
public interface OnPageRequestListener {

    /**
     * Loads the next page; the first request after an adapter is set asks for page 1.
     */
    void onPageRequest(int page);

    /**
     * @return how many rows before the end the next page is asked for
     */
    int getPagePreventionForEnd();
}
