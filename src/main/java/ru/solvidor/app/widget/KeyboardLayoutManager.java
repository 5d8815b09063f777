/*
 * LayoutManager that places every item in a fixed three-column grid stretched to fill the
 * RecyclerView, with rows sharing its height equally. It declares no scrolling, so each layout
 * pass positions all items at once.
 */
package ru.solvidor.app.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class KeyboardLayoutManager extends RecyclerView.LayoutManager {
    private final static int COLUMN_COUNT = 3;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Existing views are scrapped first, so each pass re-adds children from scratch without
        // duplicates.
        detachAndScrapAttachedViews(recycler);

        int itemCount = state.getItemCount();
        // Rows round up: 10 items in 3 columns give 4 rows. With no items the count is 0, but the
        // loop never runs, so nothing divides by it.
        int rowCount = getLineCount(itemCount, COLUMN_COUNT);

        for (int position = 0; position < itemCount; position++) {
            layoutChild(position, COLUMN_COUNT, rowCount, recycler);
        }
    }

    private void layoutChild(int position, int columnCount, int rowCount, @NonNull RecyclerView.Recycler recycler) {
        View child = recycler.getViewForPosition(position);
        addView(child);
        layoutDecorated(child, columnCount, rowCount, position);
    }

    private void layoutDecorated(View child, int columnCount, int rowCount, int position) {
        int column = position % columnCount;
        int row = position / columnCount;
        // Example: width 300, height 400, 4 rows: item 4 is column 1, row 1, and gets a 100x100
        // cell at left 100, top 100.
        int left = (getWidth() / columnCount) * column;
        int top = (getHeight() / rowCount) * row;
        int width = getWidth() / columnCount;
        int height = getHeight() / rowCount;
        measureChild(child, getWidth() - width, getHeight() - height);
        layoutDecorated(child, left, top, left + width, top + height);
    }

    private int getLineCount(int itemCount, int columnCount){
        int delimiter = itemCount % columnCount;

        return itemCount / columnCount + ( delimiter == 0 ? 0 : 1);
    }
}
