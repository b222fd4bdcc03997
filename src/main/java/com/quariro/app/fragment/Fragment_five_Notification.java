/*
 * Notification tab with three lists, connect requests, chat requests and other notices, of which
 * one is visible at a time, plus a count badge for each. onCreateView installs the static handler
 * (111 reloads, 121 to 123 open lists "0", "1" and "2"), binds the views, opens the connect list,
 * fills the badges and fetches the notifications. The response fills the three static lists, and
 * setAdpter attaches new adapters and toggles each no-data frame. Opening a list asks
 * MainActivity, through its handler, to clear that type's badge. Static fields let other classes
 * refresh badges and no-data states without an instance.
 */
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
import android.widget.TextView;

import com.quariro.app.MainActivity;
import com.quariro.app.R;
import com.quariro.app.adapter.Friend_Chat_Request_Adpter;
import com.quariro.app.adapter.Friend_Connect_Request_Adpter;
import com.quariro.app.adapter.Notification_simple_list_Adpter;
import com.quariro.app.model.ModelNotification;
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

public class Fragment_five_Notification extends Fragment {


    private String TAG = "FLAY_NOTIFICATION";
    Activity activity;
    /**
     * Assigned in onCreateView, so it is null until this fragment's view has first been created.
     */
    public static Handler handler;
    /**
     * Static so that getNotificationBadgeCount can update them; they are set in initView.
     */
    public static TextView tx_badge_connect, tx_badge_chat, tx_badge_common;

    // lists by notification type: "1" connect requests, "2" chat requests, "0" other notices
    private View linearLayoutConnect, linearLayoutChat, linearLayoutNotification;
    private FrameLayout frameLayoutConnect, frameLayoutChat, frameLayoutNotification;
    /**
     * Static, like the no-data frames, so that the static showNodata and setNodata can switch them
     * from outside this fragment.
     */
    private static RecyclerView recyclerViewConnect, recyclerViewChat, recyclerViewNotification;
    private static FrameLayout frameLayoutNodataConnect, frameLayoutNodataChat, frameLayoutNodataNotification;

    /**
     * These three lists are shared across instances and are cleared and refilled in place on every
     * load.
     */
    private static ArrayList<ModelNotification> array_connect_list = new ArrayList<>();
    private static ArrayList<ModelNotification> array_chat_list = new ArrayList<>();
    private static ArrayList<String> array_notification_list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_five, container, false);

        // Message codes: 111 reloads the lists; 121, 122 and 123 open the other, connect and chat
        // lists.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 111) {
                    // reload Notification
                    getNotificationList();
                } else if (message.what == 121) {
                    openList("0");
                } else if (message.what == 122) {
                    openList("1");
                } else if (message.what == 123) {
                    openList("2");
                }
                return false;
            }
        });

        // Set before initView, which uses it for the layout managers and for the first fetch.
        activity = getActivity();
        initView(view);
        onclickListner();

        return view;
    }

    private void onclickListner() {
        linearLayoutConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList("1");
            }
        });

        linearLayoutChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList("2");
            }
        });

        linearLayoutNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList("0");
            }
        });
    }

    private void initView(View view) {
        linearLayoutConnect = view.findViewById(R.id.linearLayoutConnectRequest);
        linearLayoutChat = view.findViewById(R.id.linearLayoutChatRequest);
        linearLayoutNotification = view.findViewById(R.id.linearLayoutNotification);

        tx_badge_connect = view.findViewById(R.id.textViewBadgeConnect);
        tx_badge_chat = view.findViewById(R.id.textViewBadgeChat);
        tx_badge_common = view.findViewById(R.id.textViewBadgeCommon);

        frameLayoutConnect = view.findViewById(R.id.frameLayoutConnectRequest);
        frameLayoutChat = view.findViewById(R.id.frameLayoutChatRequest);
        frameLayoutNotification = view.findViewById(R.id.frameLayoutNotification);

        recyclerViewConnect = view.findViewById(R.id.recyclerViewConnectRequest);
        recyclerViewChat = view.findViewById(R.id.recyclerViewChatRequest);
        recyclerViewNotification = view.findViewById(R.id.recyclerViewNotification);

        frameLayoutNodataConnect = view.findViewById(R.id.FrameLayoutNodataConnectRequest);
        frameLayoutNodataChat = view.findViewById(R.id.FrameLayoutNodataChatRequest);
        frameLayoutNodataNotification = view.findViewById(R.id.FrameLayoutNodataNotification);

        recyclerViewConnect.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewChat.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewNotification.setLayoutManager(new LinearLayoutManager(activity));

        // the connect requests are open first (MainActivity clears their badge when this tab is selected)
        showList("1");
        getNotificationBadgeCount();
        getNotificationList();
    }

    // Open the list of a notification type and clear its badge
    private void openList(String type) {
        // Maps the list type to MainActivity's badge-clearing message: "1" to 201, "0" to 202, "2"
        // to 203.
        showList(type);
        if (type.equals("1")) {
            MainActivity.handler.sendEmptyMessage(201);
        } else if (type.equals("0")) {
            MainActivity.handler.sendEmptyMessage(202);
        } else if (type.equals("2")) {
            MainActivity.handler.sendEmptyMessage(203);
        }
    }

    /**
     * Exactly one frame is visible for "0", "1" or "2"; any other string hides all three.
     */
    private void showList(String type) {
        frameLayoutConnect.setVisibility(type.equals("1") ? View.VISIBLE : View.GONE);
        frameLayoutChat.setVisibility(type.equals("2") ? View.VISIBLE : View.GONE);
        frameLayoutNotification.setVisibility(type.equals("0") ? View.VISIBLE : View.GONE);
    }

    // Show MainActivity's notification counts in the three badges
    public static void getNotificationBadgeCount() {
        // The badges are null before the first view is created; they are set together in initView,
        // so checking one is enough.
        if (tx_badge_connect == null) {
            return;
        }
        setBadge(tx_badge_connect, MainActivity.Connect_Notification_Count);
        setBadge(tx_badge_chat, MainActivity.Chat_Notification_Count);
        setBadge(tx_badge_common, MainActivity.Response_Notification_Count);
    }

    /**
     * A null, empty or "0" count hides the badge; for example "3" shows the text 3.
     */
    private static void setBadge(TextView badge, String count) {
        if (count == null || count.equals("") || count.equals("0")) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(count);
            badge.setVisibility(View.VISIBLE);
        }
    }

    // type: 0 other notices, 1 connect requests, 2 chat requests
    public static void showNodata(boolean isShow, int type) {
        // A type-1 report is rechecked from both request lists' own contents, so each no-data
        // frame follows its list; every other call is passed on unchanged.
        if (type == 1 && isShow) {
            // both request adapters report their emptied list as 1
            setNodata(array_connect_list.isEmpty(), 1);
            setNodata(array_chat_list.isEmpty(), 2);
        } else {
            setNodata(isShow, type);
        }
    }

    private static void setNodata(boolean isShow, int type) {
        RecyclerView recyclerView;
        FrameLayout frameLayoutNodata;
        if (type == 1) {
            recyclerView = recyclerViewConnect;
            frameLayoutNodata = frameLayoutNodataConnect;
        } else if (type == 2) {
            recyclerView = recyclerViewChat;
            frameLayoutNodata = frameLayoutNodataChat;
        } else {
            recyclerView = recyclerViewNotification;
            frameLayoutNodata = frameLayoutNodataNotification;
        }
        // The views are null before initView has run, so calls arriving earlier change nothing.
        if (recyclerView == null) {
            return;
        }
        if (isShow) {
            recyclerView.setVisibility(View.GONE);
            frameLayoutNodata.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            frameLayoutNodata.setVisibility(View.GONE);
        }
    }

    /**
     * Adapters are rebuilt on each load, and each no-data frame follows whether its list is empty.
     */
    private void setAdpter() {
        recyclerViewConnect.setAdapter(new Friend_Connect_Request_Adpter(activity, array_connect_list));
        recyclerViewChat.setAdapter(new Friend_Chat_Request_Adpter(activity, array_chat_list));
        recyclerViewNotification.setAdapter(new Notification_simple_list_Adpter(activity, array_notification_list));

        setNodata(array_connect_list.isEmpty(), 1);
        setNodata(array_chat_list.isEmpty(), 2);
        setNodata(array_notification_list.isEmpty(), 0);
    }

    /**
     * Every element must carry User_Id, Message, Request_Date_Time and Firebase_Id; a missing key
     * throws, and the whole parse falls into the caller's catch.
     */
    private ArrayList<ModelNotification> getRequestList(JSONArray jsonArray) throws Exception {
        ArrayList<ModelNotification> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            ModelNotification model = new ModelNotification();
            model.setNotifi_id(object.getString("User_Id"));
            model.setNotifi_message(object.getString("Message"));
            model.setRequestDateTime(object.getString("Request_Date_Time"));
            model.setFirebase_id(object.getString("Firebase_Id"));
            list.add(model);
        }
        return list;
    }

    /**
     * No progress dialog is shown here, and without a connection nothing happens at all.
     */
    private void getNotificationList() {
        if (FlayUtil.checkConnection(activity)) {
            APIinterFace.Flay_getNotificationList apIinterFace = APIclient.getClient().create(APIinterFace.Flay_getNotificationList.class);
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

                            // Clearing before the Success check means a reply with another value
                            // empties all three lists.
                            array_connect_list.clear();
                            array_chat_list.clear();
                            array_notification_list.clear();

                            if (status == 1) {
                                // Lists are filled in order, so if Chat_Request fails to parse,
                                // the connect list is already full and the catch below shows it.
                                array_connect_list.addAll(getRequestList(jsonObject.getJSONArray("Connect_Request")));
                                array_chat_list.addAll(getRequestList(jsonObject.getJSONArray("Chat_Request")));

                                JSONArray Notification_List = jsonObject.getJSONArray("Notification_List");
                                for (int i = 0; i < Notification_List.length(); i++) {
                                    array_notification_list.add(Notification_List.getJSONObject(i).getString("Message"));
                                }
                            }
                            setAdpter();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        setAdpter();
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure only shows a message; the lists and adapters keep their
                    // previous contents.
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            });

        }
    }


}
