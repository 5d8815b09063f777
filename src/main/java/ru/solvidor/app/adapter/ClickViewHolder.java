/*
 * Base holder that makes the whole row clickable through a DebounceOnClickListener built with the
 * given interval. It turns each click that reaches it into the row's adapter position for
 * subclasses.
 */
package ru.solvidor.app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.solvidor.app.tools.debounce_listener.DebounceOnClickListener;

public abstract class ClickViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ClickViewHolder(View itemView) {
        // default debounce interval in milliseconds
        this(itemView, 750L);
    }

    public ClickViewHolder(View itemView, long debounceMillis) {
        super(itemView);
        itemView.setOnClickListener(new DebounceOnClickListener(debounceMillis, this));
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // Clicks that arrive while the holder is not bound to an item are dropped.
        if (position != RecyclerView.NO_POSITION) {
            onClick(position);
        }
    }

    protected abstract void onClick(int position);

}
