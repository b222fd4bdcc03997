/*
 * Shows incoming chat-request notifications in a RecyclerView, one row per ModelNotification, with
 * buttons to accept, reject, always allow, block for asking, open the sender's profile and show an
 * info dialog. Accept, reject and the two toggles each send a Retrofit request. When the server
 * replies with Success 1, the row is removed, and an empty list tells Fragment_five_Notification
 * to show its no-data state. Accept, and always allow when switched on, also set up chat in the
 * Firebase Realtime Database. They scan the current user's conversation entries and either resume
 * a matching conversation or create a new one. The scan and its delayed follow-ups share the
 * isNewChat and conversationKey fields, so overlapping scans for different rows can overwrite each
 * other's values.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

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

public class Friend_Chat_Request_Adpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Set by the conversation scan in getConverationFormFirebase and read again by a runnable 500
     * ms later. This one field is shared by every row.
     */
    private boolean isNewChat;
    private ArrayList<ModelNotification> AllNotification = new ArrayList<>();
    private String TAG = "CHAT_NOTIFICATION";
    /**
     * Push key of the first message in a newly created conversation, set by getAllChatList.
     */
    private String msgRandomKey = "";
    /**
     * Push key of a newly created conversation node, set by getAllChatList and written into both
     * users' conversation entries.
     */
    private String randomKey = "";
    private DatabaseReference firebaseDatabase;
    /**
     * Key of an existing conversation found by the scan, read by the delayed deleteLastMessage
     * call one second later.
     */
    private String conversationKey;
    /**
     * Firebase id of the signed-in user, read once from shared preferences, and the root of every
     * users/<id>/conversation path used here.
     */
    private String currentUserId = "";

    /**
     * The caller's list is stored by reference, so rows removed in the response callbacks also
     * disappear from the caller's list. This replaces the empty list created at the field.
     */
    public Friend_Chat_Request_Adpter(Activity act, ArrayList<ModelNotification> list) {
        activity = act;
        AllNotification = list;
        firebaseDatabase = FirebaseDatabase.getInstance().getReference();
        currentUserId = Flay_SharedPrefersec.getInstance(activity).getData("currentUserId");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same friend-request layout, so viewType is ignored and VHItems is the
        // only holder type.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_friend_request_confirmation_list, parent, false);
        return new VHItems(v);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The model and position are captured by every listener below, so a click always acts on
        // the item that was bound at this moment.
        final ModelNotification model = AllNotification.get(position);
        ((VHItems) holder).txtNotifiMessage.setText(model.getNotifi_message());

        ((VHItems) holder).txtNotifiMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The notification id doubles as the sender's user id for the profile screen and
                // for both server calls.
                openFriendProfile(model.getNotifi_id());

            }
        });

        ((VHItems) holder).imgAlwaysAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                       activity);
                builder.setMessage("Are you sure? You will not get End chat option in the chat box.");

                // Always allow and block for asking are mutually exclusive: block is cleared
                // first, then always allow is toggled. For example, with block on and allow off,
                // block turns off and allow turns on. The server then gets isblock false and
                // isAllow true, and the Firebase conversation is set up with "1". If allow was
                // already on, it turns off and no Firebase step runs.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (model.isBlockforAsking()) {
                            model.setBlockforAsking(false);
                            ((VHItems) holder).imgBlock.setImageResource(R.drawable.ic_greeen_circle);

                        }
                        if (model.isAlwaysAllow()) {
                            ((VHItems) holder).imgAlwaysAllow.setImageResource(R.drawable.ic_greeen_circle);
                            model.setAlwaysAllow(false);
                        } else {
                            ((VHItems) holder).imgAlwaysAllow.setImageResource(R.drawable.ic_green_checked);
                            model.setAlwaysAllow(true);
                        }
                        // Logged after the toggle, so it shows the new always-allow state.
                        Log.e("isChecked", model.isAlwaysAllow() + "");
                        sendResponceForBlock(model, model.getNotifi_id(), false, model.isAlwaysAllow());
                        if (model.isAlwaysAllow()) {
                            // Runs straight after the server request is queued and does not wait
                            // for its reply, so the Firebase changes happen even if the server
                            // call fails.
                            getConverationFormFirebase(model, position, "1");
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        ((VHItems) holder).txtAlwaysAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                       activity);
                builder.setMessage("Are you sure? You will not get End chat option in the chat box.");

                // Same flow as the always-allow image: clear block, toggle allow, send to the
                // server, and set up the conversation only when allow ends up on.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (model.isBlockforAsking()) {
                            model.setBlockforAsking(false);
                            ((VHItems) holder).imgBlock.setImageResource(R.drawable.ic_greeen_circle);

                        }
                        if (model.isAlwaysAllow()) {
                            ((VHItems) holder).imgAlwaysAllow.setImageResource(R.drawable.ic_greeen_circle);
                            model.setAlwaysAllow(false);
                        } else {
                            ((VHItems) holder).imgAlwaysAllow.setImageResource(R.drawable.ic_green_checked);
                            model.setAlwaysAllow(true);
                        }
                        Log.e("isChecked", model.isAlwaysAllow() + "");
                        sendResponceForBlock(model, model.getNotifi_id(), false, model.isAlwaysAllow());
                        if (model.isAlwaysAllow()) {
                            getConverationFormFirebase(model, position, "1");
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();


            }
        });

        ((VHItems) holder).imgBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                       activity);
                builder.setMessage("Are you sure?");

                // Mirror of the always-allow handler. Always allow is cleared first, then block
                // for asking is toggled and sent with isAllow false. No Firebase data is touched.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (model.isAlwaysAllow()) {
                            model.setAlwaysAllow(false);
                            ((VHItems) holder).imgAlwaysAllow.setImageResource(R.drawable.ic_greeen_circle);
                        }
                        if (model.isBlockforAsking()) {
                            ((VHItems) holder).imgBlock.setImageResource(R.drawable.ic_greeen_circle);
                            model.setBlockforAsking(false);
                        } else {
                            ((VHItems) holder).imgBlock.setImageResource(R.drawable.ic_green_checked);
                            model.setBlockforAsking(true);
                        }
                        Log.e("isChecked", model.isBlockforAsking() + "");
                        sendResponceForBlock(model, model.getNotifi_id(), model.isBlockforAsking(), false);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });


        ((VHItems) holder).txtBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                       activity);
                builder.setMessage("Are you sure?");

                // Same block-for-asking flow as the block image above.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (model.isAlwaysAllow()) {
                            model.setAlwaysAllow(false);
                            ((VHItems) holder).imgAlwaysAllow.setImageResource(R.drawable.ic_greeen_circle);
                        }
                        if (model.isBlockforAsking()) {
                            ((VHItems) holder).imgBlock.setImageResource(R.drawable.ic_greeen_circle);
                            model.setBlockforAsking(false);
                        } else {
                            ((VHItems) holder).imgBlock.setImageResource(R.drawable.ic_green_checked);
                            model.setBlockforAsking(true);
                        }
                        Log.e("isChecked", model.isBlockforAsking() + "");
                        sendResponceForBlock(model, model.getNotifi_id(), model.isBlockforAsking(), false);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });


        ((VHItems) holder).txtAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting sends the server response and, independently, finds or creates the
                // Firebase conversation with always allow set to "0".
                sendResponce(model, model.getNotifi_id(), FlayConstant.PRM_RESPONCE_ACCEPT);
                getConverationFormFirebase(model, position, "0");
            }
        });


        ((VHItems) holder).txtReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting only informs the server. A Success reply removes the row.
                sendResponce(model, model.getNotifi_id(), FlayConstant.PRM_RESPONCE_REJECT);
            }
        });


        ((VHItems) holder).imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerWarning();
            }
        });

        // The difference is treated as milliseconds and split into whole days, hours and minutes.
        // For example, 93,780,000 ms is 1 day (86,400,000), then 2 hours (7,200,000) out of the
        // 7,380,000 remainder, then 3 minutes out of the 180,000 remainder.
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

        // Only days, hours and minutes appear in the label, for example "1 Days : 2 Hours : 3
        // Minutes".
        String str_expried = "" + elapsedDays + " Days : " + elapsedHours + " Hours : " + elapsedMinutes + " Minutes";
        ((VHItems) holder).txtexpriedilb.setText(str_expried);


    }

    /**
     * Writes blockChat "1" on the current user's conversation entry for this friend only. The
     * friend's own entry is left alone.
     */
    private void addBlockStatusToFirebase(ModelNotification model) {
        firebaseDatabase.child("users").child(currentUserId).child("conversation").child(model.getFirebase_id()).child("blockChat").setValue("1");
    }

    /**
     * Reads the current user's conversation entries once. If an entry key contains the friend's
     * Firebase id, that conversation is resumed: endChat is reset on both sides, the always-allow
     * flag is set when asked, and its last message is flagged deleted after a second. Otherwise a
     * new conversation is created. alwaysAllow is "1" or "0" and is passed on to getAllChatList.
     */
    private void getConverationFormFirebase(ModelNotification model, int position, String alwaysAllow) {

        Query query = firebaseDatabase.child("users").child(currentUserId).child("conversation");

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // With no conversation entries at all, a new conversation is created at once,
                // without the 500 ms wait.
                if (dataSnapshot.getValue() != null) {
                    for (DataSnapshot items : dataSnapshot.getChildren()) {
                        // Entries are matched with contains, not equals, on the key. Each
                        // non-matching entry sets isNewChat to true, so if nothing matches the
                        // flag ends up true.
                        if (!items.getKey().contains(model.getFirebase_id())) {
                            isNewChat = true;
                            continue;
                        } else {
                            isNewChat = false;
                            conversationKey = (String) items.child("conversationKey").getValue();
                            // Stores the resumed conversation key in shared preferences under
                            // oldConversationId for other screens to read.
                            Flay_SharedPrefersec.getInstance(activity).setData("oldConversationId", conversationKey);
                            updateResumeChatStatusToFirebase(model);
                            Log.e("conversationKey", conversationKey);
                            if (alwaysAllow.equals("1")) {
                                updateAlwaysAllowStatusToFirebase(model, "1");
                            }

                            // Deletion is delayed by one second and reads the conversationKey
                            // field at that time, not the value captured here.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    deleteLastMessage(conversationKey);
                                }
                            }, 1000);
                            // Stopping at the first match keeps isNewChat false, so the delayed
                            // check below does not create a second conversation.
                            break;
                        }

                    }


                    // Checked 500 ms later against the shared field, so a new conversation is
                    // created only if the flag is still true at that point.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isNewChat) {
                                getAllChatList(model, position, alwaysAllow);
                            }
                        }
                    }, 500);


                } else {
                    getAllChatList(model, position, alwaysAllow);
                }
            }

            // A cancelled or failed read does nothing: neither resume nor creation happens, and
            // the user is not told.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Sets alwaysAllow only on the current user's side of the conversation. The friend's entry
     * keeps its own value.
     */
    private void updateAlwaysAllowStatusToFirebase(ModelNotification model, String status) {
        firebaseDatabase.child("users").child(currentUserId).child("conversation").child(model.getFirebase_id()).child("alwaysAllow").setValue(status);
    }

    /**
     * Resumes the chat on both sides by writing endChat "0" and a resume message into each user's
     * entry for the other. The four writes are separate and not atomic.
     */
    private void updateResumeChatStatusToFirebase(ModelNotification model) {

        firebaseDatabase.child("users").child(model.getFirebase_id()).child("conversation").child(currentUserId).child("endChat").setValue("0");
        firebaseDatabase.child("users").child(currentUserId).child("conversation").child(model.getFirebase_id()).child("endChat").setValue("0");

        firebaseDatabase.child("users").child(model.getFirebase_id()).child("conversation").child(currentUserId).child("message").setValue("Chat has been resumed");
        firebaseDatabase.child("users").child(currentUserId).child("conversation").child(model.getFirebase_id()).child("message").setValue("Chat has been resumed");

    }

    /**
     * Queries the conversation node with limitToLast(1), so at most one message child comes back.
     * It is flagged with deleteMessage "1" rather than removed from the database.
     */
    private void deleteLastMessage(String conversationKey) {

        firebaseDatabase.child("conversation").child(conversationKey).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot key here is the conversation key itself, not the message key.
                Log.e("lastMessageKey", dataSnapshot.getKey());
                for (DataSnapshot items : dataSnapshot.getChildren()) {
                    items.getRef().child("deleteMessage").setValue("1");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * Row count follows the shared list, which shrinks as responses succeed.
     */
    @Override
    public int getItemCount() {
        return AllNotification.size();
    }

    /**
     * Sends the accept or reject answer for a chat-type request, using the current user's id and
     * the sender's id. On Success 1 the model is removed from the list and the whole adapter is
     * refreshed.
     */
    public void sendResponce(final ModelNotification model, String friendid, String responce) {
        APIinterFace.Flay_sendResponceForRequest responceForRequest = APIclient.getClient().create(APIinterFace.Flay_sendResponceForRequest.class);
        Call<ResponseBody> call = responceForRequest.responce(MainActivity.currentUser.getUserid(), friendid, FlayConstant.PRM_REQUEST_CHAT, responce);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit leaves body() null for non-2xx responses. The NullPointerException
                    // this causes is caught below and shown as the generic failure dialog.
                    String result = response.body().string();
                    if (result != null) {
                        Log.e(TAG, result);
                        // A missing or non-integer Success field throws a JSONException, which is
                        // also reported through the failure dialog.
                        int success = new JSONObject(result).getInt("Success");
                        if (success == 1) {
                            // Removed by object, not by position, so the right row goes even if
                            // the list shifted after binding.
                            AllNotification.remove(model);
                            notifyDataSetChanged();
                            if (AllNotification.size() == 0) {
                                // Static call into the fragment once the last request has been
                                // handled.
                                Fragment_five_Notification.showNodata(true, 1);
                            }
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
     * Sends the block-for-asking and always-allow flags as the strings "true" or "false". On
     * Success the row is removed whichever way an option was toggled, so switching an option off
     * also clears the request from the list.
     */
    public void sendResponceForBlock(final ModelNotification model, String friendid, boolean isblock, boolean isAllow) {
        APIinterFace.Flay_allowBlockForRequest flay_allowBlockForRequest = APIclient.getClient().create(APIinterFace.Flay_allowBlockForRequest.class);
        Call<ResponseBody> call = flay_allowBlockForRequest.responce(MainActivity.currentUser.getUserid(), friendid, FlayConstant.PRM_REQUEST_CHAT, String.valueOf(isblock), String.valueOf(isAllow));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    if (result != null) {
                        Log.e(TAG, result);
                        int success = new JSONObject(result).getInt("Success");
                        if (success == 1) {
                            AllNotification.remove(model);
                            notifyDataSetChanged();
                            if (AllNotification.size() == 0) {
                                Fragment_five_Notification.showNodata(true, 1);
                            }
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
     * Builds the warning dialog from dialog_warning, without a title, full screen width and
     * wrapping its height. The layout params are copied from the window first so that only width
     * and height change.
     */
    public void showTimerWarning() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Widget_Material_ListPopupWindow;
        dialog.setContentView(R.layout.dialog_warning);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // The dialog layout must contain imgClose, or the listener call below throws.
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog and then also cancels it.
                dialog.dismiss();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Creates a fresh conversation. It pushes a new conversation key, pushes a first-message key
     * under it and writes the welcome message there. It then writes matching summary entries under
     * both users, each pointing at the other user's id. The position argument is passed in but not
     * read here.
     */
    private void getAllChatList(ModelNotification model, int position, String alwaysAllow) {
        randomKey = firebaseDatabase.child("conversation").push().getKey();
        Map<String, Object> mapList = new HashMap<>();
        msgRandomKey = firebaseDatabase.child("conversation").child(randomKey).push().getKey();
        // push().getKey() generates the keys on the client, so both keys exist before any write is
        // sent.
        Log.e("randomKey", "" + randomKey);

        mapList.put("message", "Welcome to Flay, You can chat now");
        mapList.put("timestamp", new Date().getTime());
        mapList.put("isLovedChat", false);
        mapList.put("isEndChat", false);
        mapList.put("readMessage", "0");
        mapList.put("fromId", currentUserId);
        mapList.put("toId", model.getFirebase_id());
        // Stored under the field name ramdomKey, so code that reads messages must use the same
        // spelling.
        mapList.put("ramdomKey", msgRandomKey);
        mapList.put("isAttachment", false);
        mapList.put("isFirstMessage", true);
        mapList.put("conversationKey", randomKey);
        mapList.put("deleteMessage", "0");
        // updateChildren merges these fields into the message node instead of replacing the node.
        firebaseDatabase.child("conversation").child(randomKey).child(msgRandomKey).updateChildren(mapList);


        Map<String, Object> conversationList = new HashMap<>();
        conversationList.put("conversationKey", randomKey);
        conversationList.put("message", "Welcome to Flay, You can chat now");
        // Each entry calls new Date() on its own, so the three timestamps can differ by a few
        // milliseconds.
        conversationList.put("timestamp", new Date().getTime());
        conversationList.put("id", model.getFirebase_id());
        // The current user's entry gets the requested always-allow value. The friend's entry below
        // is always written with "0".
        conversationList.put("alwaysAllow", alwaysAllow);

        firebaseDatabase.child("users").child(currentUserId).child("conversation").child(model.getFirebase_id()).updateChildren(conversationList);

        Map<String, Object> conversationList1 = new HashMap<>();
        conversationList1.put("conversationKey", randomKey);
        conversationList1.put("message", "Welcome to Flay, You can chat now");
        conversationList1.put("timestamp", new Date().getTime());
        conversationList1.put("id", currentUserId);
        conversationList1.put("alwaysAllow", "0");

        firebaseDatabase.child("users").child(model.getFirebase_id()).child("conversation").child(currentUserId).updateChildren(conversationList1);


    }

    /**
     * Opens the friend profile with the user id and the source marker "connect" as extras, using
     * the slide animation pair.
     */
    private void openFriendProfile(String userid) {
        Intent intent = new Intent(activity,
                Friend_profile_Activity.class);
        intent.putExtra("user_id", userid);
        intent.putExtra("from", "connect");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Looks up every clickable and text view of the row once, when the holder is created. The bind
     * code casts holders to this type because it is the only type the adapter creates.
     */
    class VHItems extends RecyclerView.ViewHolder {
        private TextView txtNotifiMessage, txtAccept, txtReject, txtBlock, txtexpriedilb, txtAlwaysAllow;
        private ImageView imgBlock, imgAlwaysAllow, imgInfo;

        public VHItems(View convertView) {
            super(convertView);
            txtNotifiMessage = (TextView) convertView.findViewById(R.id.textViewNotificationMsg);
            txtAccept = (TextView) convertView.findViewById(R.id.textViewAccept);
            txtReject = (TextView) convertView.findViewById(R.id.textViewReject);
            txtBlock = (TextView) convertView.findViewById(R.id.textviewBlockForAsking);
            txtexpriedilb = (TextView) convertView.findViewById(R.id.textViewExpried);
            txtAlwaysAllow = (TextView) convertView.findViewById(R.id.textviewAlwaysAllow);

            imgBlock = (ImageView) convertView.findViewById(R.id.imageviewBlock);
            imgAlwaysAllow = (ImageView) convertView.findViewById(R.id.imageviewAlwaysAllow);
            imgInfo = (ImageView) convertView.findViewById(R.id.imageViewInfo);
        }
    }


}
