/*
 * Shows, for the signed-in user, a list of dates, each with the users who viewed the account on
 * that date. onCreate binds the views, wires the back arrow, then requests the list from the
 * server asynchronously. The response is parsed into ModelAccountView entries kept in
 * array_account_view, and setAdpter either attaches a new adapter over that list or shows the
 * no-data text. A progress dialog covers the request from the call until the response or the
 * failure arrives. Both the back arrow and the hardware back key leave through closeScreen, so the
 * same exit animation plays either way.
 */
package com.quariro.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.app.adapter.Account_View_list_Adpter;
import com.quariro.app.model.ModelAccountView;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountViewActivity extends Activity {

    private String TAG = "FLAY_ACCOUNT_VIEW";
    Activity activity;
    private TextView txtTitle, txtNoData;
    private ImageView imgBack;
    private RecyclerView recyclerViewAccountView;
    /**
     * Owned by this activity and refilled in place by each response, then handed to a new adapter
     * in setAdpter.
     */
    private ArrayList<ModelAccountView> array_account_view = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_view);
        activity = this;
        initView();
        onclickListner();
        // Must come after initView, because the response handler calls setAdpter, which touches
        // txtNoData and the RecyclerView found there.
        getAccountViewList();
    }

    private void initView() {
        txtTitle = findViewById(R.id.textViewTitle);
        imgBack = findViewById(R.id.imageViewBack);
        txtNoData = findViewById(R.id.textViewNodataFound);
        recyclerViewAccountView = findViewById(R.id.recyclerViewAccountView);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewAccountView.setLayoutManager(llm);

        txtTitle.setText("Account View");
    }

    private void onclickListner() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScreen();
            }
        });
    }

    /**
     * The transition is set right after finish so that it applies to this screen's exit.
     */
    private void closeScreen() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    /**
     * An empty list hides the RecyclerView and shows the no-data text; in that branch any adapter
     * attached earlier stays in place but is hidden.
     */
    private void setAdpter() {
        if (array_account_view.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            recyclerViewAccountView.setVisibility(View.VISIBLE);
            recyclerViewAccountView.setAdapter(new Account_View_list_Adpter(activity, array_account_view));
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            recyclerViewAccountView.setVisibility(View.GONE);
        }
    }

    /**
     * Without a connection only a dialog is shown: no request is made and setAdpter is not called.
     */
    private void getAccountViewList() {
        if (FlayUtil.checkConnection(activity)) {
            FlayUtil.ShowProgressDialog(activity, false);

            APIinterFace.Flay_getAccountView flay_getAccountView = APIclient.getClient().create(APIinterFace.Flay_getAccountView.class);
            // The request is keyed by the user id held in MainActivity.currentUser.
            Call<ResponseBody> responseBodyCall = flay_getAccountView.responce(MainActivity.currentUser.getUserid());
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        FlayUtil.DismissProgressDialog();
                        String result = response.body().string();
                        if (result != null) {
                            Log.e(TAG, result);
                            JSONObject object = new JSONObject(result);
                            // Clearing happens before the Success check, so a reply with Success
                            // other than 1 leaves the list empty and setAdpter shows the no-data
                            // text.
                            array_account_view.clear();
                            if (object.getInt("Success") == 1) {
                                JSONArray array = object.getJSONArray("Account_View");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    // Each date entry carries its own user array; for example, an
                                    // entry with two objects under View_User_List yields a model
                                    // whose user list holds two JSON strings.
                                    JSONArray users = obj.getJSONArray("View_User_List");
                                    ArrayList<String> userList = new ArrayList<>();
                                    for (int j = 0; j < users.length(); j++) {
                                        // the adapter reads each entry as a JSON string {"name","id"}
                                        userList.add(users.getJSONObject(j).toString());
                                    }
                                    ModelAccountView model = new ModelAccountView();
                                    model.setViewDate(obj.getString("View_Date"));
                                    model.setViewUserlist(userList);
                                    array_account_view.add(model);
                                }
                            }
                            setAdpter();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        setAdpter();
                    } catch (Exception e) {
                        e.printStackTrace();
                        setAdpter();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    FlayUtil.DismissProgressDialog();
                    setAdpter();
                }
            });
        } else {
            FlayUtil.showInternetConnectionDialog(activity);
        }
    }
}
