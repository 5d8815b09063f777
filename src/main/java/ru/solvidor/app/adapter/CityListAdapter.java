/*
 * Shows cities in item_city rows, marks the row whose city id matches mSelectedCityId as selected,
 * and reports row taps to an optional listener. ClickViewHolder debounces the clicks and passes
 * the row position back to onClick. That position is then mapped to a city in the adapter's own
 * copy of the list.
 */
package ru.solvidor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.model.City;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.ViewHolder> {

    private List<City> mCities;
    private OnSelectCityListener mSelectCityListener;
    /**
     * Stays -1 until setSelectedCity is called, so no row is marked unless a city has id -1.
     */
    private long mSelectedCityId = -1;

    public CityListAdapter() {
        mCities = new ArrayList<>();
    }

    public CityListAdapter(List<City> cityList) {
        // Copies the list, so later changes by the caller are not seen until setCities is called.
        mCities = new ArrayList<>(cityList);
    }

    public void setSelectCityListener(OnSelectCityListener selectCityListener) {
        mSelectCityListener = selectCityListener;
    }

    private void onItemClick(City city) {
        // Taps are ignored while no listener is set.
        if (mSelectCityListener != null)
            mSelectCityListener.onSelectCity(city);
    }

    public void setCities(List<City> cities) {
        mCities = new ArrayList<>(cities);
        notifyDataSetChanged();
    }

    public void setSelectedCity(long cityId) {
        mSelectedCityId = cityId;
        // Redraws every row, since both the old and the new selected rows may need their state
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View cityMainView = inflater.inflate(R.layout.item_city, parent, false);
        return new ViewHolder(cityMainView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        City city = mCities.get(position);
        holder.setCityInfo(city);
        // Selected state is set on each bind, so a recycled row loses the mark of the city it
        // showed before.
        holder.nameLabel.setSelected(city.getId() == mSelectedCityId);
    }

    @Override
    public int getItemCount() {
        return mCities.size();
    }

    class ViewHolder extends ClickViewHolder implements View.OnClickListener {

        TextView nameLabel;

        private ViewHolder(View itemView) {
            super(itemView);

            nameLabel = itemView.findViewById(R.id.textview_city_name);
        }

        void setCityInfo(City city) {
            nameLabel.setText(city.getName());
        }

        @Override
        protected void onClick(int position) {
            onItemClick(mCities.get(position));
        }
    }

    public interface OnSelectCityListener {
        void onSelectCity(City city);
    }

}
