/*
 * Shows the current user's conversation list. When the view is created it marks the user online in
 * Firebase and reads users/<id>/conversation once. For each entry it fetches the partner's
 * credentials and appends a row map to chatListData, which is the list behind Chat_List_Adapter.
 * The user id and the user's own picture link come from shared preferences. Loads start both in
 * initView and in onResume, and a load counter lets only the newest load add rows, so replies from
 * older loads still in flight are dropped.
 */
package com.quariro.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.quariro.app.R;
import com.quariro.app.adapter.Chat_List_Adapter;
import com.quariro.app.util.Flay_SharedPrefersec;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_chatList extends Fragment {
    private RecyclerView recyclerView;
    private DatabaseReference firebaseDatabase;
    private ArrayList<HashMap<String, String>> chatList = new ArrayList<HashMap<String, String>>();
    private Chat_List_Adapter chatListAdapter;
    private String currentUserId;
    private ValueEventListener mConnectedListener;
    private FirebaseAuth firebaseAuth;
    private Firebase mScoresRef;
    private Activity activity;
    /**
     * The same list object is handed to Chat_List_Adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<HashMap<String, String>> chatListData = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> onlineUserList = new ArrayList<HashMap<String, String>>();
    private TextView toolbar_Title;
    private ImageView toolbar_imgHeart, toolbar_imgStopChat, toolbar_imgAttachment;
    private String onlineStatus, currentUserProPicUrl;
    private ArrayList<String> ids = new ArrayList<String>();
    private ArrayList<String> allMessages = new ArrayList<String>();
    /**
     * Incremented at the start of each load; the credential callbacks compare against it to
     * discard stale results.
     */
    private int loadCount = 0;

    private Intent intent;

    public Fragment_chatList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_chat_list, container, false);

        activity = getActivity();
        Firebase.setAndroidContext(activity);
        firebaseDatabase = FirebaseDatabase.getInstance().getReference();
        mScoresRef = new Firebase("https://dinosaur-facts.firebaseio.com/scores");
        firebaseAuth = FirebaseAuth.getInstance();

        intent = activity.getIntent();

        currentUserProPicUrl = Flay_SharedPrefersec.getInstance(activity).getData("currentUserProPicUrl");
        currentUserId = Flay_SharedPrefersec.getInstance(activity).getData("currentUserId");
        initView(rootView);
        return rootView;
    }

    /**
     * Fetch all conversation of current user from Firebase
     */
    private void getAllChatList() {
        // For example, if onResume starts load 2 while load 1's credential reads are pending,
        // those replies see 1 != 2 and return without adding rows.
        final int load = ++loadCount;
        firebaseDatabase.child("users").child(currentUserId).child("conversation").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared only when the conversation snapshot arrives, so the previous rows stay
                // visible until then.
                chatListData.clear();
                for (DataSnapshot snapshotChild : dataSnapshot.getChildren()) {
                    // The id is used as a path segment for the partner's credentials, while
                    // message and timestamp are carried into that partner's row.
                    final String id = (String) snapshotChild.child("id").getValue();
                    final String msg = (String) snapshotChild.child("message").getValue();
                    final Long msgTime = (Long) snapshotChild.child("timestamp").getValue();
                    // Each conversation gets its own single-shot read, and rows are appended as
                    // these replies arrive.
                    firebaseDatabase.child("users").child(id).child("credentials").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (load != loadCount) {
                                return;
                            }
                            String name = (String) dataSnapshot.child("name").getValue();
                            String chatUserProfilePicUrl = (String) dataSnapshot.child("profilePicLink").getValue();
                            String token = (String) dataSnapshot.child("token").getValue();
                            String flay_user_id = (String) dataSnapshot.child("flayUserId").getValue();

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", id);
                            map.put("name", name);
                            map.put("msg", msg);
                            map.put("chatUserProfilePicUrl", chatUserProfilePicUrl);
                            map.put("currentUserProPicUrl", currentUserProPicUrl);
                            // String.valueOf yields the text "null" for a missing timestamp rather
                            // than failing.
                            map.put("msgTime", String.valueOf(msgTime));
                            map.put("token", token);
                            map.put("flay_user_id", flay_user_id);
                            chatListData.add(map);
                            // Notified per row, so the list grows visibly as each credential reply
                            // comes in.
                            chatListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
                Log.e("allMsgs", "" + String.valueOf(allMessages));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Update User Status on Firebase
     *
     * @param statusType
     */
    private void updateUserStatustoFirebase(String statusType) {
        // Unlike NetworkChangeReceiver, this write registers no on-disconnect value.
        firebaseDatabase.child("users").child(currentUserId).child("credentials").child("onlineStatus").setValue(statusType);
    }

    /**
     * Init view
     *
     * @param rootView
     */
    private void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewAllChatList);

        // the toolbar is the host screen's (this layout has none)
        toolbar_imgHeart = (ImageView) activity.findViewById(R.id.toolbar_imgHeart);
        toolbar_imgStopChat = (ImageView) activity.findViewById(R.id.toolbar_imgStopChat);
        toolbar_imgAttachment = (ImageView) activity.findViewById(R.id.toolbar_imgAttachment);
        // Only the heart view is null-checked; the other two icons are expected to exist whenever
        // it does.
        if (toolbar_imgHeart != null) {
            toolbar_imgHeart.setVisibility(View.GONE);
            toolbar_imgStopChat.setVisibility(View.GONE);
            toolbar_imgAttachment.setVisibility(View.GONE);
        }
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(llm);
        // The adapter is attached before the first load so that each later notifyDataSetChanged
        // reaches the RecyclerView.
        chatListAdapter = new Chat_List_Adapter(activity, chatListData);
        recyclerView.setAdapter(chatListAdapter);
        // Marks the user "1" each time the view is created.
        updateUserStatustoFirebase("1");
        getAllChatList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs right after the load in initView, and the counter makes this
        // second load's rows the ones kept.
        getAllChatList();
    }
}
