package com.quariro.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quariro.app.ChatActivity;
import com.quariro.app.R;
import com.quariro.app.model.ModelFriendChat;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;
import com.quariro.app.util.Flay_SharedPrefersec;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

public class Chat_Friend_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<ModelFriendChat> AllChatlist = new ArrayList<ModelFriendChat>();
    public static ModelFriendChat selected_model;

    private String currentUserId="";

    private static final int REQUEST_DIALOG_ID_FOR_UPDATE = 165;

    public Chat_Friend_list_Adpter(Activity activity,ArrayList<ModelFriendChat> AllChatlist) {
        this.activity=activity;
        this.AllChatlist=AllChatlist;
        this.currentUserId=Flay_SharedPrefersec.getInstance(activity).getData("currentUserId");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_all_friend_list, viewGroup, false);
        VHItems vhItems=new VHItems(v);
        return vhItems;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ModelFriendChat  model=AllChatlist.get(position);

        String str_img_path=model.getFriend_image();

        ((VHItems) viewHolder).txtFriendName.setText(model.getFriend_name());

        if(model.getUnreadMsgCounter().equals("")) {
            ((VHItems) viewHolder).msgCounter.setVisibility(View.GONE);
            ((VHItems) viewHolder).tvMsgCounter.setVisibility(View.GONE);
            ((VHItems) viewHolder).tvMsgCounter.setText("");
        }
        else{
            if(!model.getFriend_msg().equals("Welcome to Flay, You can chat now")) {
                ((VHItems) viewHolder).msgCounter.setVisibility(View.VISIBLE);
                ((VHItems) viewHolder).tvMsgCounter.setVisibility(View.VISIBLE);
                ((VHItems) viewHolder).tvMsgCounter.setText(model.getUnreadMsgCounter());
            }
            else {
                ((VHItems) viewHolder).msgCounter.setVisibility(View.GONE);
                ((VHItems) viewHolder).tvMsgCounter.setVisibility(View.GONE);
                ((VHItems) viewHolder).tvMsgCounter.setText("");
            }
        }

        String lastMessage = model.getFriend_msg();
        if(lastMessage.length() > 16) {
            lastMessage = lastMessage.substring(0,16)+"...";
        }

        if(model.getFriend_msg().equals("Image")) {
            ((VHItems) viewHolder).imgCamera.setVisibility(View.VISIBLE);
            if (!model.getUnreadMsgCounter().equals("")) {
                ((VHItems) viewHolder).txtFriendLastMessage.setText(lastMessage);
                ((VHItems) viewHolder).txtFriendLastMessage.setTypeface(Typeface.DEFAULT_BOLD);
                ((VHItems) viewHolder).txtFriendLastMessage.setTextColor(Color.BLACK);
                viewHolder.itemView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
            } else {
                ((VHItems) viewHolder).txtFriendLastMessage.setText(lastMessage);
                ((VHItems) viewHolder).txtFriendLastMessage.setTypeface(Typeface.DEFAULT);
                ((VHItems) viewHolder).txtFriendLastMessage.setTextColor(Color.GRAY);
            }
        }
        else{
            ((VHItems) viewHolder).imgCamera.setVisibility(View.GONE);
            if (!model.getUnreadMsgCounter().equals("")) {
                if (!model.getFriend_msg().equals("Welcome to Flay, You can chat now")) {
                    ((VHItems) viewHolder).txtFriendLastMessage.setTypeface(Typeface.DEFAULT_BOLD);
                    ((VHItems) viewHolder).txtFriendLastMessage.setTextColor(Color.BLACK);
                    ((VHItems) viewHolder).txtFriendLastMessage.setText(lastMessage);
                    viewHolder.itemView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
                } else {
                    ((VHItems) viewHolder).txtFriendLastMessage.setTypeface(Typeface.DEFAULT);
                    ((VHItems) viewHolder).txtFriendLastMessage.setTextColor(Color.GRAY);
                    ((VHItems) viewHolder).txtFriendLastMessage.setText(lastMessage);
                }
            } else {
                ((VHItems) viewHolder).txtFriendLastMessage.setTypeface(Typeface.DEFAULT);
                ((VHItems) viewHolder).txtFriendLastMessage.setTextColor(Color.GRAY);
                ((VHItems) viewHolder).txtFriendLastMessage.setText(lastMessage);
            }
        }

        if(!model.getFriend_time().equals("0")) {
            if (!model.getUnreadMsgCounter().equals("")) {
                if(!model.getFriend_msg().equals("Welcome to Flay, You can chat now")) {
                    ((VHItems) viewHolder).txtMsgTime.setTypeface(Typeface.DEFAULT_BOLD);
                    ((VHItems) viewHolder).txtMsgTime.setTextColor(Color.BLACK);
                    ((VHItems) viewHolder).txtMsgTime.setText(FlayUtil.getTime(Long.parseLong(model.getFriend_time())));
                    viewHolder.itemView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
                }
                else{
                    ((VHItems) viewHolder).txtMsgTime.setTypeface(Typeface.DEFAULT);
                    ((VHItems) viewHolder).txtMsgTime.setTextColor(Color.GRAY);
                    ((VHItems) viewHolder).txtMsgTime.setText(FlayUtil.getTime(Long.parseLong(model.getFriend_time())));
                }
            } else {
                ((VHItems) viewHolder).txtMsgTime.setTypeface(Typeface.DEFAULT);
                ((VHItems) viewHolder).txtMsgTime.setTextColor(Color.GRAY);
                ((VHItems) viewHolder).txtMsgTime.setText(FlayUtil.getTime(Long.parseLong(model.getFriend_time())));
            }
        }
        else{
            ((VHItems) viewHolder).txtMsgTime.setText("");
        }
        if(str_img_path!=null && !str_img_path.equals("null")){
            Glide.with(activity)
                    .load(str_img_path)
                    .placeholder(R.drawable.ic_avatar)
                    .dontAnimate()
                    .diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY)
                    .into(((VHItems) viewHolder).imgProfilePic);
        }else{
            ((VHItems) viewHolder).imgProfilePic.setImageResource(R.drawable.ic_avatar);
        }


        if(model.isOnline()){
            ((VHItems) viewHolder).imgChatIndicator.setImageResource(R.drawable.light_green_circle);
        }else{
            ((VHItems) viewHolder).imgChatIndicator.setImageResource(R.drawable.light_gray_circle);
        }

        if(model.getFriend_msg().equals("ended the chat. Ask for chat to resume the conversation")){

            if(model.getFirebase_toId().equals(currentUserId)) {
                ((VHItems) viewHolder).txtFriendLastMessage.setText( model.getFriend_name() +" "+lastMessage );
            }
            else {
                ((VHItems) viewHolder).txtFriendLastMessage.setText( "You "+lastMessage );
            }

        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try{
                    selected_model=model;
                    model.setUnreadMsgCounter("");
                    AllChatlist.set(position,model);
                    notifyDataSetChanged();

                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("name", model.getFriend_name());
                    intent.putExtra("id", model.getFirebase_Id());
                    intent.putExtra("token", model.getFirebase_User_Token());
                    intent.putExtra("chatUserProfilePicUrl", model.getFriend_image());
                    intent.putExtra("flay_user_id", model.getFlay_user_id());
                    intent.putExtra("conversation_key", model.getFriend_conversation_key());
                    intent.putExtra("unread_msg_count",((VHItems) viewHolder).tvMsgCounter.getText().toString());
                    intent.putExtra("always_allow_status",model.getAlwaysAllowStatus());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return AllChatlist.size();
    }

    class VHItems extends RecyclerView.ViewHolder{

        private CircleImageView imgProfilePic;
        private TextView txtFriendName;
        private EmojiconTextView txtFriendLastMessage;
        private TextView txtMsgTime;
        private ImageView imgChatIndicator, msgCounter, imgCamera;
        private TextView tvMsgCounter;

        public VHItems( View convertView ) {
            super(convertView);

            txtFriendName	= (TextView)convertView.findViewById(R.id.textViewName);
            txtFriendLastMessage 	= (EmojiconTextView)convertView.findViewById(R.id.textviewMessage);
            imgProfilePic 	= (CircleImageView)convertView.findViewById(R.id.imageViewProfilePic);
            imgChatIndicator	= (ImageView)convertView.findViewById(R.id.imageViewIndicator);
            txtMsgTime = (TextView)convertView.findViewById(R.id.textviewMsgTime);
            tvMsgCounter = (TextView)convertView.findViewById(R.id.tvMsgCounter);
            msgCounter = (ImageView)convertView.findViewById(R.id.msgCounter);
            imgCamera = (ImageView)convertView.findViewById(R.id.imgCamera);

        }

    }


}
