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
import com.quariro.app.adapter.My_Friend_list_Adpter;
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

public class Fragment_six_Friends_List extends Fragment {


    private String TAG = "FLAY_FRIENDS_LIST";
    private RecyclerView recyclerView;
    Activity activity;
    private ArrayList<ModelFriend> array_friend_list = new ArrayList<>();
    private My_Friend_list_Adpter adpter;
    private FrameLayout frameLayoutNodata;
    public static Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_six, container, false);

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 111) {
                    // reload Friends List
                    getFriendList();
                }
                return false;
            }
        });

        activity = getActivity();
        initView(view);

        return view;
    }

    private void initView(View view) {
        frameLayoutNodata = view.findViewById(R.id.FrameLayoutNodataForFriend);
        recyclerView = view.findViewById(R.id.recyclerViewFriendList);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        getFriendList();
    }

    private void setAdpter() {
        if (array_friend_list.size() > 0) {
            showNodata(false);
            adpter = new My_Friend_list_Adpter(activity, array_friend_list);
            recyclerView.setAdapter(adpter);
        } else {
            showNodata(true);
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


    private void getFriendList() {
        if (FlayUtil.checkConnection(activity)) {
            APIinterFace.Flay_getUserFriendList apIinterFace = APIclient.getClient().create(APIinterFace.Flay_getUserFriendList.class);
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

                            if (!array_friend_list.isEmpty()) {
                                array_friend_list.clear();
                            }

                            if (status == 1) {

                                JSONArray Friend_List = jsonObject.getJSONArray("Friend_List");
                                for (int i = 0; i < Friend_List.length(); i++) {
                                    JSONObject object = Friend_List.getJSONObject(i);
                                    ModelFriend model = new ModelFriend();
                                    model.setFriend_id(object.getString("User_Id"));
                                    model.setFriend_image(object.getString("Image"));
                                    model.setFriend_name(object.getString("Name"));
                                    model.setFriend_city(object.getString("City"));
                                    model.setFriend_mobile_number(object.getString("Mobile_No"));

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
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            });

        }
    }


}
