/*
 * Decides what the card details screen shows, based on the card the view supplies. A missing, fake
 * or inactive card, or one with negative remaining days, goes to compareWithCurrentDate, which
 * picks the expired or not-existing layout. An active card with days left shows its number and
 * account. It also shows an expiry warning when fewer than COUNT_DAYS_BEFORE_EXPIRED days remain.
 * Each layout gets connect text built from clickable spans that either start a support call or
 * open a web page.
 */
package ru.solvidor.app.controller.my_cards.fast_card_details;

import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.model.cards.FastCard;
import ru.solvidor.app.utils.StringUtils;

public class FastCardDetailsPresenter extends BasePresenter<FastCardDetailsContract.View> implements FastCardDetailsContract.Presenter {

    /**
     * Remaining days below this value show the warning: 14 does, 15 does not.
     */
    private static final int COUNT_DAYS_BEFORE_EXPIRED = 15;

    /**
     * String resource ids of the three advantage lines, handed to the view's adapter on each
     * start.
     */
    private static final int[] mAdvantagesArray;

    static {
         mAdvantagesArray = new int[]{
                R.string.advantages_one_time, R.string.advantages_free, R.string.advantages_free_service
        };
    }

    private FastCard mFastCard;

    public FastCardDetailsPresenter(FastCardDetailsContract.View view) {
        super(view);
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.FAST_CARD;
    }

    @Override
    public void start() {
        super.start();
        // The adapter is filled on every start, even for layouts that later hide the advantages
        // section.
        mView.updateAdvantagesAdapter(mAdvantagesArray);
        mFastCard = mView.getFastCard();
        if (mFastCard == null || mFastCard.isFakeFastCard()) {
            setErrorStatusViewState();
        } else {
            initViewState(mFastCard);
        }
    }

    private void initViewState(FastCard fastCard) {
        if (fastCard.isActive()) {
            mView.setCardNumberText(fastCard.getFormattedCardNumber());
            mView.setAccountNumber(fastCard.getDMLNumber());
            int countDays = mFastCard.getExpireDays();
            // Negative days, for example -1, send an active card down the same path as an error;
            // whether it then counts as EXPIRED depends on isExpired.
            if (countDays < 0) {
                mView.hideDetailsInfo();
                compareWithCurrentDate();
            } else {
                mView.setCardState(FastCardDetailsContract.State.ACTIVE);
                if (countDays < COUNT_DAYS_BEFORE_EXPIRED) {
                    // The plural form is chosen by countDays and the same number fills the format,
                    // so 3 picks the locale's form for 3 and inserts 3.
                    String cardAttentionText = mView.getResources().getQuantityString(R.plurals.format_card_attention, countDays, countDays);
                    mView.setAttentionText(cardAttentionText);
                    CharSequence connectLinkText = TextUtils.concat(createExpiresSpannable(), createUrlSpannable());
                    // False selects the smaller grey connect style that sits under the warning.
                    mView.setConnectText(connectLinkText, false);
                } else {
                    mView.hideAttentionInfo();
                }
                mView.showMainInfo();
                mView.setAdvantagesState(false);
            }
        } else {
            setErrorStatusViewState();
        }
    }

    private void setErrorStatusViewState() {
        mView.hideDetailsInfo();
        compareWithCurrentDate();
    }

    private void compareWithCurrentDate() {
        // Only a real, non-fake card that reports isExpired counts as expired; every other case,
        // including null, is treated as a card that does not exist and shows the advantages list
        // with the formalization text.
        if (mFastCard != null && !mFastCard.isFakeFastCard() && mFastCard.isExpired()) {
            mView.setCardState(FastCardDetailsContract.State.EXPIRED);
            CharSequence connectLinkText = TextUtils.concat(createCardStatusSpannable(false), createUrlSpannable());
            mView.setConnectText(connectLinkText, true);
            mView.setAdvantagesState(false);
        } else {
            mView.setCardState(FastCardDetailsContract.State.NOT_EXIST);
            CharSequence statusSpannable = TextUtils.concat(createCardStatusSpannable(true), createUrlSpannable());
            mView.setConnectText(statusSpannable, true);
            mView.setAdvantagesState(true);
        }
    }

    private Spannable createExpiresSpannable() {
        String firstText = mView.getResources().getString(R.string.for_expires_card);
        String secondText = mView.getResources().getString(R.string.call_number);
        return createStatusSpannable(firstText, secondText);
    }

    private Spannable createCardStatusSpannable(boolean fastCardEmpty) {
        String firstText = mView.getResources().getString(fastCardEmpty ? R.string.for_formalization_card
                : R.string.for_prolongation_card);
        String secondText = mView.getResources().getString(R.string.call_number);
        return createStatusSpannable(firstText, secondText);
    }

    private Spannable createStatusSpannable(String firstText, String secondText) {
        // Builds the text from the given prompt and the support number in dusty orange; tapping
        // the span starts a phone call through the view.
        return StringUtils.createLinkSpannable(mView.getColor(R.color.dusty_orange),
                firstText, secondText, false, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        mView.callToSupport();
                    }
                });
    }

    private Spannable createUrlSpannable() {
        String firstText = mView.getResources().getString(R.string.card_attention_connect);
        String secondText = mView.getResources().getString(R.string.link_solvidor);
        return StringUtils.createLinkSpannable(mView.getColor(R.color.blue_link),
                firstText, secondText, false, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The web view link is a separate resource from the displayed link text,
                        // so the shown label and the opened address can differ.
                        String linkSolvidor = mView.getString(R.string.link_solvidor_webview);
                        mView.showBrowserScreen(linkSolvidor);
                    }
                });
    }
}
