/*
 * Shows a list of city names as text rows that all share one click listener supplied by the
 * caller. Each row's TextView carries its city name as its tag, so the shared listener can read
 * the tag of the clicked view to tell which city was chosen. filterNewData swaps in a new list and
 * redraws all rows.
 */
package solnovik.liveweather.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import solnovik.liveweather.R;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {

    Activity ctx;
    ArrayList<String> cityData;
    View.OnClickListener onClick;

    public CityAdapter(Activity ctx, ArrayList<String> cityData, View.OnClickListener clicklisteners) {
        this.ctx = ctx;
        this.cityData = cityData;
        this.onClick = clicklisteners;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // which RecyclerView requires.
        View view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_city, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (cityData.size() > 0){
            holder.tvCityName.setText(cityData.get(position));
            // The tag, not the adapter position, is what identifies the city to the click
            // listener.
            holder.tvCityName.setTag(cityData.get(position));
            holder.tvCityName.setOnClickListener(onClick);
        }
    }

    @Override
    public int getItemCount() {
        return cityData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCityName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCityName = itemView.findViewById(R.id.tvCityName);
        }
    }

    public void filterNewData(ArrayList<String> cityData) {
        // Keeps the caller's list itself, so later changes the caller makes to that list show up
        // at the next redraw.
        this.cityData = cityData;
        notifyDataSetChanged();
    }
}
