/*
 * Shows a list of advantage texts, one item_fastcard_advantages row per string resource id in the
 * array. Each row's description is set from its resource id. setAdvantages replaces the array and
 * redraws every row.
 */
package ru.solvidor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import ru.solvidor.app.R;

public class FastCardAdvantagesAdapter extends RecyclerView.Adapter<FastCardAdvantagesAdapter.ViewHolder> {

    /**
     * String resource ids, one per row; the row count is the array length.
     */
    private int[] mArray;

    public FastCardAdvantagesAdapter(@StringRes int... array) {
        this.mArray = array;
    }

    public FastCardAdvantagesAdapter() {
        // An empty array gives an empty list until setAdvantages is called.
        mArray = new int[0];
    }

    @Override
    public FastCardAdvantagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fastcard_advantages, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FastCardAdvantagesAdapter.ViewHolder holder, int position) {
        holder.setDescriptionText(mArray[position]);
    }

    @Override
    public int getItemCount() {
        return mArray.length;
    }

    public void setAdvantages(@StringRes int[] array) {
        mArray = array;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView descriptionTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            descriptionTextView = itemView.findViewById(R.id.textview_description);
        }

        void setDescriptionText(@StringRes int stringRes) {
            // Passes the resource id, so TextView looks up the text itself; the value must be a
            // valid string resource.
            descriptionTextView.setText(stringRes);
        }
    }

}
