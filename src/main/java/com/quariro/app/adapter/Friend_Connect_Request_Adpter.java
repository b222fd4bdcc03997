/*
 * Shows pending connect requests as RecyclerView rows and sends the user's answers to the server
 * through Retrofit. Each bound row wires Accept and Reject to sendResponce, and a block toggle
 * (the icon or its label, both behind a Yes/No confirmation) to sendResponceForBlock. A success
 * reply removes the row from the shared list and, once the list is empty, tells
 * Fragment_five_Notification to show its no-data state. The block toggle is applied to the model
 * and icon before the request and flipped back if the server does not report success. Tapping the
 * message opens the sender's profile, the info icon opens a warning dialog, and each row shows the
 * request's age in days, hours and minutes.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.app.Friend_profile_Activity;
import com.quariro.app.MainActivity;
import com.quariro.app.R;
import com.quariro.app.fragment.Fragment_five_Notification;
import com.quariro.app.model.ModelNotification;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;
import com.quariro.app.util.Flay_SharedPrefersec;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Friend_Connect_Request_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * The same list object the caller passed in is used as is, so removals after a success reply
     * also change the caller's list. The empty list created here is replaced by the constructor.
     */
    private ArrayList<ModelNotification> AllNotification = new ArrayList<>();
    private String TAG = "CONNECT_NOTIFICATION";
    /**
     * Root reference of the Firebase Realtime Database; every node getAllChatList writes hangs
     * under it.
     */
    private DatabaseReference firebaseDatabase;
    /**
     * randomKey is generated once per adapter, so every chat that getAllChatList starts from this
     * adapter shares one conversation node. msgRandomKey is replaced on each call.
     */
    private String msgRandomKey = "", randomKey = "", currentUserId = "";

    public Friend_Connect_Request_Adpter(Activity act, ArrayList<ModelNotification> list) {
        activity = act;
        AllNotification = list;
        firebaseDatabase = FirebaseDatabase.getInstance().getReference();
        // push().getKey() only generates a unique child key on the device; nothing is written
        // under conversation here.
        randomKey = firebaseDatabase.child("conversation").push().getKey();
        // The signed-in user's id read from shared preferences; getAllChatList uses it as fromId
        // and as a path segment under users.
        currentUserId = Flay_SharedPrefersec.getInstance(activity).getData("currentUserId");

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_friend_request_list, parent, false);
        return new VHItems(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Captured as final so the listeners below act on this row's model object, not on whatever
        // sits at this position later.
        final ModelNotification model = AllNotification.get(position);
        ((VHItems) holder).imgViewBlock.setImageResource(model.isBlockforAsking() ? R.drawable.ic_green_checked : R.drawable.ic_greeen_circle);

        ((VHItems) holder).imgViewBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only runs after Yes; the No button has an empty handler and the
                // dialog just closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Optimistic update: the icon and model flip at once, and
                        // sendResponceForBlock sets the model back if the request fails. For
                        // example, an unchecked row becomes checked and the request sends isblock
                        // true.
                        if (model.isBlockforAsking()) {
                            ((VHItems) holder).imgViewBlock.setImageResource(R.drawable.ic_greeen_circle);
                            model.setBlockforAsking(false);

                        } else {
                            ((VHItems) holder).imgViewBlock.setImageResource(R.drawable.ic_green_checked);
                            model.setBlockforAsking(true);
                        }
                        Log.e("isChecked", "" + model.isBlockforAsking());
                        sendResponceForBlock(model, model.getNotifi_id(), model.isBlockforAsking());
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        ((VHItems) holder).txtblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirm-and-toggle flow as the icon listener above, so tapping the label or
                // the icon has the same effect.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (model.isBlockforAsking()) {
                            ((VHItems) holder).imgViewBlock.setImageResource(R.drawable.ic_greeen_circle);
                            model.setBlockforAsking(false);

                        } else {
                            ((VHItems) holder).imgViewBlock.setImageResource(R.drawable.ic_green_checked);
                            model.setBlockforAsking(true);
                        }
                        Log.e("isChecked", "" + model.isBlockforAsking());
                        sendResponceForBlock(model, model.getNotifi_id(), model.isBlockforAsking());

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        ((VHItems) holder).txtNotifiMessage.setText(model.getNotifi_message());
        ((VHItems) holder).txtNotifiMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getNotifi_id is passed as the other user's id here and in the accept, reject and
                // block requests.
                openFriendProfile(model.getNotifi_id());
            }
        });

        ((VHItems) holder).txtAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept and Reject differ only in the constant sent; either one removes the row
                // when the server reports success.
                sendResponce(model, model.getNotifi_id(), FlayConstant.PRM_RESPONCE_ACCEPT);
            }
        });

        ((VHItems) holder).txtReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResponce(model, model.getNotifi_id(), FlayConstant.PRM_RESPONCE_REJECT);
            }
        });

        ((VHItems) holder).imgViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerWarning();
            }
        });

        // The difference is treated as milliseconds and split by repeated division and remainder.
        // Example: 90,061,000 gives 1 day, the remainder 3,661,000 gives 1 hour, and the remainder
        // 61,000 gives 1 minute.
        long differnce = FlayUtil.getDateDifference(model.getRequestDateTime());

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = differnce / daysInMilli;
        differnce = differnce % daysInMilli;

        long elapsedHours = differnce / hoursInMilli;
        differnce = differnce % hoursInMilli;

        long elapsedMinutes = differnce / minutesInMilli;
        differnce = differnce % minutesInMilli;

        long elapsedSeconds = differnce / secondsInMilli;


        // With the example above the label reads "1 Days : 1 Hours : 1 Minutes"; seconds are not
        // included in the text.
        String str_expried = elapsedDays + " Days : " + elapsedHours + " Hours : " + elapsedMinutes + " Minutes";

        ((VHItems) holder).txtExpriedlbl.setText(str_expried);

    }

    @Override
    public int getItemCount() {
        return AllNotification.size();
    }


    /**
     * Sends accept or reject for a connect request asynchronously. Retrofit on Android runs the
     * callback on the main thread, so it can change the list and show dialogs there.
     * MainActivity.currentUser must be set, because its id is read while the call is built.
     */
    public void sendResponce(final ModelNotification model, String friendid, String responce) {
        APIinterFace.Flay_sendResponceForRequest flay_sendResponceForRequest = APIclient.getClient().create(APIinterFace.Flay_sendResponceForRequest.class);
        Call<ResponseBody> responseBodyCall = flay_sendResponceForRequest.responce(MainActivity.currentUser.getUserid(), friendid, FlayConstant.PRM_REQUEST_CONNECT, responce);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    if (result != null) {
                        Log.e(TAG, result);
                        // The body must be JSON with an integer Success field. A missing field or
                        // a non-JSON body throws, lands in the generic catch below and shows the
                        // failure dialog.
                        int success = new JSONObject(result).getInt("Success");
                        if (success == 1) {
                            // Removed by object, not by index, so the tapped row is the one
                            // removed even if other rows were removed while this call was in
                            // flight.
                            AllNotification.remove(model);
                            notifyDataSetChanged();
                            if (AllNotification.size() == 0) {
                                // Static call made when the last request has been handled, so the
                                // fragment switches to its empty state.
                                Fragment_five_Notification.showNodata(true, 1);
                            }
                        } else {
                            FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                        }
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

    /**
     * isblock is the value already applied to the model. Every path except Success == 1 sets the
     * model to !isblock and redraws the list, so the checkbox icon matches the server again.
     */
    public void sendResponceForBlock(final ModelNotification model, String friendid, boolean isblock) {

        APIinterFace.Flay_allowBlockForRequest blockForRequest = APIclient.getClient().create(APIinterFace.Flay_allowBlockForRequest.class);
        // The block flag goes out as the string "true" or "false", and the last argument is always
        // "false".
        Call<ResponseBody> responseBodyCall = blockForRequest.responce(MainActivity.currentUser.getUserid(), friendid, FlayConstant.PRM_REQUEST_CONNECT, String.valueOf(isblock), "false");
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    if (result != null) {
                        Log.e(TAG, result);
                        int success = new JSONObject(result).getInt("Success");
                        if (success == 1) {
                            // A successful block update also removes the row, just as accept or
                            // reject does.
                            AllNotification.remove(model);
                            notifyDataSetChanged();
                            if (AllNotification.size() == 0) {
                                Fragment_five_Notification.showNodata(true, 1);
                            }
                        } else {
                            model.setBlockforAsking(!isblock);
                            notifyDataSetChanged();
                            FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    model.setBlockforAsking(!isblock);
                    notifyDataSetChanged();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                    model.setBlockforAsking(!isblock);
                    notifyDataSetChanged();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                model.setBlockforAsking(!isblock);
                notifyDataSetChanged();
                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
            }
        });
    }

    // This Menthod is used for Show Timer warning!
    public void showTimerWarning() {
        // Untitled dialog built from dialog_warning and stretched to the full width; the close
        // image dismisses it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Widget_Material_ListPopupWindow;
        dialog.setContentView(R.layout.dialog_warning);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current attributes first keeps the window's other settings, including the
        // animation set above, so only width and height change.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Looks up the row's views once per inflated row, so onBindViewHolder only sets text, icons
     * and listeners.
     */
    class VHItems extends RecyclerView.ViewHolder {
        private TextView txtNotifiMessage, txtAccept, txtReject, txtblock, txtExpriedlbl;
        private ImageView imgViewInfo, imgViewBlock;

        public VHItems(View convertView) {
            super(convertView);
            txtNotifiMessage = (TextView) convertView.findViewById(R.id.textViewNotificationMsg);
            txtAccept = (TextView) convertView.findViewById(R.id.textViewAccept);
            txtReject = (TextView) convertView.findViewById(R.id.textViewReject);
            txtblock = (TextView) convertView.findViewById(R.id.textViewBlock);
            imgViewBlock = (ImageView) convertView.findViewById(R.id.imageViewCheckBox);
            imgViewInfo = (ImageView) convertView.findViewById(R.id.imageViewInfo);
            txtExpriedlbl = (TextView) convertView.findViewById(R.id.texviewExpriedview);
        }
    }


    /**
     * Starts a Firebase chat between the current user and the model's Firebase user. It writes an
     * opening "Hi" message under conversation/randomKey, then a summary entry (conversation key,
     * last message, timestamp, other user's id) into each user's own conversation list.
     */
    private void getAllChatList(ModelNotification model, int position) {
        Map<String, Object> map = new HashMap<String, Object>();
        // A new message key is made for each call under the shared conversation key; the message
        // also stores it under the map key "ramdomKey".
        msgRandomKey = firebaseDatabase.child("conversation").child(randomKey).push().getKey();
        Log.e("randomKey", "" + randomKey);
        map.put("message", "Hi");
        map.put("timestamp", new Date().getTime());
        map.put("isLovedChat", false);
        map.put("isEndChat", false);
        map.put("readMessage", "0");
        map.put("fromId", currentUserId);
        map.put("toId", model.getFirebase_id());
        map.put("ramdomKey", msgRandomKey);
        map.put("isAttachment", false);

        firebaseDatabase.child("conversation").child(randomKey).child(msgRandomKey).updateChildren(map);


        // map1 and map2 mirror each other: each user's entry is keyed by the other user's id and
        // stores that id, so both users list the same conversation key.
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("conversationKey", randomKey);
        map1.put("message", "Hi");
        map1.put("timestamp", new Date().getTime());
        map1.put("id", model.getFirebase_id());

        firebaseDatabase.child("users").child(currentUserId).child("conversation").child(model.getFirebase_id()).updateChildren(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("conversationKey", randomKey);
        map2.put("message", "Hi");
        map2.put("timestamp", new Date().getTime());
        map2.put("id", currentUserId);

        firebaseDatabase.child("users").child(model.getFirebase_id()).child("conversation").child(currentUserId).updateChildren(map2);

    }

    /**
     * Opens the profile with from set to "connect"; the invite adapter opens the same activity
     * with "invite".
     */
    private void openFriendProfile(final String userid) {

        Intent intent = new Intent(activity, Friend_profile_Activity.class);
        intent.putExtra("user_id", userid);
        intent.putExtra("from", "connect");

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

    }

}
