/*
 * Lists friends with their name, city, avatar and a chat-request button, and filters them by name
 * or mobile number. The button's look comes from each ModelFriend's blocked and requested flags. A
 * tap marks the friend as requested at once, redraws the list and sends the request; if the reply
 * is not a success or the call fails, the flag is reset. Tapping a row opens the friend's profile.
 * AllFreindslist is what is displayed, and filter switches it between the caller's list and a
 * reused result list.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quariro.app.Friend_profile_Activity;
import com.quariro.app.MainActivity;
import com.quariro.app.R;
import com.quariro.app.model.ModelFriend;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class All_Friend_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * AllFreindslist is the displayed list, OrignalCopy is the unfiltered source, and filterList
     * is the buffer that filter reuses.
     */
    private ArrayList<ModelFriend> AllFreindslist = new ArrayList<>();
    private ArrayList<ModelFriend> filterList = new ArrayList<>();
    private ArrayList<ModelFriend> OrignalCopy = new ArrayList<>();
    private String TAG = "FLAY_ASK_FOR_CHAT";

    public All_Friend_list_Adpter(Activity act,ArrayList<ModelFriend> list){

        this.activity = act;
        // Both fields point at the caller's list object, so changes the caller makes show in both
        // until filter reassigns AllFreindslist.
        this.AllFreindslist = list;
        this.OrignalCopy = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_friend_chat_list, parent, false);
        return new VHItems(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The model is final so that the click listeners capture this row's object and can change
        // its requested flag.
        final ModelFriend model = AllFreindslist.get(position);
        String str_img_path = model.getFriend_image();
        ((VHItems)holder).txtFriendName.setText(model.getFriend_name());
        ((VHItems)holder).txtFriendCity.setText(model.getFriend_city());

        // Blocked takes precedence: a blocked friend shows "Blocked" whatever the requested flag
        // is, which gives three button states.
        if(model.isBloacked_Chat()==false){
            if (model.isRequested()){
                ((VHItems)holder).btnAskForChat.setText(" Requested ");
                ((VHItems)holder).btnAskForChat.setBackgroundResource(R.drawable.green_border_rounded_rectangle_white_bg);
                ((VHItems)holder).btnAskForChat.setTextColor(activity.getResources().getColor(R.color.color_primary_dark));
            }else{
                ((VHItems)holder).btnAskForChat.setText(" Ask for Chat ");
                ((VHItems)holder).btnAskForChat.setBackgroundResource(R.drawable.green_rectangle);
                ((VHItems)holder).btnAskForChat.setTextColor(activity.getResources().getColor(R.color.white));
            }
        }else{
            ((VHItems)holder).btnAskForChat.setText(" Blocked ");
            ((VHItems)holder).btnAskForChat.setBackgroundResource(R.drawable.green_border_rounded_rectangle_white_bg);
            ((VHItems)holder).btnAskForChat.setTextColor(activity.getResources().getColor(R.color.color_primary_dark));
        }



        ((VHItems)holder).btnAskForChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: blocked gives a dialog, not yet requested sends the
                // request, and anything else means the friend was already requested.
                if (model.isBloacked_Chat()){
                    FlayUtil.showMessageDialog(activity,"Blocked.");
                }else if (!model.isRequested()){
                    AskForChat(model.getFriend_id(),model.getFriend_name(),model);
                    // The flag is set right after the request is queued, before any reply, so a
                    // second tap shows "Already Requested." instead of sending again.
                    model.setRequested(true);
                    // This redraws every row, not just this one, so the button changes to
                    // "Requested".
                    notifyDataSetChanged();
                }else{
                    FlayUtil.showMessageDialog(activity,"Already Requested.");
                }

            }
        });

        ((VHItems)holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriendProfile(model.getFriend_id());
            }
        });


        // A null or empty path falls back to the avatar drawable; setting it explicitly also
        // replaces any image left in a recycled holder.
        if (str_img_path!=null && !str_img_path.equals("")){
            Glide.with(activity).load(str_img_path).placeholder(R.drawable.ic_avatar).dontAnimate().diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY).into(((VHItems)holder).imgProfilePic);
        }else{
            ((VHItems)holder).imgProfilePic.setImageResource(R.drawable.ic_avatar);

        }

    }

    private void AskForChat(String friendUserId,String friend_name,final ModelFriend model) {
        APIinterFace.Flay_sendRequest flay_sendRequest = APIclient.getClient().create(APIinterFace.Flay_sendRequest.class);
        // The request carries the current user's id, the friend's id and the PRM_REQUEST_CHAT
        // constant; MainActivity.currentUser must be set.
        Call<ResponseBody> responce = flay_sendRequest.responce(MainActivity.currentUser.getUserid(),friendUserId, FlayConstant.PRM_REQUEST_CHAT);
        responce.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    if (result != null){
                        Log.e(TAG,result);

                        JSONObject object = new JSONObject(result);
                        int success = object.getInt("Success");

                        if (success==1){

                            String msg = "<p style=text-align:justify>Your request has been sent. "+friend_name+" can accept, reject or block you from requesting again in 10 days of time. If failed to respond within this time "+friend_name+"'s account may face deactivation for 10 days.</p>";
                            // Html.fromHtml parses the paragraph markup, and String.valueOf turns
                            // the result into plain text for the dialog.
                            FlayUtil.showMessageDialogBox(activity,String.valueOf(Html.fromHtml(msg)));

                        } else {
                            // Any Success value other than 1 resets the flag so the button shows
                            // "Ask for Chat" again.
                            model.setRequested(false);
                            notifyDataSetChanged();
                            FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                        }
                    }else {
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Each failure path resets the flag and redraws, so the user can try again.
                    model.setRequested(false);
                    notifyDataSetChanged();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                    model.setRequested(false);
                    notifyDataSetChanged();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On transport failure the optimistic flag is reset in the same way as for a
                // server rejection.
                model.setRequested(false);
                notifyDataSetChanged();
                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
            }
        });
    }

    private void openFriendProfile(String userid) {
        Intent intent = new Intent(activity,Friend_profile_Activity.class);
        intent.putExtra("user_id",userid);
        // The profile screen is always told it was opened from "connect".
        intent.putExtra("from","connect");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
    }

    @Override
    public int getItemCount() {
        // The count follows the displayed list, so it shrinks and grows as filter swaps lists.
        return AllFreindslist.size();
    }

    class VHItems extends RecyclerView.ViewHolder{

        private TextView txtFriendName,txtFriendCity;
        private Button btnAskForChat;
        private CircleImageView imgProfilePic;

        public VHItems(View convertView) {
            super(convertView);

            txtFriendName = convertView.findViewById(R.id.textViewName);
            txtFriendCity = convertView.findViewById(R.id.textviewCity);
            btnAskForChat = convertView.findViewById(R.id.buttonAskforChat);
            imgProfilePic = convertView.findViewById(R.id.imageViewProfilePic);
        }
    }

    /**
     * The query is lowercased and matched as a substring of the lowercased name or mobile number;
     * for example, "Ra" becomes "ra" and matches "Karan". Each item's name and mobile number must
     * be non-null, because toLowerCase is called on both. An empty query restores the full list.
     */
    public void filter(String charText){
        charText = charText.toLowerCase();
        if (TextUtils.isEmpty(charText)){
            AllFreindslist = OrignalCopy;
        }else{
            // The reused buffer is cleared on each call so that results from an earlier query do
            // not build up.
            filterList.clear();
            for (ModelFriend model: OrignalCopy){
                if ((model.getFriend_name().toLowerCase().contains(charText)) || (model.getFriend_mobile_number().toLowerCase().contains(charText)))
                    filterList.add(model);
            }
            AllFreindslist = filterList;
        }
        notifyDataSetChanged();
    }

}
