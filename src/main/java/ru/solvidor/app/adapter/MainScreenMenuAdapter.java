/*
 * Supplies a main-screen carousel of three cards that repeats endlessly by reporting
 * Integer.MAX_VALUE pages and reducing each position modulo three. Every position builds a fresh
 * MainScreenCard, adds it to the container and removes it on destroy. getInitialPosition places
 * the pager near the middle so the user can swipe in either direction.
 */
package ru.solvidor.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import ru.solvidor.app.R;
import ru.solvidor.app.widget.MainScreenCard;

public class MainScreenMenuAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = 3;

    // Practically endless paging; real pages repeat every PAGE_COUNT positions
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public int getRealCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The card itself is the key object returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MainScreenCard card = new MainScreenCard(container.getContext());
        setupCard(card, position);
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int getInitialPosition() {
        // Half of Integer.MAX_VALUE is 1073741823, which divides evenly by 3, so the start
        // position shows card 0, the loan card.
        int half = getCount() / 2;
        return half - half % PAGE_COUNT;
    }

    public int getRealPosition(int position) {
        // Position 1073741824 gives 1, the prolongation card.
        return position % PAGE_COUNT;
    }

    private void setupCard(MainScreenCard card, int position) {
        // Nonnegative positions give 0 to 2. A negative position would give a negative remainder
        // and reach the default case.
        switch (position % PAGE_COUNT) {
            case 0:
                card.setTitle(R.string.title_my_loan);
                card.setMessage(R.string.label_easy_loan);
                card.setBackgroundImage(R.drawable.img_card_my_loan);
                break;
            case 1:
                card.setTitle(R.string.title_prolongate_loan);
                card.setMessage(R.string.message_prolongate_loan);
                card.setBackgroundImage(R.drawable.img_card_prolongation);
                break;
            case 2:
                card.setTitle(R.string.title_payment);
                card.setMessage(R.string.message_payment);
                card.setBackgroundImage(R.drawable.img_card_payment);
                break;
            default:
                throw new IndexOutOfBoundsException("Position " + position + " out of pages bounds.");
        }
    }
}
