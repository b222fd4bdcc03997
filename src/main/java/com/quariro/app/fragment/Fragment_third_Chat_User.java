package com.quariro.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quariro.app.MainActivity;
import com.quariro.app.R;
import com.quariro.app.adapter.Chat_Friend_list_Adpter;
import com.quariro.app.model.ModelFriendChat;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;
import com.quariro.app.util.Flay_SharedPrefersec;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_third_Chat_User extends Fragment {

    private String TAG = "FLAY_CHAT_USER";
    private RecyclerView recyclerView;
    Activity activity;
    private ArrayList<ModelFriendChat> array_chat_list = new ArrayList<>();
    private Chat_Friend_list_Adpter adpter;
    private FrameLayout frameLayoutNodata;
    private DatabaseReference firebaseDatabase;
    private String currentUserId = "";
    private int loadCount = 0;
    public static Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_third, container, false);

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 111 || message.what == 124) {
                    // reload chat users (tab selected / chat notification opened)
                    getChatUser();
                }
                return false;
            }
        });

        activity = getActivity();
        firebaseDatabase = FirebaseDatabase.getInstance().getReference();
        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // also after coming back from a chat: last message and unread counts changed
        getChatUser();
    }

    private void initView(View view) {
        frameLayoutNodata = view.findViewById(R.id.FrameLayoutNodataForChat);
        recyclerView = view.findViewById(R.id.recyclerViewChatUser);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
    }

    private void setAdpter() {
        if (array_chat_list.size() > 0) {
            showNodata(false);
            Collections.sort(array_chat_list, new Comparator<ModelFriendChat>() {
                @Override
                public int compare(ModelFriendChat m1, ModelFriendChat m2) {
                    long t1 = parseTime(m1.getFriend_time());
                    long t2 = parseTime(m2.getFriend_time());
                    return t1 < t2 ? 1 : (t1 > t2 ? -1 : 0);
                }
            });
            adpter = new Chat_Friend_list_Adpter(activity, array_chat_list);
            recyclerView.setAdapter(adpter);
        } else {
            showNodata(true);
        }
    }

    private long parseTime(String time) {
        try {
            return Long.parseLong(time);
        } catch (Exception e) {
            return 0;
        }
    }

    private void showNodata(boolean isShow) {
        if (isShow) {
            recyclerView.setVisibility(View.GONE);
            frameLayoutNodata.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            frameLayoutNodata.setVisibility(View.GONE);
        }
    }

    private void getChatUser() {
        if (activity == null || !FlayUtil.checkConnection(activity)) {
            return;
        }
        currentUserId = Flay_SharedPrefersec.getInstance(activity).getData("currentUserId");
        final int load = ++loadCount;
        APIinterFace.Flay_getChatUserList apIinterFace = APIclient.getClient().create(APIinterFace.Flay_getChatUserList.class);
        retrofit2.Call<ResponseBody> responce = apIinterFace.responce(MainActivity.currentUser.getUserid());
        responce.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responce = response.body().string();
                    if (responce != null) {
                        Log.e(TAG, responce);
                        JSONObject jsonObject = new JSONObject(responce);
                        int status = jsonObject.getInt("Success");

                        final ArrayList<ModelFriendChat> list = new ArrayList<>();
                        if (status == 1) {
                            JSONArray Chat_List = jsonObject.getJSONArray("Chat_List");
                            for (int i = 0; i < Chat_List.length(); i++) {
                                JSONObject object = Chat_List.getJSONObject(i);
                                ModelFriendChat model = new ModelFriendChat();
                                model.setFriend_id(object.getString("User_Id"));
                                model.setFlay_user_id(object.getString("User_Id"));
                                model.setFriend_name(object.getString("Name"));
                                model.setFriend_image(object.getString("Image"));
                                model.setFirebase_Id(object.getString("Firebase_Id"));
                                model.setFirebase_User_Token(object.getString("Device_Token"));
                                model.setFriend_msg(object.getString("Last_Message"));
                                model.setFriend_time(object.getString("Last_Message_Time"));
                                model.setEnd_Chat(object.getString("End_Chat").equals("true"));
                                model.setFavourite(object.getString("Love_Chat").equals("true"));
                                model.setAlwaysAllowStatus(object.getString("Always_Allow"));
                                model.setBlockChatStatus(object.getString("Block_Chat"));
                                list.add(model);
                            }
                        }

                        if (list.isEmpty()) {
                            showList(load, list);
                        } else {
                            final int[] pending = {list.size()};
                            Runnable onDone = new Runnable() {
                                @Override
                                public void run() {
                                    if (--pending[0] == 0) {
                                        showList(load, list);
                                    }
                                }
                            };
                            for (ModelFriendChat model : list) {
                                getFirebaseConversation(model, onDone);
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

    /* Only the newest load shows its list */
    private void showList(int load, ArrayList<ModelFriendChat> list) {
        if (load != loadCount || !isAdded()) {
            return;
        }
        array_chat_list = list;
        setAdpter();
    }

    /**
     * users/me/conversation/friend: last message, time, conversation key
     */
    private void getFirebaseConversation(final ModelFriendChat model, final Runnable onDone) {
        if (model.getFirebase_Id() == null || model.getFirebase_Id().equals("") || currentUserId.equals("")) {
            onDone.run();
            return;
        }
        firebaseDatabase.child("users").child(currentUserId).child("conversation").child(model.getFirebase_Id())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Object msg = dataSnapshot.child("message").getValue();
                        Object time = dataSnapshot.child("timestamp").getValue();
                        Object key = dataSnapshot.child("conversationKey").getValue();
                        if (msg != null) {
                            model.setFriend_msg(String.valueOf(msg));
                        }
                        if (time instanceof Number) {
                            model.setFriend_time(String.valueOf(((Number) time).longValue()));
                        }
                        if (key != null) {
                            model.setFriend_conversation_key(String.valueOf(key));
                        }
                        getFirebaseCredentials(model, onDone);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        onDone.run();
                    }
                });
    }

    /**
     * users/friend/credentials: online status, token, profile picture
     */
    private void getFirebaseCredentials(final ModelFriendChat model, final Runnable onDone) {
        firebaseDatabase.child("users").child(model.getFirebase_Id()).child("credentials")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Object onlineStatus = dataSnapshot.child("onlineStatus").getValue();
                        Object token = dataSnapshot.child("token").getValue();
                        Object profilePicLink = dataSnapshot.child("profilePicLink").getValue();
                        model.setOnline(onlineStatus != null && String.valueOf(onlineStatus).equals("1"));
                        if (token != null && !String.valueOf(token).equals("")) {
                            model.setFirebase_User_Token(String.valueOf(token));
                        }
                        if (profilePicLink != null && !String.valueOf(profilePicLink).equals("")) {
                            model.setFriend_image(String.valueOf(profilePicLink));
                        }
                        getUnreadMessages(model, onDone);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        onDone.run();
                    }
                });
    }

    /**
     * conversation/key: unread messages to me (readMessage not "2", the welcome left out), marking them delivered ("1"),
     * and the receiver of the last message
     */
    private void getUnreadMessages(final ModelFriendChat model, final Runnable onDone) {
        if (model.getFriend_conversation_key().equals("")) {
            onDone.run();
            return;
        }
        firebaseDatabase.child("conversation").child(model.getFriend_conversation_key())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        int unread = 0;
                        for (DataSnapshot items : dataSnapshot.getChildren()) {
                            Object toId = items.child("toId").getValue();
                            Object readMessage = items.child("readMessage").getValue();
                            Object deleteMessage = items.child("deleteMessage").getValue();
                            if ("1".equals(String.valueOf(deleteMessage))) {
                                continue;
                            }
                            model.setFirebase_toId(toId == null ? "" : String.valueOf(toId));
                            if (currentUserId.equals(String.valueOf(toId)) && !"2".equals(String.valueOf(readMessage))
                                    && !Boolean.TRUE.equals(items.child("isFirstMessage").getValue())) {
                                unread++;
                                if ("0".equals(String.valueOf(readMessage))) {
                                    items.getRef().child("readMessage").setValue("1");
                                }
                            }
                        }
                        model.setUnreadMsgCounter(unread == 0 ? "" : String.valueOf(unread));
                        onDone.run();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        onDone.run();
                    }
                });
    }
}
