/*
 * Shows a list of notification message strings in a RecyclerView, one row per string.
 * onCreateViewHolder inflates the row layout and wraps it in a VHItems holder, onBindViewHolder
 * writes the string at the bound position into that holder's text view, and getItemCount reports
 * the list size.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quariro.app.R;

import java.util.ArrayList;

public class Notification_simple_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<String> AllNotification = new ArrayList<>();

    public Notification_simple_list_Adpter(Activity act,ArrayList<String> AllNotification)
    {
        this.activity = act;
        // The caller's list replaces the empty default and is read directly on every count and
        // bind, so a null argument fails in getItemCount.
        this.AllNotification = AllNotification;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_simple_notification,parent, false);
        VHItems vh = new VHItems(v);
        return vh;
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates VHItems.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ((VHItems) holder).txtMessage.setText(AllNotification.get(position));
    }

    @Override
    public int getItemCount() {
        return AllNotification.size();
    }

    class VHItems extends RecyclerView.ViewHolder {

        private TextView txtMessage;

        public VHItems(View convertView) {
            super(convertView);

            // The lookup runs once per holder, so rebinding only sets text.
            txtMessage =  convertView.findViewById(R.id.textViewMessage);
        }
    }
}
