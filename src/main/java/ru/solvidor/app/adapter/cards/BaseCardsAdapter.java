/*
 * Shows a mixed list of cards grouped under sticky headers. getItemViewType maps each Card
 * subclass to a ViewHolderType constant, and onCreateViewHolder passes that constant to protected
 * factory methods that subclasses override to swap in other rows. Every row holder is a
 * SwipeViewHolder; only card rows enable the swipe menu, while absent-card and bank-group rows
 * keep swipe off. Header grouping uses each card's group id, and every click is reported through
 * the optional Callback.
 */
package ru.solvidor.app.adapter.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.libs.omegarecyclerview.sticky_decoration.StickyAdapter;
import com.garmevex.libs.omegarecyclerview.swipe_menu.SwipeViewHolder;

import java.util.Collections;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.model.cards.AbsentCard;
import ru.solvidor.app.model.cards.BankCard;
import ru.solvidor.app.model.cards.BankGroup;
import ru.solvidor.app.model.cards.Card;
import ru.solvidor.app.model.cards.FastCard;
import ru.solvidor.app.utils.TextUtils;

public class BaseCardsAdapter extends RecyclerView.Adapter<BaseCardsAdapter.ViewHolder>
        implements StickyAdapter<BaseCardsAdapter.HeaderViewHolder> {

    /**
     * Held by reference, not copied; setList swaps it and redraws every row.
     */
    private List<Card> mList;
    /**
     * May be null, in which case all row clicks are ignored.
     */
    private Callback mCallback;

    public BaseCardsAdapter() {
        this(Collections.emptyList());
    }

    public BaseCardsAdapter(List<Card> list) {
        mList = list;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType always comes from getItemViewType, so an unknown value means a type constant
        // was added without a matching case.
        switch (viewType) {
            case ViewHolderType.FAST_CARD:
                return createFastCardViewHolder(parent, inflater);
            case ViewHolderType.BANK_CARD:
                return createBankCardViewHolder(parent, inflater);
            case ViewHolderType.ABSENT_CARD:
                return createAbsentBankCardViewHolder(parent);
            case ViewHolderType.BANK_GROUP:
                return createBankGroupViewHolder(parent);
            default:
                throw new IllegalStateException("Unknown ViewHolder type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Card card = mList.get(position);
        holder.bind(card);
    }

    @Override
    public int getItemViewType(int position) {
        Card card = mList.get(position);
        if (card instanceof FastCard) {
            return ViewHolderType.FAST_CARD;
        }
        if (card instanceof BankCard) {
            return ViewHolderType.BANK_CARD;
        }
        if (card instanceof AbsentCard) {
            return ViewHolderType.ABSENT_CARD;
        }
        if (card instanceof BankGroup) {
            return ViewHolderType.BANK_GROUP;
        }

        throw new IllegalStateException("Unknown card type " + card.toString());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Fast and bank cards share the same row layout and differ only in the swipe menu layout
     * behind it.
     */
    protected ViewHolder createFastCardViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new CardViewHolder(parent, R.layout.item_control_bank_card, R.layout.swipemenu_fastcard);
    }

    protected ViewHolder createBankCardViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new CardViewHolder(parent, R.layout.item_control_bank_card, R.layout.swipemenu_card);
    }

    /**
     * Uses the two-argument holder constructor, so the same layout is passed as the swipe item and
     * swiping stays disabled.
     */
    protected ViewHolder createAbsentBankCardViewHolder(ViewGroup parent) {
        return new AbsentViewHolder(parent, R.layout.item_absent_bank_card);
    }

    protected ViewHolder createBankGroupViewHolder(ViewGroup parent) {
        return new AbstractViewHolder(parent, R.layout.item_abstract_bank_group);
    }

    public void setList(List<Card> list) {
        mList = list;
        notifyDataSetChanged();
    }

    protected Card getItem(int position) {
        return mList.get(position);
    }

    /**
     * Uses equals and returns -1 when the card is not in the list; callers check for that.
     */
    protected int getItemIndex(Card card) {
        return mList.indexOf(card);
    }


    @Override
    public long getStickyId(int position) {
        Card card = mList.get(position);
        return card.getCardGroupId();
    }

    @Override
    public HeaderViewHolder onCreateStickyViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_header, parent, false);
        return new HeaderViewHolder(itemView);
    }

    @Override
    public void onBindStickyViewHolder(HeaderViewHolder holder, int position) {
        Card card = mList.get(position);
        holder.bind(card);
    }

    /**
     * Receives taps on card rows, the add-card button and swipe menu actions.
     */
    public interface Callback {

        void onCardClicked(Card card);

        void onAddCardClicked();

        void onInformationClicked(FastCard fastCard);

        void onRenameClicked(BankCard bankCard);

        void onDeleteClicked(BankCard bankCard);
    }

    /**
     * Sticky header row showing a card group's name.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.textview_title);
        }

        void bind(Card card) {
            String cardGroupName = card.getCardGroupName();
            titleTextView.setText(cardGroupName);
        }
    }

    class CardViewHolder extends ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView iconImageView;
        private TextView nameTextView;
        private TextView numberTextView;
        private TextView renameTextView;
        private TextView deleteTextView;
        private TextView informationTextView;

        public CardViewHolder(ViewGroup parent, @LayoutRes int itemResId, @LayoutRes int swipeItemResId) {
            super(parent, itemResId, swipeItemResId);
            // Overrides the base constructor, which always disables swiping.
            setSwipeEnable(true);

            iconImageView = findViewById(R.id.imageview);
            nameTextView = findViewById(R.id.textview_name);
            numberTextView = findViewById(R.id.textview_number);

            RelativeLayout container = findViewById(R.id.relativelayout_container);
            container.setOnClickListener(this);
            container.setOnLongClickListener(this);

            renameTextView = findViewById(R.id.textview_rename);
            // Each swipe menu layout may lack some of these views, so a listener is attached only
            // when the lookup finds the view.
            if (renameTextView != null) {
                renameTextView.setOnClickListener(this);
            }

            deleteTextView = findViewById(R.id.textview_delete);
            if (deleteTextView != null) {
                deleteTextView.setOnClickListener(this);
            }

            informationTextView = findViewById(R.id.textview_information);
            if (informationTextView != null) {
                informationTextView.setOnClickListener(this);
            }
        }

        @Override
        protected void bind(Card card) {
            TextUtils.apply(nameTextView, card.getCardName());

            String formattedCardNumber = card.getFormattedCardNumber();
            numberTextView.setText(formattedCardNumber);
            // INVISIBLE rather than GONE keeps the row's height the same whether or not a number
            // is shown.
            numberTextView.setVisibility(android.text.TextUtils.isEmpty(formattedCardNumber) ? View.INVISIBLE : View.VISIBLE);
            iconImageView.setImageResource(card.getCardIcon());

            // getTextColor returns a color resource id, resolved here against the row's context.
            int textColor = ContextCompat.getColor(itemView.getContext(), card.getTextColor());
            nameTextView.setTextColor(textColor);
            numberTextView.setTextColor(textColor);
        }

        @Override
        public void onClick(View v) {
            if (mCallback == null) {
                return;
            }
            // The swipe menu is closed before the action is dispatched. The casts rely on rename
            // and delete appearing only on bank card rows, and information only on fast card rows.
            Card card = mList.get(getAdapterPosition());
            smoothCloseMenu();
            switch (v.getId()) {
                case R.id.textview_rename:
                    mCallback.onRenameClicked((BankCard) card);
                    break;
                case R.id.textview_delete:
                    mCallback.onDeleteClicked((BankCard) card);
                    break;
                case R.id.textview_information:
                    mCallback.onInformationClicked((FastCard) card);
                    break;
                default:
                    // Any other view, such as the container, counts as a tap on the card itself.
                    mCallback.onCardClicked(card);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The long press opens a menu side that depends on position parity: position 0 opens
            // the left menu and position 1 opens the right.
            if (getAdapterPosition() % 2 == 0) {
                smoothOpenLeftMenu();
            } else {
                smoothOpenRightMenu();
            }
            return true;
        }
    }

    class AbsentViewHolder extends ViewHolder implements View.OnClickListener {

        public AbsentViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
            // The add-card button is the only clickable view in this row.
            findViewById(R.id.button_add_card).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mCallback == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.button_add_card) {
                mCallback.onAddCardClicked();
            }
        }

        @Override
        protected void bind(Card card) {

        }
    }

    class AbstractViewHolder extends ViewHolder {

        public AbstractViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }

        @Override
        protected void bind(Card card) {

        }
    }

    /**
     * All rows derive from this class. The two-argument constructor reuses the row layout as the
     * swipe layout, and swiping is off until a subclass enables it.
     */
    protected abstract class ViewHolder extends SwipeViewHolder {

        public ViewHolder(ViewGroup parent, int layoutResId) {
            this(parent, layoutResId, layoutResId);
        }

        public ViewHolder(ViewGroup parent, int layoutResId, int swipeItemResId) {
            super(parent, layoutResId, swipeItemResId);
            setSwipeEnable(false);
        }

        protected abstract void bind(Card card);
    }

    /**
     * Row view types returned by getItemViewType.
     */
    interface ViewHolderType {
        int FAST_CARD = 0;
        int BANK_CARD = 1;
        int ABSENT_CARD = 2;
        int BANK_GROUP = 3;
    }
}
