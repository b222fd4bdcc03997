/*
 * Shows a searchable list of city names, one per row, and records which city the user taps. The
 * constructor uses the given list as both the shown list and the master copy. filter points the
 * shown list at a case-insensitive substring match built from the master copy, and resetdata
 * points it back at the master copy. A tap stores that row's city and then posts message 111 to
 * CitySelectionActivity's static handler, so getSelected_city already returns that city when the
 * message is handled.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quariro.app.CitySelectionActivity;
import com.quariro.app.R;
import com.quariro.app.model.ModelCity;

import java.util.ArrayList;

public class City_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity activity;
    private ArrayList<ModelCity> AllCity = new ArrayList<>();
    private ArrayList<ModelCity> filterList = new ArrayList<>();
    private ArrayList<ModelCity> OrignalCopy = new ArrayList<>();
    private ModelCity selected_city;




    public City_list_Adpter(Activity act, ArrayList<ModelCity> list) {
        activity = act;
        AllCity = list;
        OrignalCopy = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_city_list, parent, false);
        return new VHItems(v);

    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1 by row parity, but onCreateViewHolder ignores the type, so both values
        // inflate the same row layout.
        return position % 2;


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ((VHItems) holder).txtcity.setText(AllCity.get(position).getCity_name());

        ((VHItems) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_city = AllCity.get(position);
                Message msg=new Message();
                msg.what=111;
                CitySelectionActivity.handler.sendMessage(msg);

            }
        });


    }


    @Override
    public int getItemCount() {
        return AllCity.size();
    }


    class VHItems extends RecyclerView.ViewHolder {

        private TextView txtcity;

        public VHItems(View convertView) {
            super(convertView);
            txtcity = (TextView) convertView.findViewById(R.id.textViewCityName);
        }
    }

    public  void filter(String charText) {
        // charText must not be null, since it is lowercased before the empty check. With "lon",
        // London is kept and Paris is dropped.
        charText = charText.toLowerCase();

        if (TextUtils.isEmpty(charText)) {

            AllCity=OrignalCopy;

        } else {

            // The same filterList is reused by every search, so it is emptied first or matches
            // from an earlier query would remain.
            filterList.clear();

            for (ModelCity city : OrignalCopy) {

                if (city.getCity_name().toLowerCase().contains(charText)) {
                    filterList.add(city);
                }
            }
            AllCity=filterList;
        }

        // Redraws every row, since the shown list reference has just changed.
        notifyDataSetChanged();



    }

    public  void resetdata()
    {

        AllCity=OrignalCopy;
        notifyDataSetChanged();

    }

    public ModelCity getSelected_city()
    {
        return selected_city;
    }

}
