/*
 * Shows a list of friends in a RecyclerView, one row each with name, city and avatar, and opens a
 * friend's profile screen when a row is tapped. The constructor keeps the caller's list,
 * onCreateViewHolder inflates a row into a VHItems holder, and onBindViewHolder fills that holder
 * from the list entry at its position and attaches the click handler that calls openFriendProfile.
 * The row count always comes from the list's current size.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quariro.app.Friend_profile_Activity;
import com.quariro.app.R;
import com.quariro.app.model.ModelFriend;
import com.quariro.app.util.FlayConstant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class My_Friend_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<ModelFriend> AllMyFreindslist = new ArrayList<>();
    private String TAG = "ADD_ACCOUNT_VIEW";

    public My_Friend_list_Adpter(Activity act, ArrayList<ModelFriend> list) {
        activity = act;
        // The list is stored as given, not copied, so the empty initializer above is discarded and
        // later changes by the caller show up once the adapter is notified.
        AllMyFreindslist = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_friend_list, parent, false);
        return new VHItems(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ModelFriend model = AllMyFreindslist.get(position);
        String str_img_path = model.getFriend_image().trim();
        ((VHItems) holder).txtFriendName.setText(model.getFriend_name());
        ((VHItems) holder).txtFriendCity.setText(model.getFriend_city());

        // A path that is empty after trimming, such as "  ", takes the else branch; setting the
        // avatar there matters because a recycled holder would otherwise keep the previous row's
        // image.
        if (str_img_path != null && !str_img_path.equals("")) {
            Glide.with(activity)
                    .load(str_img_path)
                    .placeholder(R.drawable.ic_avatar)
                    .dontAnimate()
                    .diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY)
                    .into(((VHItems) holder).imgProfilePic);

        } else {
            ((VHItems) holder).imgProfilePic.setImageResource(R.drawable.ic_avatar);
        }

        ((VHItems) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // model is final, so each listener keeps the friend of the row it was bound for.
                openFriendProfile(model.getFriend_id());
            }
        });


    }

    private void openFriendProfile(final String userid) {

        Intent intent = new Intent(activity,Friend_profile_Activity.class);
        // The friend id goes under "user_id" and the caller is marked as "connect".
        intent.putExtra("user_id",userid);
        intent.putExtra("from","connect");
        activity.startActivity(intent);
        // Runs right after startActivity so the slide animations replace the default transition.
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

    @Override
    public int getItemCount() {
        return AllMyFreindslist.size();
    }


    /**
     * Looks up the three row views once per inflated row, so rebinding never repeats findViewById.
     */
    class VHItems extends RecyclerView.ViewHolder {
        private TextView txtFriendName;
        private TextView txtFriendCity;
        private CircleImageView imgProfilePic;

        public VHItems(View convertView) {
            super(convertView);
            txtFriendName = (TextView) convertView.findViewById(R.id.textViewName);
            txtFriendCity = (TextView) convertView.findViewById(R.id.textviewCity);
            imgProfilePic = (CircleImageView) convertView.findViewById(R.id.imageViewProfile);

        }
    }
}
