/*
 * Lets the user pick a city in the country code stored in shared preferences, and returns the
 * choice to the calling screen as an activity result. onCreate installs the static handler, binds
 * the views, then fetches the cities for that country into array_city_list. setAdpter wraps that
 * list in a City_list_Adpter, and the search box passes each change of its text to the adapter's
 * filter. When a row is picked, message 111 arrives on the handler, which reads the adapter's
 * selected city, sets RESULT_OK with "city" and "city_id" extras and closes the screen.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.app.adapter.City_list_Adpter;
import com.quariro.app.model.ModelCity;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;
import com.quariro.app.util.Flay_SharedPrefersec;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CitySelectionActivity extends Activity {

    private String TAG = "FLAY_CITY";
    Activity activity;
    // message 111: a city row was picked (City_list_Adpter); never null, Country_list_Adpter sends to it too
    public static Handler handler = new Handler(Looper.getMainLooper());

    private TextView txtTitle, txtNoData;
    private ImageView imgBack;
    private EditText edSearch;
    private RecyclerView recyclerViewCity;
    private City_list_Adpter adpter;
    private ArrayList<ModelCity> array_city_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selection);
        activity = this;

        // Replaces the static handler with one tied to this instance; created on the main thread
        // in onCreate, it delivers messages on the main looper.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The adapter is null until a non-empty list has loaded, and its selected city is
                // null until a row is picked, so a 111 arriving earlier does nothing.
                if (msg.what == 111 && adpter != null && adpter.getSelected_city() != null) {
                    ModelCity city = adpter.getSelected_city();
                    Intent intent = new Intent();
                    intent.putExtra("city", city.getCity_name());
                    intent.putExtra("city_id", city.getCity_id());
                    setResult(RESULT_OK, intent);
                    closeScreen();
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });

        initView();
        onclickListner();
        // The country code comes from the stored user data under
        // FLAY_LOCAL_DB_TAG_USER_COUNTRY_CODE.
        getCityList(Flay_SharedPrefersec.getInstance(activity).getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_COUNTRY_CODE));
    }

    private void initView() {
        txtTitle = findViewById(R.id.textViewTitle);
        imgBack = findViewById(R.id.imageViewBack);
        edSearch = findViewById(R.id.edittextSearch);
        txtNoData = findViewById(R.id.textViewNodataFound);
        recyclerViewCity = findViewById(R.id.recyclerViewCitylist);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewCity.setLayoutManager(llm);

        txtTitle.setText("Select City");
    }

    private void onclickListner() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScreen();
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing before the list has loaded filters nothing here, but setAdpter applies
                // the current search text once the adapter exists.
                if (adpter != null) {
                    adpter.filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void closeScreen() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    /**
     * Each load builds a fresh adapter, so any filter applied to the old one is lost; re-applying
     * the search text keeps the view consistent, e.g. text "Pa" typed during loading still narrows
     * the list when it arrives.
     */
    private void setAdpter() {
        if (array_city_list.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            recyclerViewCity.setVisibility(View.VISIBLE);
            adpter = new City_list_Adpter(activity, array_city_list);
            recyclerViewCity.setAdapter(adpter);
            if (edSearch.getText().length() > 0) {
                adpter.filter(edSearch.getText().toString());
            }
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            recyclerViewCity.setVisibility(View.GONE);
        }
    }

    private void getCityList(String country_code) {
        if (FlayUtil.checkConnection(activity)) {
            FlayUtil.ShowProgressDialog(activity, false);

            APIinterFace.Flay_getCity flay_getCity = APIclient.getClient().create(APIinterFace.Flay_getCity.class);
            Call<ResponseBody> responseBodyCall = flay_getCity.responce(country_code);
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        FlayUtil.DismissProgressDialog();
                        String result = response.body().string();
                        if (result != null) {
                            Log.e(TAG, result);
                            JSONObject object = new JSONObject(result);
                            // The list is cleared only when Success is 1, so another value keeps
                            // the previous cities, and on a first load setAdpter then shows the
                            // no-data text.
                            if (object.getInt("Success") == 1) {
                                JSONArray array = object.getJSONArray("City_List");
                                array_city_list.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    ModelCity model = new ModelCity();
                                    model.setCity_id(obj.getString("City_Id"));
                                    model.setCity_name(obj.getString("City_Name"));
                                    array_city_list.add(model);
                                }
                            }
                            setAdpter();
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
                    setAdpter();
                }
            });
        } else {
            FlayUtil.showInternetConnectionDialog(activity);
        }
    }
}
