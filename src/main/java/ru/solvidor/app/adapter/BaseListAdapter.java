/*
 * Holds the item list for RecyclerView adapters and binds each position by passing its item to the
 * holder's bind method. Subclasses create holders that extend the inner ViewHolder and override
 * bind. setList swaps in the whole list and redraws every row.
 */
package ru.solvidor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<M> extends RecyclerView.Adapter<BaseListAdapter<M>.ViewHolder> {

    private List<M> list = new ArrayList<>();

    public void setList(List<M> list) {
        // The list is kept by reference, not copied.
        this.list = list;
        notifyDataSetChanged();
    }

    protected final M getItem(int position) {
        return list.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guards against NO_POSITION before indexing the list.
        if (position == RecyclerView.NO_POSITION) return;

        M item = list.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends BaseViewHolder {

        public ViewHolder(ViewGroup parent, int resource) {
            super(parent, resource);
        }

        public ViewHolder(ViewGroup parent, LayoutInflater inflater, int resource) {
            super(parent, inflater, resource);
        }

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Does nothing by default; subclasses override it to fill their views.
         */
        void bind(M item) {

        }
    }


}
