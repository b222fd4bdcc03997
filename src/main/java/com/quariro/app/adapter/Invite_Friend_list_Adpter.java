/*
 * Lists contacts in a RecyclerView, each with a Connect or an Invite button chosen by
 * model.isFromFly. Connect sends a connect request through Retrofit and reports the result in a
 * dialog without changing the list. Invite opens the system share sheet with the app link. Tapping
 * a row opens the profile only for contacts where isFromFly is true.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

public class Invite_Friend_list_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * The caller's list object is used as is; the empty list created here is replaced by the
     * constructor.
     */
    private ArrayList<ModelFriend> AllMyFreindslist = new ArrayList<>();
    private String TAG = "FLAY_INVITE_FRIENDS";

    public Invite_Friend_list_Adpter(Activity act, ArrayList<ModelFriend> list) {
        activity = act;
        AllMyFreindslist = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_friend_list, parent, false);
        return new VHItems(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ModelFriend model = AllMyFreindslist.get(position);
        // May be null or empty; in that case the avatar drawable is set directly and Glide is not
        // called.
        String str_img_path = model.getFriend_image();
        ((VHItems) holder).txtFriendName.setText(model.getFriend_name());
        ((VHItems) holder).txtFriendMobileNumber.setText(model.getFriend_mobile_number());

        ((VHItems) holder).btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectToFriend(model.getFriend_id());
            }
        });

        ((VHItems) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps do nothing for contacts where isFromFly is false.
                if (model.isFromFly())
                    openFriendProfile(model.getFriend_id());

            }
        });

        ((VHItems) holder).btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAppLink();
            }
        });

        // Both visibilities are set on every bind because a recycled holder keeps the state of the
        // row it last showed; this way exactly one of the two buttons is visible.
        if (model.isFromFly()) {
            ((VHItems) holder).btnConnect.setVisibility(View.VISIBLE);
            ((VHItems) holder).btnInvite.setVisibility(View.GONE);
        } else {
            ((VHItems) holder).btnConnect.setVisibility(View.GONE);
            ((VHItems) holder).btnInvite.setVisibility(View.VISIBLE);
        }

        if (str_img_path != null && !str_img_path.equals("")) {
            // The placeholder shows until the image loads, and dontAnimate turns off Glide's
            // transition when the image replaces it.
            Glide.with(activity)
                    .load(str_img_path)
                    .placeholder(R.drawable.ic_avatar)
                    .dontAnimate()
                    .diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY)
                    .into(((VHItems) holder).imgProfilePic);

        } else {
            ((VHItems) holder).imgProfilePic.setImageResource(R.drawable.ic_avatar);
        }


    }

    /**
     * Sends a connect request of type PRM_REQUEST_CONNECT from the current user to friendUserId. A
     * reply with Success == 1 shows a confirmation. Any other value, a null result, an exception
     * while reading or parsing, or a network failure shows the generic failure message.
     */
    private void connectToFriend(String friendUserId) {

        APIinterFace.Flay_sendRequest flay_sendRequest = APIclient.getClient().create(APIinterFace.Flay_sendRequest.class);
        Call<ResponseBody> responce = flay_sendRequest.responce(MainActivity.currentUser.getUserid(), friendUserId, FlayConstant.PRM_REQUEST_CONNECT);
        responce.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    if (result != null) {
                        Log.e(TAG, result);
                        int success = new JSONObject(result).getInt("Success");
                        if (success == 1) {
                            FlayUtil.showMessageDialog(activity, "Your connect request successfully sent.");
                        } else {
                            FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                        }
                    } else {
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return AllMyFreindslist.size();
    }


    /**
     * Looks up the row's views once per inflated row, so binding only fills them in.
     */
    class VHItems extends RecyclerView.ViewHolder {
        private TextView txtFriendName;
        private TextView txtFriendMobileNumber;
        private Button btnConnect, btnInvite;
        private CircleImageView imgProfilePic;

        public VHItems(View convertView) {
            super(convertView);
            txtFriendName = (TextView) convertView.findViewById(R.id.textViewName);
            txtFriendMobileNumber = (TextView) convertView.findViewById(R.id.textviewMobile);
            btnConnect = (Button) convertView.findViewById(R.id.buttonConnect);
            btnInvite = (Button) convertView.findViewById(R.id.buttonInvite);

            imgProfilePic = (CircleImageView) convertView.findViewById(R.id.imageViewProfilePic);

        }
    }

    /**
     * Same profile screen the connect adapter opens, but with from set to "invite".
     */
    private void openFriendProfile(final String userid) {

        Intent intent = new Intent(activity,Friend_profile_Activity.class);
        intent.putExtra("user_id",userid);
        intent.putExtra("from","invite");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

    /**
     * A chooser makes the user pick the target app each time; the text shared is
     * FlayConstant.FLAY_APP_LINK as plain text.
     */
    private void shareAppLink() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, FlayConstant.FLAY_APP_LINK);
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }
}
