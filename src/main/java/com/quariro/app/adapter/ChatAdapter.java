package com.quariro.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quariro.app.FullscreenActivity;
import com.quariro.app.MainActivity;
import com.quariro.app.R;
import com.quariro.app.model.ModelChat;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;
import com.quariro.app.util.Flay_SharedPrefersec;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    private static final int CHAT_LEFT = 2;
    private static final int CHAT_RIGHT = 1;
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("HH:mm");

    private List<ModelChat> mDataSet;
    private String currentUserId;
    private boolean isConnected;
    private Activity act;

    public ChatAdapter(Activity activity, List<com.quariro.app.model.ModelChat> dataset, String id, Boolean nwConnection) {
        this.mDataSet = dataset;
        currentUserId = id;
        isConnected = nwConnection;
        act = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        if(viewType == CHAT_RIGHT) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_chat_right, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_chat_left, parent, false);
        }

        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        if(mDataSet.get(position).getFromId().equals(currentUserId) ){
            return CHAT_RIGHT;
        }
        return CHAT_LEFT;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(ViewHolder holder, final int position) {

        ModelChat chat = mDataSet.get(position);

        Log.e("loveChat",""+mDataSet.get(position).isLovedChat);
        Log.e("endChat",""+mDataSet.get(position).isEndedChat);
        Log.e("attcahmenttt",""+mDataSet.get(position).isAttachment);

        if(!mDataSet.get(position).isLovedChat && !mDataSet.get(position).isEndedChat
                && !mDataSet.get(position).isAttachment && !mDataSet.get(position).isFirstMsg) {

            holder.chat_layout.setVisibility(View.VISIBLE);
            holder.lovedChat_layout.setVisibility(View.GONE);
            holder.attachment_layout.setVisibility(View.GONE);

            holder.txMsg.setText(chat.getMessage());
            holder.tvTime.setText(FlayUtil.getTime(chat.getMessageTime()));

            if (mDataSet.get(position).getFromId().equals(currentUserId)) {
                holder.imgClick.setVisibility(View.VISIBLE);
                holder.imgClick.setImageResource(0);
                if (mDataSet.get(position).getIsReadMessages().equals("2")) {
                    holder.imgClick.setImageResource(R.drawable.double_blue_click);
                } else if (mDataSet.get(position).getIsReadMessages().equals("1")) {
                    holder.imgClick.setImageResource(R.drawable.double_gray_click);
                } else if (mDataSet.get(position).getIsReadMessages().equals("0")) {
                    holder.imgClick.setImageResource(R.drawable.single_click);
                }

                setProfilePic(MainActivity.currentUser.getUserImage(),holder,holder.list_item_profile_img);

            }
            else{
                setProfilePic(chat.getChatUserProfilePic(),holder,holder.list_item_profile_img);
            }

        }

            else if(mDataSet.get(position).isAttachment && !mDataSet.get(position).isLovedChat
                && !mDataSet.get(position).isEndedChat && !mDataSet.get(position).isFirstMsg) {

            holder.chat_layout.setVisibility(View.GONE);
            holder.lovedChat_layout.setVisibility(View.GONE);
            holder.attachment_layout.setVisibility(View.VISIBLE);

            holder.tvTime1.setText(FlayUtil.getTime(chat.getMessageTime()));

            if (mDataSet.get(position).getFromId().equals(currentUserId)) {
                holder.imgClick1.setVisibility(View.VISIBLE);
                holder.imgClick.setVisibility(View.VISIBLE);
                if (mDataSet.get(position).getIsReadMessages().equals("2")) {
                    holder.imgClick1.setImageResource(R.drawable.double_blue_click);
                } else if (mDataSet.get(position).getIsReadMessages().equals("1")) {
                    holder.imgClick1.setImageResource(R.drawable.double_gray_click);
                } else if (mDataSet.get(position).getIsReadMessages().equals("0")) {
                    holder.imgClick1.setImageResource(R.drawable.single_click);
                }

                setProfilePic(MainActivity.currentUser.getUserImage(),holder,holder.list_item_profile_img_attachment);

            }
            else{
                setProfilePic(chat.getChatUserProfilePic(),holder,holder.list_item_profile_img_attachment);
            }

            Log.e("msg",mDataSet.get(position).getMessage());

            Glide.with(act)
                    .load(mDataSet.get(position).getMessage())
                    .error(R.drawable.flay_icon)
                    .placeholder(R.drawable.flay_icon)
                    .dontAnimate()
                    .diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY)
                    .into(holder.imgAttachment);


            holder.imgAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(act, FullscreenActivity.class);
                    intent.putExtra("imgPath",mDataSet.get(position).getMessage());
                    act.startActivity(intent);
                }
            });

        } else if(mDataSet.get(position).isFirstMsg && !mDataSet.get(position).isAttachment
                && !mDataSet.get(position).isLovedChat && !mDataSet.get(position).isEndedChat){

            holder.chat_layout.setVisibility(View.GONE);
            holder.lovedChat_layout.setVisibility(View.VISIBLE);
            holder.attachment_layout.setVisibility(View.GONE);

            holder.tvLovedChat.setText(mDataSet.get(position).getMessage());

        } else {

            holder.chat_layout.setVisibility(View.GONE);
            holder.lovedChat_layout.setVisibility(View.VISIBLE);
            holder.attachment_layout.setVisibility(View.GONE);

            if(mDataSet.get(position).getFromId().equals(currentUserId)) {
                holder.tvLovedChat.setText("You "+mDataSet.get(position).getMessage());
            }
            else{
                String chatUserName  = Flay_SharedPrefersec.getInstance(act).getData("chatUserName");
                Log.e("chatUserName",chatUserName);
                holder.tvLovedChat.setText( Flay_SharedPrefersec.getInstance(act).getData("chatUserName")+ " "+ mDataSet.get(position).getMessage());
            }
        }

    }

    /**
     * Loads the given profile picture into the given image view.
     */

    private void setProfilePic(final String profilePic, ViewHolder holder, ImageView list_item_profile_img){

        Glide.clear(holder.list_item_profile_img);

        Log.e("Glide",""+profilePic);

        Glide.with(act)
                .load(profilePic)
                .asBitmap()
                .error(R.drawable.ic_avatar)
                .dontAnimate()
                .diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY)
                .placeholder(R.drawable.ic_avatar)
                .override(150,150)
                .dontAnimate()
                .into(list_item_profile_img);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public void refreshMessages(List<ModelChat> messages) {
        this.mDataSet = messages;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        EmojiconTextView txMsg;
        public TextView tvTime, tvLovedChat, tvTime1;
        public LinearLayout lovedChat_layout, chat_layout, attachment_layout, message_layout;
        public ImageView imgClick,imgClick1, imgAttachment;
        private CircleImageView list_item_profile_img, list_item_profile_img_attachment;

        public ViewHolder(View itemView) {
            super(itemView);
            txMsg = (EmojiconTextView) itemView.findViewById(R.id.tvMessage);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvTime1 = (TextView) itemView.findViewById(R.id.tvTime1);
            tvLovedChat = (TextView) itemView.findViewById(R.id.tvLovedChat);
            imgClick = (ImageView) itemView.findViewById(R.id.imgClick);
            imgClick1 = (ImageView) itemView.findViewById(R.id.imgClick1);
            imgAttachment = (ImageView) itemView.findViewById(R.id.imgGallery);
            lovedChat_layout = (LinearLayout) itemView.findViewById(R.id.lovedChat_layout);
            chat_layout = (LinearLayout) itemView.findViewById(R.id.chat_layout);
            attachment_layout = (LinearLayout) itemView.findViewById(R.id.attachment_layout);
            message_layout = (LinearLayout) itemView.findViewById(R.id.message_layout);
            list_item_profile_img = (CircleImageView) itemView.findViewById(R.id.list_item_profile_img);
            list_item_profile_img_attachment = (CircleImageView) itemView.findViewById(R.id.list_item_profile_img_attachment);
        }
    }

}
