/*
 * Page transformer for a ViewPager that fades pages, and lowers the card elevation of
 * MainScreenCard pages, as they move off center.
 */
package ru.solvidor.app.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Трансформер карусели главного меню
 */

public class MainMenuTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ALPHA = 0.8F;
    private static final float MIN_ALPHA = 0.6F;
    private static final float MAX_SCALE = 1F;
    private static final float MIN_SCALE = 0.9F;
    private static final float MIN_ELEVATION = 4f;

    @Override
    public void transformPage(View page, float position) {
        // Scale is 1 at the center, 0 one page away and negative beyond; at position 0.5 alpha is
        // 0.6 + 0.2*0.5 = 0.7.
        float scale = MAX_SCALE - Math.abs(position);
        page.setAlpha(MIN_ALPHA + ((MAX_ALPHA - MIN_ALPHA) * scale));

        if (page instanceof MainScreenCard) {
            MainScreenCard mainScreenCard = (MainScreenCard) page;
            float elevation = MIN_ELEVATION + ((mainScreenCard.getCardView().getMaxCardElevation() - MIN_ELEVATION) * scale);
            // The value is clamped because a negative scale can push elevation below zero.
            elevation = elevation < 0 ? 0 : elevation;
            mainScreenCard.getCardView().setCardElevation(elevation);
        }
    }
}
