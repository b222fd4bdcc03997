/*
 * Lists country codes, each shown with a leading plus sign, and records the one the user taps. The
 * given list is shown as it is, with no filtering. A tap stores that row's country and then posts
 * message 111 to CitySelectionActivity's static handler, the same handler the city list posts to.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quariro.app.CitySelectionActivity;
import com.quariro.app.R;
import com.quariro.app.model.ModelCountry;

import java.util.ArrayList;

public class Country_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity activity;
    private ArrayList<ModelCountry> AllContryCode=new ArrayList<>();
    private ArrayList<ModelCountry> filterList=new ArrayList<>();
    private ArrayList<ModelCountry> OrignalCopy=new ArrayList<>();

    private ModelCountry selected_country;




    public Country_list_Adpter(Activity act,ArrayList<ModelCountry> list) {
        activity = act;
        AllContryCode=list;
        OrignalCopy=list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_city_list, parent, false);
        return new VHItems(v);


    }

    @Override
    public int getItemViewType(int position) {

        // Returns 0 or 1 by row parity, but onCreateViewHolder inflates the same city row layout
        // for either value.
        return position % 2;


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

       ((VHItems) holder).txtcity.setText("+"+AllContryCode.get(position).getCountryCode());
       ((VHItems) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before sendMessage, so the selection is already in place when the handler
                // runs.
                selected_country = AllContryCode.get(position);
                Message msg=new Message();
                msg.what=111;
                CitySelectionActivity.handler.sendMessage(msg);

            }
        });



    }


    @Override
    public int getItemCount() {
        return AllContryCode.size();
    }


    class VHItems extends RecyclerView.ViewHolder {

        private TextView txtcity;

        public VHItems(View convertView) {
            super(convertView);
            txtcity = (TextView) convertView.findViewById(R.id.textViewCityName);
        }
    }







}
