/*
 * Contracts a fast-scroll adapter implements: a group id for each position, plus either text for a
 * position or a custom view holder that is created and bound for each position.
 */
package com.garmevex.libs.omegarecyclerview_fastscroll;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface FastScrollAdapter {
    long getFastScrollGroupId(int position);

    interface Text extends FastScrollAdapter {
        String getText(int position);
    }

    interface ViewHolder<T extends RecyclerView.ViewHolder> extends FastScrollAdapter {
        void onBindFastScrollViewHolder(T holder, int position);

        T onCreateFastScrollViewHolder(ViewGroup parent);
    }
}
