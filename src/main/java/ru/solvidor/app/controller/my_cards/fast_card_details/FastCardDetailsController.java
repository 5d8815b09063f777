/*
 * Shows the details of one card passed in through the controller arguments. The card travels
 * serialized in the argument bundle, and getFastCard reads it back when the presenter starts.
 * onCreate binds all views and the advantages list adapter. Every other method is a thin setter
 * the presenter calls to switch panels, fill texts, and show or hide the warning, divider and
 * advantages sections.
 */
package ru.solvidor.app.controller.my_cards.fast_card_details;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.FastCardAdvantagesAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.model.cards.FastCard;
import ru.solvidor.app.utils.IntentUtils;

@ContentView(R.layout.page_fast_card_detail)
public class FastCardDetailsController extends BaseController<FastCardDetailsContract.Presenter> implements FastCardDetailsContract.View {

    /**
     * Bundle key under which newInstance stores the card and getFastCard reads it back.
     */
    private static final String KEY_FAST_CARD = "key_fast_card";

    private ViewGroup mFastCardContainerViewGroup;

    private ViewGroup mExpiredContainerViewGroup;

    private TextView mCardNumberTextView, mExpiredTextView, mAccountTextView,
            mAttentionTextView, mConnectionTextView;

    private LinearLayout mDetailsLayout, mAdvantagesContainerLayout;

    private FrameLayout mDividerLayout;

    private FastCardAdvantagesAdapter mAdvantagesAdapter;

    public FastCardDetailsController(Bundle args) {
        super(args);
    }

    /**
     * Builds the argument bundle holding the card; a null card is stored as well, so getFastCard
     * returns null and the presenter shows the missing-card state.
     */
    public static FastCardDetailsController newInstance(FastCard fastCard) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_FAST_CARD, fastCard);
        return new FastCardDetailsController(args);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return true;
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mFastCardContainerViewGroup = findViewById(R.id.layout_fastcard_container);
        mCardNumberTextView = findViewById(R.id.textview_card_number);
        mExpiredContainerViewGroup = findViewById(R.id.layout_expired_container);
        mExpiredTextView = findViewById(R.id.textview_expired);
        mAttentionTextView = findViewById(R.id.textview_attention);
        mConnectionTextView = findViewById(R.id.textview_attention_connect);
        mAccountTextView = findViewById(R.id.textview_account_number);
        mDetailsLayout = findViewById(R.id.linearlayout_container);
        mDividerLayout = findViewById(R.id.framelayout_divider);
        RecyclerView advantagesRecyclerView = findViewById(R.id.recyclerview_advantages);
        // The adapter field is assigned inside the call so that updateAdvantagesAdapter can fill
        // it later.
        advantagesRecyclerView.setAdapter(mAdvantagesAdapter = new FastCardAdvantagesAdapter());
        mAdvantagesContainerLayout = findViewById(R.id.linearlayout_advantages_container);
    }

    @Override
    protected FastCardDetailsContract.Presenter createPresenter() {
        return new FastCardDetailsPresenter(this);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.fast_card);
    }

    @Override
    public void setCardState(FastCardDetailsContract.State state) {
        // ACTIVE shows the card panel and hides the message panel; NOT_EXIST and EXPIRED do the
        // reverse and differ only in the message text.
        switch (state) {
            case ACTIVE:
                mFastCardContainerViewGroup.setVisibility(View.VISIBLE);
                mExpiredContainerViewGroup.setVisibility(View.GONE);
                break;
            case NOT_EXIST:
                mExpiredTextView.setText(R.string.empty_fastcard);
                mFastCardContainerViewGroup.setVisibility(View.GONE);
                mExpiredContainerViewGroup.setVisibility(View.VISIBLE);
                break;
            case EXPIRED:
                mExpiredTextView.setText(R.string.expired_card);
                mFastCardContainerViewGroup.setVisibility(View.GONE);
                mExpiredContainerViewGroup.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setCardNumberText(String number) {
        mCardNumberTextView.setText(number);
    }

    @Override
    public void setAccountNumber(String accountNumber) {
        mAccountTextView.setText(accountNumber);
    }

    @Override
    public void hideDetailsInfo() {
        // Hides the details block, divider and warning text but leaves the connect text visible,
        // because the error states still fill it.
        mDetailsLayout.setVisibility(View.GONE);
        mDividerLayout.setVisibility(View.GONE);
        mAttentionTextView.setVisibility(View.GONE);
    }

    @Override
    public void hideAttentionInfo() {
        // Unlike hideDetailsInfo, this also hides the connect text and keeps the details block,
        // for an active card not close to expiry.
        mDividerLayout.setVisibility(View.GONE);
        mAttentionTextView.setVisibility(View.GONE);
        mConnectionTextView.setVisibility(View.GONE);
    }

    @Override
    public void showMainInfo() {
        // Shows the details block and divider; the presenter calls it after deciding whether to
        // show the warning.
        mDetailsLayout.setVisibility(View.VISIBLE);
        mDividerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateAdvantagesAdapter(int[] advantagesArray) {
        mAdvantagesAdapter.setAdvantages(advantagesArray);
    }

    @Override
    public void setAdvantagesState(boolean visible) {
        mAdvantagesContainerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public FastCard getFastCard() {
        // Returns null when the argument was absent or stored as null; the presenter treats null
        // as a missing card.
        return (FastCard) getArgs().getSerializable(KEY_FAST_CARD);
    }

    @Override
    public void callToSupport() {
        IntentUtils.startCallActivity(getContext(), getString(R.string.call_number));
    }

    @Override
    public void setAttentionText(String linkText) {
        // Makes the warning text visible again, because hideDetailsInfo or hideAttentionInfo may
        // have hidden it.
        mAttentionTextView.setVisibility(View.VISIBLE);
        mAttentionTextView.setText(linkText);
    }

    @Override
    public void setConnectText(CharSequence spannable, boolean state) {
        int connectTextSize;
        int textColorId;
        // A true flag gives the larger 16 sp blue style used for the expired and missing states,
        // and false gives the 14 sp grey style used under an expiry warning; TextView.setTextSize
        // with one argument takes sp units.
        if (state) {
            connectTextSize = 16;
            textColorId = R.color.metallic_blue;
        } else {
            connectTextSize = 14;
            textColorId = R.color.black_38;
        }
        mConnectionTextView.setTextColor(ContextCompat.getColor(getContext(), textColorId));
        mConnectionTextView.setTextSize(connectTextSize);
        mConnectionTextView.setText(spannable);
        // LinkMovementMethod is needed for the ClickableSpans in the text to react to taps.
        mConnectionTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
