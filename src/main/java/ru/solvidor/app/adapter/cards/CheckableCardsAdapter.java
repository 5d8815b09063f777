/*
 * Extends the card list with single-choice radio buttons on card and bank-group rows. The adapter
 * stores one checked card; checkCard and uncheckCard change it and rebind that card's row. Radio
 * taps do not change the selection directly: they report the card through CheckCallback, and the
 * caller then decides whether to call checkCard. The factory overrides swap in checkable rows
 * while absent-card rows stay as in the base adapter.
 */
package ru.solvidor.app.adapter.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import ru.solvidor.app.R;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.tools.debounce_listener.DebounceOnClickListener;

public class CheckableCardsAdapter extends BaseCardsAdapter {

    private CheckCallback mCheckCallback;

    /**
     * At most one card is checked at a time, and rows compare against it with equals.
     */
    private Card mCheckedCard;

    public void setCheckCallback(CheckCallback checkCallback) {
        mCheckCallback = checkCallback;
    }

    public void checkCard(Card card) {
        int index = getItemIndex(card);
        // A card not found in the list leaves the checked card unchanged.
        if (index >= 0) {
            mCheckedCard = card;
            notifyItemChanged(index);
        }
    }

    public void uncheckCard(Card card) {
        int index = getItemIndex(card);
        if (index >= 0) {
            // The selection is cleared only if this card is the one checked; the row is rebound
            // either way.
            if (mCheckedCard != null && mCheckedCard.equals(card)) {
                mCheckedCard = null;
            }
            notifyItemChanged(index);
        }
    }

    @Override
    protected ViewHolder createBankCardViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new CheckableViewHolder(parent, R.layout.item_checkable_control_bank_card, R.layout.swipemenu_card);
    }

    @Override
    protected ViewHolder createFastCardViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new CheckableViewHolder(parent, R.layout.item_checkable_control_bank_card, R.layout.swipemenu_fastcard);
    }

    @Override
    protected ViewHolder createBankGroupViewHolder(ViewGroup parent) {
        return new CheckableBankGroupViewHolder(parent, R.layout.item_abstract_bank_group);
    }

    public interface CheckCallback {
        void onCardChecked(Card card);
    }

    class CheckableViewHolder extends CardViewHolder {

        private RadioButton chooseRadioButton;

        public CheckableViewHolder(ViewGroup parent, int layoutResId, int swipeItemResId) {
            super(parent, layoutResId, swipeItemResId);
            chooseRadioButton = itemView.findViewById(R.id.radiobutton_choose);
            chooseRadioButton.setOnClickListener(this);
        }

        @Override
        protected void bind(Card card) {
            super.bind(card);
            chooseRadioButton.setEnabled(card.isEnabled());
            // A disabled card never shows as checked, even when it is the stored checked card.
            chooseRadioButton.setChecked(card.isEnabled() && card.equals(mCheckedCard));
        }

        @Override
        public void onClick(View v) {
            // With no check callback, every tap, including one on the radio, goes to the base
            // handler, where the radio falls into the default branch and counts as a card tap.
            if (mCheckCallback == null) {
                super.onClick(v);
                return;
            }
            int id = v.getId();
            if (id == R.id.radiobutton_choose) {
                Card card = getItem(getAdapterPosition());
                mCheckCallback.onCardChecked(card);
            } else {
                super.onClick(v);
            }
        }
    }

    class CheckableBankGroupViewHolder extends AbstractViewHolder implements View.OnClickListener {

        private RadioButton chooseRadioButton;

        public CheckableBankGroupViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
            chooseRadioButton = itemView.findViewById(R.id.radiobutton_choose);

            // The container and the radio share one listener instance that wraps this holder, so
            // both report the same card.
            DebounceOnClickListener listener = new DebounceOnClickListener(this);
            itemView.findViewById(R.id.layout_container)
                    .setOnClickListener(listener);
            chooseRadioButton.setOnClickListener(listener);
        }

        @Override
        protected void bind(Card card) {
            super.bind(card);
            // Unlike card rows, group rows do not check isEnabled before showing as checked.
            chooseRadioButton.setChecked(card.equals(mCheckedCard));
        }

        @Override
        public void onClick(View v) {
            if (mCheckCallback != null) {
                Card card = getItem(getAdapterPosition());
                mCheckCallback.onCardChecked(card);
            }
        }
    }
}
