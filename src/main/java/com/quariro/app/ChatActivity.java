/*
 * Shows a one-to-one chat stored in Firebase Realtime Database and lets the user send text, picked
 * images and the loved or ended notices. onCreate reads the friend's ids, name, picture and
 * conversation key from the Intent extras. When the key is missing, getConversationKey looks it up
 * or creates one. While the screen is resumed, a lasting listener on conversation/<key> rebuilds
 * chatList, marks incoming messages read and disables input once the last message ends the chat;
 * onPause detaches it. Each send writes the message, updates both users' conversation summaries
 * and reports the last message to the server through Retrofit.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quariro.app.adapter.ChatAdapter;
import com.quariro.app.model.ModelChat;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatActivity extends Activity {

    /**
     * Fixed texts that loveThisChat and endChat post as chat messages; MSG_IMAGE is the summary
     * text stored for attachments in place of the file path.
     */
    public static final String MSG_LOVED_CHAT = "loved this chat";
    public static final String MSG_END_CHAT = "ended the chat. Ask for chat to resume the conversation";
    public static final String MSG_IMAGE = "Image";
    private static final int SELECT_FILE = 1;

    private String TAG = "FLAY_CHAT";
    Activity activity;
    private RecyclerView recyclerView;
    private EditText edMessage;
    private ImageView imgSend, imgBack, imgLove, imgEndChat, imgAttachment;
    private TextView txtTitle;
    private CircleImageView imgProfilePic;

    /**
     * Owned by this screen and shared with the adapter, so it is refilled in place with
     * clear/addAll rather than replaced.
     */
    private ArrayList<ModelChat> chatList = new ArrayList<>();
    private ChatAdapter adapter;

    private DatabaseReference firebaseDatabase;
    /**
     * Non-null exactly while registered on conversation/<key>, as kept by addConversationListener
     * and removeConversationListener, so the listener is never added twice.
     */
    private ValueEventListener conversationListener;
    /**
     * True between onResume and onPause; it gates both attaching the listener and marking messages
     * read.
     */
    private boolean isVisible = false;

    private String currentUserId = "";
    /**
     * Filled through getExtra, which turns a missing extra into "", so later code tests emptiness
     * with equals("") and needs no null checks.
     */
    private String chatUserName = "", chatUserId = "", flayUserId = "";
    private String chatUserProfilePicUrl = "", conversationKey = "", alwaysAllowStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activity = this;
        firebaseDatabase = FirebaseDatabase.getInstance().getReference();
        currentUserId = Flay_SharedPrefersec.getInstance(activity).getData("currentUserId");

        Intent intent = getIntent();
        chatUserName = getExtra(intent, "name");
        chatUserId = getExtra(intent, "id");
        flayUserId = getExtra(intent, "flay_user_id");
        chatUserProfilePicUrl = getExtra(intent, "chatUserProfilePicUrl");
        conversationKey = getExtra(intent, "conversation_key");
        alwaysAllowStatus = getExtra(intent, "always_allow_status");

        Flay_SharedPrefersec.getInstance(activity).setData("chatUserName", chatUserName);

        initView();
        onclickListner();

        // Until the lookup finishes, sending and listening are skipped; the first onResume finds
        // an empty key and returns early from addConversationListener.
        if (conversationKey.equals("")) {
            getConversationKey();
        }
    }

    /**
     * Maps an absent extra to "": an Intent without "conversation_key" gives "", which triggers
     * the key lookup in onCreate.
     */
    private String getExtra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerViewChat);
        edMessage = findViewById(R.id.editTextMessage);
        imgSend = findViewById(R.id.imageViewSend);
        imgBack = findViewById(R.id.toolbar_imgBack);
        txtTitle = findViewById(R.id.toolbar_Title);
        imgProfilePic = findViewById(R.id.toolbar_imgProfile);
        imgLove = findViewById(R.id.toolbar_imgHeart);
        imgEndChat = findViewById(R.id.toolbar_imgStopChat);
        imgAttachment = findViewById(R.id.toolbar_imgAttachment);

        txtTitle.setText(chatUserName);
        Glide.with(activity)
                .load(chatUserProfilePicUrl)
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .dontAnimate()
                .diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY)
                .into(imgProfilePic);

        // A value of "1" hides the end-chat button; any other value, including a missing extra,
        // keeps it shown.
        if (alwaysAllowStatus.equals("1")) {
            imgEndChat.setVisibility(View.GONE);
        }

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps a short list pinned to the bottom, next to the input field.
        llm.setStackFromEnd(true);
        recyclerView.setLayoutManager(llm);
        // The connection state is sampled once, when the adapter is created.
        adapter = new ChatAdapter(activity, chatList, currentUserId, FlayUtil.checkConnection(activity));
        recyclerView.setAdapter(adapter);
    }

    private void onclickListner() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = edMessage.getText().toString().trim();
                // Blank text is dropped, and so is text typed before the conversation key is
                // known; in that case the field keeps its text.
                if (msg.equals("") || conversationKey.equals("")) {
                    return;
                }
                // The field is cleared before the write, so a second tap finds it empty and cannot
                // resend the same text.
                edMessage.setText("");
                sendMessage(msg, false, false, false);
            }
        });

        imgLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loveThisChat();
            }
        });

        imgEndChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endChat();
            }
        });

        imgAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoto();
            }
        });
    }

    /**
     * An older chat list opens this screen without the conversation key: read it from Firebase
     * (users/me/conversation/friend), or start a new conversation when there is none.
     */
    private void getConversationKey() {
        firebaseDatabase.child("users").child(currentUserId).child("conversation").child(chatUserId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // An existing entry reuses its key; a missing node and an empty string
                        // both fall through to a new key.
                        Object key = dataSnapshot.child("conversationKey").getValue();
                        if (key != null && !String.valueOf(key).equals("")) {
                            conversationKey = String.valueOf(key);
                        } else {
                            // push().getKey() only generates a unique key on the client; nothing
                            // is stored under it until sendMessage writes the first message and
                            // both users' summaries.
                            conversationKey = firebaseDatabase.child("conversation").push().getKey();
                        }
                        // If the screen is already resumed, onResume ran while the key was still
                        // empty, so the listener must be attached here; otherwise the next
                        // onResume attaches it.
                        if (isVisible) {
                            addConversationListener();
                        }
                    }

                    // After a cancelled read the key stays "", so sends are ignored and no
                    // listener is attached.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Lasting listener on conversation/key: rebuilds the list and marks the friend's messages read.
     */
    private void addConversationListener() {
        // Guards against an unknown key, and against a second registration when both onResume and
        // the key lookup call this.
        if (conversationKey.equals("") || conversationListener != null) {
            return;
        }
        conversationListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change delivers the whole conversation, so the list is rebuilt from scratch
                // rather than patched.
                ArrayList<ModelChat> list = new ArrayList<>();
                ArrayList<DatabaseReference> toMarkRead = new ArrayList<>();
                for (DataSnapshot items : dataSnapshot.getChildren()) {
                    ModelChat model = new ModelChat();
                    model.setID(items.getKey());
                    model.setFromId(getString(items, "fromId"));
                    model.setToId(getString(items, "toId"));
                    model.setMessage(getString(items, "message"));
                    model.setIsReadMessages(getString(items, "readMessage"));
                    // Read as "ramdomKey", the same spelling sendMessage writes.
                    model.setRandomChatKey(getString(items, "ramdomKey"));
                    Object time = items.child("timestamp").getValue();
                    // A missing or non-numeric timestamp becomes 0.
                    model.setMessageTime(time instanceof Number ? ((Number) time).longValue() : 0);
                    model.setLovedChat(getBoolean(items, "isLovedChat"));
                    model.setEndedChat(getBoolean(items, "isEndChat"));
                    model.setAttachment(getBoolean(items, "isAttachment"));
                    model.setFirstMsg(getBoolean(items, "isFirstMessage"));
                    model.setChatUserProfilePic(chatUserProfilePicUrl);
                    model.setCurrentUserProfilePic(MainActivity.currentUser.getUserImage());

                    // Only messages addressed to this user and not yet at read state "2" are
                    // collected; this runs before the delete filter below, so hidden messages are
                    // marked too.
                    if (isVisible && model.getToId().equals(currentUserId) && !model.getIsReadMessages().equals("2")) {
                        toMarkRead.add(items.getRef());
                    }

                    // Messages flagged deleteMessage "1" stay in the database but are left out of
                    // the list.
                    if (!getString(items, "deleteMessage").equals("1")) {
                        list.add(model);
                    }
                }
                chatList.clear();
                chatList.addAll(list);
                adapter.notifyDataSetChanged();
                if (chatList.size() > 0) {
                    recyclerView.scrollToPosition(chatList.size() - 1);
                }
                // Input stays enabled for an empty chat and is disabled when the newest shown
                // message carries isEndChat, as after endChat posts MSG_END_CHAT.
                setChatEnabled(chatList.size() == 0 || !chatList.get(chatList.size() - 1).isEndedChat());

                // the friend's messages are read while this screen is open
                for (DatabaseReference ref : toMarkRead) {
                    // These writes fire this listener again; on that pass the messages already
                    // hold "2", so no further writes follow.
                    ref.child("readMessage").setValue("2");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "conversation listener cancelled");
            }
        };
        firebaseDatabase.child("conversation").child(conversationKey).addValueEventListener(conversationListener);
    }

    private void removeConversationListener() {
        if (conversationListener != null) {
            // Removal has to use the same reference the listener was added on,
            // conversation/<conversationKey>.
            firebaseDatabase.child("conversation").child(conversationKey).removeEventListener(conversationListener);
            conversationListener = null;
        }
    }

    /**
     * A missing child reads as ""; any other value goes through String.valueOf, so a number comes
     * back as its text.
     */
    private String getString(DataSnapshot snapshot, String key) {
        Object value = snapshot.child(key).getValue();
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * True only for a value whose text is "true" in any case, such as the Boolean sendMessage
     * stores; missing or other values read as false.
     */
    private boolean getBoolean(DataSnapshot snapshot, String key) {
        Object value = snapshot.child(key).getValue();
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * After the chat is ended (last message is the end message) nothing more can be sent.
     */
    private void setChatEnabled(boolean isEnabled) {
        edMessage.setEnabled(isEnabled);
        imgSend.setEnabled(isEnabled);
        imgLove.setEnabled(isEnabled);
        imgEndChat.setEnabled(isEnabled);
        imgAttachment.setEnabled(isEnabled);
    }

    /**
     * Writes a message to conversation/key and the last message to both users' conversation entries.
     */
    private void sendMessage(String msg, boolean isLovedChat, boolean isEndChat, boolean isAttachment) {
        // Also guards calls from sendChatAction and onActivityResult, which don't check the key
        // themselves.
        if (conversationKey.equals("")) {
            return;
        }
        // The pushed key names the message node and is also stored inside it as ramdomKey.
        String msgRandomKey = firebaseDatabase.child("conversation").child(conversationKey).push().getKey();
        long timestamp = System.currentTimeMillis();

        Map<String, Object> mapList = new HashMap<>();
        mapList.put("message", msg);
        mapList.put("timestamp", timestamp);
        mapList.put("isLovedChat", isLovedChat);
        mapList.put("isEndChat", isEndChat);
        // New messages start at read state "0"; the receiver's listener later sets "2".
        mapList.put("readMessage", "0");
        mapList.put("fromId", currentUserId);
        mapList.put("toId", chatUserId);
        mapList.put("ramdomKey", msgRandomKey);
        mapList.put("isAttachment", isAttachment);
        mapList.put("isFirstMessage", false);
        mapList.put("conversationKey", conversationKey);
        mapList.put("deleteMessage", "0");
        firebaseDatabase.child("conversation").child(conversationKey).child(msgRandomKey).updateChildren(mapList);

        // For an attachment the message node holds the image path, while both summaries and the
        // server get MSG_IMAGE.
        String lastMessage = isAttachment ? MSG_IMAGE : msg;

        Map<String, Object> conversationList = new HashMap<>();
        conversationList.put("conversationKey", conversationKey);
        conversationList.put("message", lastMessage);
        conversationList.put("timestamp", timestamp);
        conversationList.put("id", chatUserId);
        // The endChat flag is only ever added; updateChildren leaves unlisted fields alone, so a
        // later message keeps an earlier "1".
        if (isEndChat) {
            conversationList.put("endChat", "1");
        }
        // Each summary sits under the other user's id and stores that id as "id":
        // users/me/conversation/friend gets id=friend here, and the mirror write below fills
        // users/friend/conversation/me with id=me.
        firebaseDatabase.child("users").child(currentUserId).child("conversation").child(chatUserId).updateChildren(conversationList);

        Map<String, Object> conversationList1 = new HashMap<>();
        conversationList1.put("conversationKey", conversationKey);
        conversationList1.put("message", lastMessage);
        conversationList1.put("timestamp", timestamp);
        conversationList1.put("id", currentUserId);
        if (isEndChat) {
            conversationList1.put("endChat", "1");
        }
        firebaseDatabase.child("users").child(chatUserId).child("conversation").child(currentUserId).updateChildren(conversationList1);

        // The server report runs apart from the Firebase writes, only when a connection is found,
        // and its failure callback does nothing.
        setLastMessage(lastMessage);
    }

    private void setLastMessage(String msg) {
        if (FlayUtil.checkConnection(activity)) {
            APIinterFace.Flay_lastMessage lastMessage = APIclient.getClient().create(APIinterFace.Flay_lastMessage.class);
            Call<ResponseBody> call = lastMessage.responce(MainActivity.currentUser.getUserid(), flayUserId, msg);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String result = response.body().string();
                        Log.e(TAG, result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    private void loveThisChat() {
        sendChatAction(APIclient.getClient().create(APIinterFace.Flay_loveThisChat.class)
                .responce(MainActivity.currentUser.getUserid(), flayUserId, "1"), MSG_LOVED_CHAT, true, false);
    }

    private void endChat() {
        sendChatAction(APIclient.getClient().create(APIinterFace.Flay_endChat.class)
                .responce(MainActivity.currentUser.getUserid(), flayUserId), MSG_END_CHAT, false, true);
    }

    /**
     * Tells the server the chat was loved or ended; on success the chat gets its notice message.
     */
    private void sendChatAction(Call<ResponseBody> call, final String msg, final boolean isLovedChat, final boolean isEndChat) {
        if (FlayUtil.checkConnection(activity)) {
            // The blocking dialog is shown before the request and dismissed in both callbacks.
            FlayUtil.ShowProgressDialog(activity, false);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    FlayUtil.DismissProgressDialog();
                    try {
                        String result = response.body().string();
                        Log.e(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        // The notice is posted only when the JSON reply has "Success" equal to 1;
                        // any other value, an unreadable body or a missing field posts nothing.
                        if (jsonObject.getInt("Success") == 1) {
                            sendMessage(msg, isLovedChat, isEndChat, false);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    FlayUtil.DismissProgressDialog();
                }
            });
        } else {
            // Offline, the prepared call is never enqueued and nothing is posted.
            FlayUtil.showInternetConnectionDialog(activity);
        }
    }

    private void getPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Picks from the external image collection, narrowed to image MIME types and wrapped in a
        // chooser; the result returns with SELECT_FILE.
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Image"), SELECT_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are ignored.
        if (resultCode == RESULT_OK && requestCode == SELECT_FILE && data != null && data.getData() != null) {
            // No chat upload exists in the API: the message holds the image's local path (or its URI)
            Uri uri = data.getData();
            String path = null;
            try {
                path = FlayUtil.getRealPathFromURI(activity, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (path == null || path.equals("")) {
                path = uri.toString();
            }
            sendMessage(path, false, false, true);
        }
    }

    private void closeScreen() {
        finish();
        // Called right after finish() so these animations replace the default exit transition.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.isChatScreenOpen = true;
        // Presence follows this screen: onlineStatus is "1" while it is resumed and "0" after
        // onPause, alongside the MainActivity.isChatScreenOpen flag.
        firebaseDatabase.child("users").child(currentUserId).child("credentials").child("onlineStatus").setValue("1");
        isVisible = true;
        // Does nothing while the conversation key is unknown; getConversationKey attaches the
        // listener itself once the key arrives.
        addConversationListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MainActivity.isChatScreenOpen = false;
        firebaseDatabase.child("users").child(currentUserId).child("credentials").child("onlineStatus").setValue("0");
        isVisible = false;
        // Detaching stops both list updates and read marking while the screen is hidden.
        removeConversationListener();
    }
}
