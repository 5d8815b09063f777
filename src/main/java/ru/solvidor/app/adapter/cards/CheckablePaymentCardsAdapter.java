/*
 * Works like the checkable card list but inflates sticky headers from item_card_empty_header, so
 * groups are separated by that layout instead of the titled header row.
 */
package ru.solvidor.app.adapter.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.solvidor.app.R;

public class CheckablePaymentCardsAdapter extends CheckableCardsAdapter {

    public CheckablePaymentCardsAdapter() {
        super();
    }

    @Override
    public HeaderViewHolder onCreateStickyViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_empty_header, parent, false);
        return new HeaderViewHolder(itemView);
    }
}
