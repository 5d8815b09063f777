/*
 * Fades pager items and lowers their card elevation as they move away from the centre page. Both
 * are full at position 0 and scale down linearly until one page away, where alpha stops at 0.5 and
 * elevation at zero.
 */
package ru.solvidor.app.controller.approved_products;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.garmevex.libs.omegarecyclerview.viewpager.transform.ItemTransformer;

import ru.solvidor.app.R;

class AlphaTransformer implements ItemTransformer {

    private static final float MAX_ALPHA = 1f;
    private static final float MIN_ALPHA = 0.5f;
    private static final float ALPHA_DIFFERENCE = MAX_ALPHA - MIN_ALPHA;

    private final int maxElevation;

    AlphaTransformer(Context context) {
        // The full elevation is read once in pixels and scaled per frame.
        this.maxElevation = context.getResources().getDimensionPixelSize(R.dimen.card_elevation_approved_loan);
    }

    @Override
    public void transformItem(View item, float position, boolean isPreload, int adapterPosition) {
        // value is 1 at the centre and 0 at a distance of one page or more. For example, position
        // -0.25 gives 0.75, so alpha is 0.5 + 0.5 * 0.75 = 0.875.
        float value = Math.max(0, Math.min(MAX_ALPHA, MAX_ALPHA - Math.abs(position)));
        item.setAlpha(MIN_ALPHA + ALPHA_DIFFERENCE * value);
        if (!(item instanceof ViewGroup)) return;

        ViewGroup viewGroup = (ViewGroup) item;
        int childCount = viewGroup.getChildCount();
        // Only the first CardView among the direct children gets the elevation; the loop returns
        // right after it.
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View view = viewGroup.getChildAt(childIndex);
            if (view instanceof CardView) {
                ((CardView) view).setCardElevation(maxElevation * value);
                return;
            }
        }
    }

}
