/*
 * Shows the current user's blocked users under two tabs, Connect and Chat, which share one
 * RecyclerView. onCreate binds the views and listeners, draws the Connect tab at once while it is
 * still empty, and then fetches both lists with one request. When the reply arrives, both lists
 * are refilled and the tab that chatTab marks is redrawn. A tab chosen before the reply shows the
 * no-data panel until the callback repaints it. The tab listeners and the network callback share
 * state through the two lists and chatTab.
 */
package com.quariro.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.app.adapter.Unblock_Friend_list_Adpter;
import com.quariro.app.model.ModelFriend;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnblockActivity extends Activity {

    /**
     * Tag used to log the raw server response.
     */
    private String TAG = "FLAY_BLOCKED_USER";
    Activity activity;

    private TextView txtTitle,txtConnect,txtChat;
    private ImageView imgBack,imgSkull;
    private RecyclerView recyclerView;

    /**
     * Both lists are filled only by getBlockUserList; each tab switch wraps its list in a new
     * adapter.
     */
    private ArrayList<ModelFriend> array_chat_block_list = new ArrayList<>();
    private ArrayList<ModelFriend> array_connect_block_list = new ArrayList<>();


    private FrameLayout FrameLayoutNodata;
    /**
     * It starts false, matching the Connect tab that initView draws first; the response callback
     * reads it to pick which list to redraw.
     */
    private boolean chatTab; // the Chat tab is the one shown

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unblock);
        activity = this;

        // initView must run first, because the listeners use the views it looks up.
        initView();
        onClickListner();
    }

    private void onClickListner() {

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScreen();
            }
        });

        txtConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before redrawing so that a reply arriving later repaints this
                // same tab.
                chatTab = false;
                setConnectAdpter();
            }
        });

        txtChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatTab = true;
                setChatAdpter();
            }
        });
    }


    private void closeScreen() {
        // overridePendingTransition is called after finish so that the closing animation uses
        // these two animations.
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
    }

    private void initView() {

        txtTitle = findViewById(R.id.textViewTitle);
        imgBack  = findViewById(R.id.imageViewBack);
        imgSkull = findViewById(R.id.imageviewSkull);
        txtChat = findViewById(R.id.textViewChat);
        txtConnect = findViewById(R.id.textViewConnect);
        txtTitle.setText("Unblock");

        FrameLayoutNodata = findViewById(R.id.FrameLayoutNodata);

        recyclerView = findViewById(R.id.recyclerViewUnblock);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The Connect tab is drawn before the fetch; its list is still empty here, so the no-data
        // panel with the left skull shows first.
        setConnectAdpter();

        // The fetch runs last, so the RecyclerView and its layout manager already exist when the
        // callback calls a tab setter.
        getBlockUserList();

    }

    private void setConnectAdpter() {
        // A non-empty list gets a fresh adapter on each call instead of a notify on an existing
        // one; an empty list hides the RecyclerView and shows the no-data frame.
        if (array_connect_block_list.size()>0){
            showNodata(false,1);
            Unblock_Friend_list_Adpter adpter = new Unblock_Friend_list_Adpter(activity, array_connect_block_list,"connect");
            recyclerView.setAdapter(adpter);
        }else{
            showNodata(true,1);
        }

        // The tapped tab gets the first color and the other tab gets the second; setChatAdpter
        // applies the same pair the other way round.
        txtConnect.setBackgroundColor(Color.parseColor("#017161"));
        txtChat.setBackgroundColor(Color.parseColor("#039580"));
    }
    private void setChatAdpter() {
        if (array_chat_block_list.size()>0){
            showNodata(false,2);
            Unblock_Friend_list_Adpter adpter = new Unblock_Friend_list_Adpter(activity, array_chat_block_list,"chat");
            recyclerView.setAdapter(adpter);
        }else{
            showNodata(true,2);
        }
        txtChat.setBackgroundColor(Color.parseColor("#017161"));
        txtConnect.setBackgroundColor(Color.parseColor("#039580"));
    }

    /**
     * A true status means the list is empty. A type of 1 (Connect) picks the left skull image; 2
     * (Chat), or any other value, picks the right one.
     */
    private void showNodata(boolean status,int type) {
        if (status){
            recyclerView.setVisibility(View.GONE);
            if (type==1){
                imgSkull.setImageResource(R.drawable.ic_img_skull_left);
            }else{
                imgSkull.setImageResource(R.drawable.ic_img_skull_right);
            }
            FrameLayoutNodata.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            FrameLayoutNodata.setVisibility(View.GONE);
        }
    }

    private void getBlockUserList() {
        // When offline, only the connection dialog appears, no request is sent, and the lists stay
        // as they were.
        if (FlayUtil.checkConnection(activity)) {
            APIinterFace.Flay_getBlockUserList flayGetBlockUserList = APIclient.getClient().create(APIinterFace.Flay_getBlockUserList.class);
            // MainActivity.currentUser must be set before this screen opens, since this line runs
            // outside the try block.
            Call<ResponseBody> responseBodyCall = flayGetBlockUserList.responce(MainActivity.currentUser.getUserid());
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // string() reads the whole body once; a read failure lands in the
                        // IOException handler.
                        String result = response.body().string();
                        if (result != null) {
                            Log.e(TAG, result);

                            JSONObject object = new JSONObject(result);
                            int status = object.getInt("Success");
                            // Only a Success value of 1 counts as success; any other value, for
                            // example 0, shows the failure dialog and leaves both lists unchanged.
                            if (status == 1) {

                                // A missing key throws JSONException, which the generic Exception
                                // handler turns into the failure dialog.
                                JSONArray arrayBlockChat = object.getJSONArray("BloackChat_List");
                                JSONArray arrayConnectChat = object.getJSONArray("BlockConnect_List");

                                // Both lists are cleared before they are refilled so that a
                                // repeated response does not duplicate rows.
                                if (!array_chat_block_list.isEmpty()) {
                                    array_chat_block_list.clear();
                                }
                                if (!array_connect_block_list.isEmpty()) {
                                    array_connect_block_list.clear();
                                }

                                // Every item needs all four keys. If one is missing, parsing stops
                                // partway: for example, if the second connect item has no City,
                                // the chat list is complete, the connect list holds one entry, no
                                // tab is redrawn, and the failure dialog shows.
                                for (int i = 0; i < arrayBlockChat.length(); i++) {
                                    JSONObject obj = arrayBlockChat.getJSONObject(i);
                                    ModelFriend friend = new ModelFriend();
                                    friend.setFriend_id(obj.getString("User_Id"));
                                    friend.setFriend_image(obj.getString("Image"));
                                    friend.setFriend_name(obj.getString("Name"));
                                    friend.setFriend_city(obj.getString("City"));
                                    array_chat_block_list.add(friend);
                                }

                                for (int i = 0; i < arrayConnectChat.length(); i++) {
                                    JSONObject obj = arrayConnectChat.getJSONObject(i);
                                    ModelFriend friend = new ModelFriend();
                                    friend.setFriend_id(obj.getString("User_Id"));
                                    friend.setFriend_image(obj.getString("Image"));
                                    friend.setFriend_name(obj.getString("Name"));
                                    friend.setFriend_city(obj.getString("City"));
                                    array_connect_block_list.add(friend);
                                }

                                // This redraws whichever tab is selected now, which may differ
                                // from the tab shown when the request started.
                                if (chatTab) {
                                    setChatAdpter();
                                } else {
                                    setConnectAdpter();
                                }


                            } else {
                                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        // An IOException here comes from reading the response body.
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // This handles transport-level failure, such as no response or a timeout; the
                    // lists are left untouched.
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            });
        } else {
            FlayUtil.showInternetConnectionDialog(activity);
        }

    }

}
