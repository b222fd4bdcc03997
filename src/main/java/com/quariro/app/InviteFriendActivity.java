/*
 * Shows the phone's contacts as an invite list and marks which of them are already registered
 * users. On creation, initView sets up the list and reads contacts through FlayUtil. The contacts
 * are sent as JSON, together with the current user's id, to a filter endpoint. The response
 * replaces the shared array_friend_list, and setAdpter then binds that list or shows the
 * empty-state text. The back arrow and the back key close the screen with a slide animation. Skip
 * notifies ProfileActivity's handler and opens MainActivity.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.app.adapter.Invite_Friend_list_Adpter;
import com.quariro.app.model.ModelFriend;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteFriendActivity extends Activity {
    private String TAG = "FLAY_INVITE_FRIENDS";
    private TextView txtTitle, txtSkip, txtNoData;
    Activity activity;
    private ImageView imgBack;
    private RecyclerView recyclerViewFriendList;
    private Invite_Friend_list_Adpter adpter;
    /**
     * Holds the contacts read from the phone, then is replaced by the merged list built from the
     * server response; setAdpter binds whatever this field holds at the moment it runs.
     */
    private ArrayList<ModelFriend> array_friend_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        activity = this;
        initView();
        onclickListner();
    }

    private void onclickListner() {

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScreen();
            }
        });

        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDashBoardScreen();
            }
        });
    }

    /**
     * Sends an empty what=0 message to ProfileActivity's static handler so that screen can react,
     * then finishes this screen and opens MainActivity with slide animations.
     */
    private void openDashBoardScreen() {
        Message msg = new Message();
        msg.what = 0;
        ProfileActivity.handler.sendMessage(msg);
        finish();
        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    private void closeScreen() {
        // Called after finish so the chosen animation applies to this screen's exit.
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
    }

    @Override
    public void onBackPressed() {
        closeScreen();
        super.onBackPressed();
    }

    private void initView() {
        txtTitle = findViewById(R.id.textViewTitle);
        imgBack = findViewById(R.id.imageViewBack);
        txtSkip = findViewById(R.id.textViewSkip);
        txtNoData = findViewById(R.id.textViewNodataFound);
        recyclerViewFriendList = findViewById(R.id.recyclerViewFriendlist);

        // The layout manager is set here, before getConatctsList runs, so the RecyclerView can lay
        // out items as soon as an adapter is attached.
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewFriendList.setLayoutManager(llm);

        txtTitle.setText("Invite your Friend");
        getConatctsList();

    }

    /**
     * With at least one contact it builds a payload shaped like
     * {"contact_list":[{"mobile":...,"name":...}]} and posts it for checking; with zero contacts
     * it shows the no-data text and makes no request.
     */
    private void getConatctsList() {
        array_friend_list = FlayUtil.getPhoneContacts(activity);
        if (array_friend_list.size() > 0) {
            JSONObject main = new JSONObject();
            JSONArray array = new JSONArray();

            try {
                for (int i = 0; i < array_friend_list.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("mobile", array_friend_list.get(i).getFriend_mobile_number());
                    object.put("name", array_friend_list.get(i).getFriend_name());
                    array.put(object);
                }
                main.put("contact_list", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Logs the full payload at error level, so every contact's name and number appears in
            // the device log.
            Log.e("Contact_list", "" + main.toString());

            checkConatctListForFlayUser(main.toString());

        } else {
            txtNoData.setVisibility(View.VISIBLE);
            recyclerViewFriendList.setVisibility(View.GONE);
        }
    }

    private void setAdpter() {
        // An empty merged list switches to the no-data text instead of attaching an empty adapter.
        if (array_friend_list.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            recyclerViewFriendList.setVisibility(View.VISIBLE);

            adpter = new Invite_Friend_list_Adpter(activity, array_friend_list);
            recyclerViewFriendList.setAdapter(adpter);

        } else {
            txtNoData.setVisibility(View.VISIBLE);
            recyclerViewFriendList.setVisibility(View.GONE);
        }
    }

    /**
     * Only sends the request while a connection is available, otherwise showing the connection
     * dialog; the progress dialog shown here is dismissed in both callbacks.
     */
    private void checkConatctListForFlayUser(String conatct_data) {
        if (FlayUtil.checkConnection(activity)) {
            FlayUtil.ShowProgressDialog(activity, false);

            APIinterFace.Flay_getFilterFlayUser flayGetFilterFlayUser = APIclient.getClient().create(APIinterFace.Flay_getFilterFlayUser.class);
            Call<ResponseBody> responseBodyCall = flayGetFilterFlayUser.responce(MainActivity.currentUser.getUserid(), conatct_data);
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Dismissed first so that every later path, including parse errors, leaves
                        // no dialog on screen.
                        FlayUtil.DismissProgressDialog();
                        // Retrofit returns a null body for non-2xx responses; the resulting
                        // exception lands in the generic catch and shows the failure message.
                        String result = response.body().string();
                        if (result != null) {
                            Log.e(TAG, result);
                            JSONObject object = new JSONObject(result);
                            // Any Success value other than 1 shows the failure message; a missing
                            // key throws a JSONException that reaches the catch below.
                            int success = object.getInt("Success");
                            if (success == 1) {
                                JSONArray array = object.getJSONArray("Contact_List");
                                ArrayList<ModelFriend> freindList = new ArrayList<>();
                                // Registered users are rebuilt from the server's fields and marked
                                // with setFromFly(true), while the others reuse the local contact
                                // at the same index i. The server's Contact_List must therefore
                                // match the sent list in order and length; for example, if entry 3
                                // is not registered, the fourth phone contact is kept.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    if (obj.getBoolean("IsFlay_User")) {
                                        ModelFriend model = new ModelFriend();
                                        model.setFriend_id(obj.getString("User_Id"));
                                        model.setFriend_name(obj.getString("User_Name"));
                                        model.setFriend_mobile_number(obj.getString("Mobile_No"));
                                        model.setFromFly(true);

                                        String imagepath = obj.getString("Image");
                                        // An empty image path leaves the model's image unset
                                        // instead of storing an empty string.
                                        if (imagepath != null && !imagepath.equals("")) {
                                            model.setFriend_image(imagepath);
                                        }
                                        freindList.add(model);
                                    } else {
                                        freindList.add(array_friend_list.get(i));
                                    }
                                }
                                // The old list is emptied before the field is pointed at the new
                                // list, and setAdpter then binds the new list.
                                array_friend_list.clear();
                                array_friend_list = freindList;
                                setAdpter();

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
                    FlayUtil.DismissProgressDialog();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            });
        } else {
            FlayUtil.showInternetConnectionDialog(activity);
        }
    }
}
