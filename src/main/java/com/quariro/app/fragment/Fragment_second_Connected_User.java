/*
 * Shows a searchable list of the users connected to the current user, loaded from a server
 * endpoint. onCreateView installs a static handler, caches the activity, binds the views and
 * attaches the search watcher. Binding the views also starts the first fetch. The asynchronous
 * callback rebuilds the shared array_friend_list from the JSON reply, then setAdpter either shows
 * the list with a new adapter or hides it behind the no-data panel. Other code can post message
 * 111 to the public static handler to reload.
 */
package com.quariro.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quariro.app.MainActivity;
import com.quariro.app.R;
import com.quariro.app.adapter.All_Friend_list_Adpter;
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

public class Fragment_second_Connected_User extends Fragment {


    private String TAG = "FLAY_CONNECTED_USER";
    private RecyclerView recyclerView;
    Activity activity;
    private View linearLayoutSeacrh;
    private EditText edSearch;
    private ArrayList<ModelFriend> array_friend_list = new ArrayList<>();
    private All_Friend_list_Adpter adpter;
    private FrameLayout frameLayoutNodata;
    public static Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_second, container, false);

        // The handler is static, so it always points at the instance that last ran onCreateView. A
        // message with what 111 re-runs the fetch and every other code is ignored. Returning false
        // lets the Handler's own handleMessage run as well.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what ==111){
                    // reload Connected User
                    getConnectedUser();
                }
                return false;
            }
        });

        // activity must be set before initView, because initView builds the layout manager with it
        // and starts getConnectedUser, whose callbacks pass it to the dialogs and the adapter.
        activity = getActivity();
        initView(view);
        onclickListner();

        return view;
    }

    private void onclickListner() {

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This guard keeps filter from being called while adpter is still null, since
                // setAdpter creates the adapter only when the list has items.
                if(array_friend_list.size()>0) {
                    adpter.filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    private void initView(View view) {
        linearLayoutSeacrh = view.findViewById(R.id.linearLayoutSeacrh);
        edSearch = view.findViewById(R.id.edittextSearch);
        frameLayoutNodata = view.findViewById(R.id.FrameLayoutNodataForFriend);
        recyclerView = view.findViewById(R.id.recyclerViewAllUser);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The fetch starts here as part of view binding, so every onCreateView triggers a fresh
        // network load.
        getConnectedUser();


    }

    /**
     * Each call builds a new adapter over the same array_friend_list. When the list is empty, any
     * earlier adapter stays attached but is hidden by showNodata(true).
     */
    private void setAdpter() {
        if (array_friend_list.size() > 0) {
            showNodata(false);
            adpter = new All_Friend_list_Adpter(activity, array_friend_list);
            recyclerView.setAdapter(adpter);

            // Call the notifyDataSetChanged function after 2 seconds
            Handler handler= new android.os.Handler();
            // This local Handler shadows the static field, so the reload handler is left
            // untouched. It posts to the calling thread's looper, and the runnable reads adpter
            // only when it fires 2000 ms later, so it refreshes whichever adapter is current at
            // that moment.
            handler.postDelayed(new Runnable() {
                public void run() {
                    adpter.notifyDataSetChanged();
                }
            }, 2000);


        } else {
            showNodata(true);

        }
    }

    /**
     * The search bar and the list are always shown or hidden together, as the opposite of the
     * no-data panel.
     */
    private void showNodata(boolean isShow) {
        if (isShow) {
            linearLayoutSeacrh.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            frameLayoutNodata.setVisibility(View.VISIBLE);
        } else {
            linearLayoutSeacrh.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            frameLayoutNodata.setVisibility(View.GONE);
        }
    }


    /**
     * With no connection the method returns silently, sending no request and showing no dialog.
     * The request is keyed by MainActivity.currentUser's user id.
     */
    private void getConnectedUser() {
        if (FlayUtil.checkConnection(activity)) {
            APIinterFace.Flay_getConnectedUserList apIinterFace = APIclient.getClient().create(APIinterFace.Flay_getConnectedUserList.class);
            retrofit2.Call<ResponseBody> responce = apIinterFace.responce(MainActivity.currentUser.getUserid());
            responce.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // For a non-2xx reply Retrofit's body() is null, so the resulting
                        // exception falls through to the generic catch below.
                        String responce = response.body().string();
                        if (responce != null) {
                            Log.e(TAG, responce);
                            JSONObject jsonObject = new JSONObject(responce);
                            int status = jsonObject.getInt("Success");

                            // The list is cleared before the status is checked. Any Success value
                            // other than 1 therefore leaves it empty, and setAdpter shows the
                            // no-data panel.
                            if (!array_friend_list.isEmpty()) {
                                array_friend_list.clear();
                            }

                            if (status == 1) {

                                JSONArray Connect_User_List = jsonObject.getJSONArray("Connect_User_List");
                                for (int i = 0; i < Connect_User_List.length(); i++) {
                                    JSONObject object = Connect_User_List.getJSONObject(i);
                                    ModelFriend model = new ModelFriend();
                                    model.setFriend_id(object.getString("User_Id"));
                                    model.setFriend_image(object.getString("Image"));
                                    model.setFriend_name(object.getString("Name"));
                                    model.setFriend_city(object.getString("City"));

                                    // Both flags arrive as strings, and only an exact "true" sets
                                    // them. Any other text, such as "True" or "1", gives false.
                                    String requested = object.getString("isRequested");
                                    String bloacked = object.getString("isBloacked_Chat");

                                    if(requested.equals("true")){   // a connect request has been sent
                                        model.setRequested(true);
                                    }else {
                                        model.setRequested(false);
                                    }

                                    if(bloacked.equals("true")){      // chat with this user is blocked
                                        model.setBloacked_Chat(true);
                                    }else {
                                        model.setBloacked_Chat(false);
                                    }

                                    array_friend_list.add(model);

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
                    // A transport failure only shows the dialog, and the list and views keep their
                    // previous state.
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            });

        }
    }


}
