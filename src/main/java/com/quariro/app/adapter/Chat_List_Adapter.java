package com.quariro.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.quariro.app.ChatActivity;
import com.quariro.app.R;
import com.quariro.app.util.FlayConstant;

import java.util.ArrayList;
import java.util.HashMap;

public class Chat_List_Adapter extends RecyclerView.Adapter<Chat_List_Adapter.ViewHolder> {

    private Activity activity;
    private ArrayList<HashMap<String, String>> chatList;

    public Chat_List_Adapter(Activity activity, ArrayList<HashMap<String, String>> nameList) {
        this.activity=activity;
        this.chatList=nameList;
    }

    @Override
    public Chat_List_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTyp) {
        View v= LayoutInflater.from(activity).inflate(R.layout.raw_chat_list,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Chat_List_Adapter.ViewHolder holder, final int position) {

        holder.raw_Name.setText(chatList.get(position).get("name"));

        try {
            holder.raw_tv_msg.setText(chatList.get(position).get("msg"));

            setImageToUserProfile(holder,position);

            holder.raw_tv_time.setText(ChatAdapter.SIMPLE_DATE_FORMAT.format(Long.parseLong(chatList.get(position).get("msgTime"))));
        } catch (Exception e) {
            e.printStackTrace();
            holder.raw_tv_time.setText("");
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("name",chatList.get(position).get("name") );
                intent.putExtra("id", chatList.get(position).get("id"));
                intent.putExtra("token", chatList.get(position).get("token"));
                intent.putExtra("flay_user_id", chatList.get(position).get("flay_user_id"));
                intent.putExtra("chatUserProfilePicUrl",chatList.get(position).get("chatUserProfilePicUrl"));
                activity.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return chatList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView raw_Name;
        TextView raw_tv_time;
        TextView raw_tv_msg;
        ImageView raw_contact_img;

        public ViewHolder(View itemView) {
            super(itemView);

            raw_Name=(TextView)itemView.findViewById(R.id.chatList_raw_Name);
            raw_tv_time=(TextView)itemView.findViewById(R.id.chatList_raw_tv_time);
            raw_tv_msg=(TextView)itemView.findViewById(R.id.chatList_raw_tv_msg);
            raw_contact_img=(ImageView)itemView.findViewById(R.id.chatList_raw_contact_img);

        }
    }





    /**
     * Loads the chat user's profile picture into the contact image as a circular bitmap.
     */

    private void setImageToUserProfile(final ViewHolder holder, final int position){
        Glide.with(activity)
                .load(chatList.get(position).get("chatUserProfilePicUrl"))
                .asBitmap()
                .override(150,150)
                .dontAnimate()
                .diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY)
                .placeholder(R.drawable.ic_avatar)
                .into(new BitmapImageViewTarget(holder.raw_contact_img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(activity.getResources(),Bitmap.createScaledBitmap(resource,150,150,false));
                        circularBitmapDrawable.setCircular(true);
                        holder.raw_contact_img.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
