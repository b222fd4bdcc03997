/*
 * Shows another user's profile, using the "user_id" and "from" extras of the launching intent. On
 * create it fetches the profile and fills in the name, the gender and city line, and the photo. It
 * then builds a list of ModelDetails rows from the date of birth and the first entry of each
 * interest array, and hands that list to an adapter. It also reports the profile view to the
 * server and does nothing with the reply. The Connect button, hidden when "from" is "connect",
 * sends a connect request from the current user. Tapping the photo opens it full screen using the
 * path saved by the profile fetch. All three requests check connectivity first and run
 * asynchronously through Retrofit.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quariro.app.adapter.User_details_simple_list_Adpter;
import com.quariro.app.model.ModelDetails;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Friend_profile_Activity extends Activity {

    Activity activity;
    private TextView txtTitle;
    private ImageView imgBack;
    private Button btnConnect;
    private TextView txtname, txtgender, txtcity;
    private CircleImageView profile_pic;
    private RecyclerView recyclerView;
    private ScrollView scrollView;
    /**
     * arrayList collects the detail rows in display order and is created once in initView.
     */
    private ArrayList<ModelDetails> arrayList;
    private String user_id = "";
    private String from = "";
    /**
     * str_image_path stays "" until the profile reply sets it. The photo tap reads it, so a tap
     * before the reply passes "".
     */
    private String str_image_path = "";
    private String str_dob = "";

    // LOG TAG
    private String TAG = "FLAY_FRIEND_PROFILE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_profile);
        activity = this;
        // getStringExtra returns null when an extra is missing. A null user_id is handled in
        // initView, but "from" must be supplied because initView calls equals on it.
        user_id = getIntent().getStringExtra("user_id");
        from = getIntent().getStringExtra("from");
        initView();
        onClickListner();
    }

    /* On Click Listner */
    private void onClickListner() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request targets the user whose profile is shown. Each tap sends a new
                // request, since the button is not disabled afterwards.
                connectToFriend(user_id);
            }
        });

        profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity,FullscreenActivity.class);
                // The full-screen screen receives the path under the key "imgPath", which may
                // still be "" if the profile has not loaded.
                intent.putExtra("imgPath",str_image_path);
                startActivity(intent);
            }
        });

    }

    /* Close current screen */
    private void closeScreen() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
    }

    /* Init view */
    private void initView() {
        txtTitle = findViewById(R.id.textViewTitle);
        imgBack = findViewById(R.id.imageViewBack);
        btnConnect = findViewById(R.id.buttonConnect);
        txtname = findViewById(R.id.textViewName);
        txtgender = findViewById(R.id.txtGender);
        txtcity = findViewById(R.id.textViewCity);
        profile_pic = findViewById(R.id.freind_profile_image);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Focus and nested scrolling are turned off so the list scrolls with the surrounding
        // layout instead of on its own.
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        txtTitle.setText("View Profile");
        // The list is never cleared; setUpDataForUser appends to it and is called only once from
        // here.
        arrayList = new ArrayList<>();
        // Only the exact value "connect" hides the button; any other value shows it.
        if (from.equals("connect")) {
            btnConnect.setVisibility(View.GONE);
        } else {
            btnConnect.setVisibility(View.VISIBLE);
        }

        // With a null or empty id, neither the profile fetch nor the view report runs, so the
        // screen shows only its title and the Connect button state.
        if (user_id != null && !user_id.equals("")) {
            setUpDataForUser(user_id);

            // Record the profile view
            addAccountView(user_id);

        }
    }

    /* Set the Adapter */
    private void setAdpter() {

        // With no rows, no adapter is attached and the list area stays blank.
        if (arrayList.size() > 0) {

            User_details_simple_list_Adpter adpter = new User_details_simple_list_Adpter(activity, arrayList);
            recyclerView.setAdapter(adpter);
        }

    }

    /* Get user data for all profile details */
    private void setUpDataForUser(String forUserId) {

        if (FlayUtil.checkConnection(activity)) {

            // The progress dialog is dismissed in the image branch of a successful reply, in the
            // Success-not-1 branch, in both catch blocks and in onFailure.
            FlayUtil.ShowProgressDialog(activity, false);

            APIinterFace.Flay_getSingleUserProfile flay_getSingleUserProfile = APIclient.getClient().create(APIinterFace.Flay_getSingleUserProfile.class);

            Call<ResponseBody> responseBodyCall = flay_getSingleUserProfile.responce(forUserId);
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        String result = response.body().string();

                        if (result != null) {

                            Log.e(TAG, result);
                            JSONObject jsonObject = new JSONObject(result);
                            int success = jsonObject.getInt("Success");
                            if (success == 1) {

                                String full_name = jsonObject.getString("Name");
                                String city_name = jsonObject.getString("City");
                                String gender = jsonObject.getString("Gender");
                                // The image path is kept in the field so that the photo tap
                                // listener can pass it on.
                                str_image_path = jsonObject.getString("Image");

                                // set image
                                if (!str_image_path.equals("") && !str_image_path.equals("null")) {

                                    // org.json's getString turns a JSON null into the text "null",
                                    // so both "" and "null" fall through to the default avatar.
                                    // The placeholder shows while Glide loads, and the disk cache
                                    // strategy comes from FlayConstant.
                                    Glide.with(activity).load(str_image_path).placeholder(R.drawable.ic_avatar).dontAnimate().diskCacheStrategy(FlayConstant.GLIDE_DISKCACHSTRATGY).into(profile_pic);
                                    FlayUtil.DismissProgressDialog();
                                } else {
                                    profile_pic.setImageResource(R.drawable.ic_avatar);
                                    FlayUtil.DismissProgressDialog();
                                }

                                // Gender and city share one line, for example "Female |
                                // Springfield"; the city has no view of its own.
                                txtgender.setText(gender + " | " + city_name);
                                txtname.setText(full_name);

                                // Get Dob
                                str_dob = jsonObject.getString("Dob");

                                // get array details
                                JSONArray jsonArrayMovie = jsonObject.getJSONArray("MoviesLists");
                                // getJSONArray throws if a key is missing or is not an array. All
                                // eight arrays are read before any row is added, so such a reply
                                // adds no rows, and the catch dismisses the dialog and shows the
                                // failure message.
                                JSONArray jsonArrayPolitical = jsonObject.getJSONArray("Politicals");
                                JSONArray jsonArrayNews = jsonObject.getJSONArray("NewsList");
                                JSONArray jsonArrayCelibrity = jsonObject.getJSONArray("CelibritiesList");
                                JSONArray jsonArrayHoliday = jsonObject.getJSONArray("HolidaysList");
                                JSONArray jsonArrayWorkplace = jsonObject.getJSONArray("WorkPlaceList");
                                JSONArray jsonArrayRestaurant = jsonObject.getJSONArray("RestaurantList");
                                JSONArray jsonArraySchhol = jsonObject.getJSONArray("SchoolList");

                                // Check date of the birth
                                if (!str_dob.equals("")) {
                                    // The date-of-birth row has an empty id and image, and is
                                    // added only when "Dob" is not "". It is always the first row
                                    // when present.
                                    ModelDetails modelDetails1 = new ModelDetails();
                                    modelDetails1.setItemid("");
                                    modelDetails1.setItemname(str_dob);
                                    modelDetails1.setItemImage("");
                                    modelDetails1.setItemtype("Date of Birth");
                                    arrayList.add(modelDetails1);
                                }

                                // Set movie detail's
                                if (jsonArrayMovie.length() > 0) {
                                    ModelDetails modelDetails = new ModelDetails();
                                    // Only index 0 of each array is used; a reply with three
                                    // movies still yields one "Last Seen Movie" row. Each element
                                    // must have "Id", "Name" and "Image" keys, or the whole reply
                                    // goes to the failure branch.
                                    modelDetails.setItemid(jsonArrayMovie.getJSONObject(0).getString("Id"));
                                    modelDetails.setItemname(jsonArrayMovie.getJSONObject(0).getString("Name"));
                                    modelDetails.setItemImage(jsonArrayMovie.getJSONObject(0).getString("Image"));
                                    modelDetails.setItemtype("Last Seen Movie");
                                    arrayList.add(modelDetails);
                                }


                                // Set Celibrity details
                                if (jsonArrayCelibrity.length() > 0) {
                                    // Rows are added in the order date of birth, movie, celebrity,
                                    // political party, holiday, news channel, restaurant, school,
                                    // workplace. This is the order the adapter receives, not the
                                    // order the arrays were read.
                                    ModelDetails modelDetails = new ModelDetails();
                                    modelDetails.setItemid(jsonArrayCelibrity.getJSONObject(0).getString("Id"));
                                    modelDetails.setItemname(jsonArrayCelibrity.getJSONObject(0).getString("Name"));
                                    modelDetails.setItemImage(jsonArrayCelibrity.getJSONObject(0).getString("Image"));
                                    modelDetails.setItemtype("Celebrity");
                                    arrayList.add(modelDetails);
                                }

                                // Set political details
                                if (jsonArrayPolitical.length() > 0) {
                                    ModelDetails modelDetails = new ModelDetails();
                                    modelDetails.setItemid(jsonArrayPolitical.getJSONObject(0).getString("Id"));
                                    modelDetails.setItemname(jsonArrayPolitical.getJSONObject(0).getString("Name"));
                                    modelDetails.setItemImage(jsonArrayPolitical.getJSONObject(0).getString("Image"));
                                    modelDetails.setItemtype("Political Party");
                                    arrayList.add(modelDetails);
                                }

                                // SEt holiday details
                                if (jsonArrayHoliday.length() > 0) {
                                    ModelDetails modelDetails = new ModelDetails();
                                    modelDetails.setItemid(jsonArrayHoliday.getJSONObject(0).getString("Id"));
                                    modelDetails.setItemname(jsonArrayHoliday.getJSONObject(0).getString("Name"));
                                    modelDetails.setItemImage(jsonArrayHoliday.getJSONObject(0).getString("Image"));
                                    modelDetails.setItemtype("Holiday Destination");
                                    arrayList.add(modelDetails);
                                }

                                // Set news channel
                                if (jsonArrayNews.length() > 0) {
                                    ModelDetails modelDetails = new ModelDetails();
                                    modelDetails.setItemid(jsonArrayNews.getJSONObject(0).getString("Id"));
                                    modelDetails.setItemname(jsonArrayNews.getJSONObject(0).getString("Name"));
                                    modelDetails.setItemImage(jsonArrayNews.getJSONObject(0).getString("Image"));
                                    modelDetails.setItemtype("News Channel");
                                    arrayList.add(modelDetails);
                                }

                                // Set restaurant details
                                if (jsonArrayRestaurant.length() > 0) {
                                    ModelDetails modelDetails = new ModelDetails();
                                    modelDetails.setItemid(jsonArrayRestaurant.getJSONObject(0).getString("Id"));
                                    modelDetails.setItemname(jsonArrayRestaurant.getJSONObject(0).getString("Name"));
                                    modelDetails.setItemImage(jsonArrayRestaurant.getJSONObject(0).getString("Image"));
                                    modelDetails.setItemtype("Restaurant");
                                    arrayList.add(modelDetails);
                                }

                                // Set Schhol details
                                if (jsonArraySchhol.length() > 0) {
                                    ModelDetails modelDetails = new ModelDetails();
                                    modelDetails.setItemid(jsonArraySchhol.getJSONObject(0).getString("Id"));
                                    modelDetails.setItemname(jsonArraySchhol.getJSONObject(0).getString("Name"));
                                    modelDetails.setItemImage(jsonArraySchhol.getJSONObject(0).getString("Image"));
                                    modelDetails.setItemtype("School/University");
                                    arrayList.add(modelDetails);
                                }

                                // set work place
                                if (jsonArrayWorkplace.length() > 0) {
                                    ModelDetails modelDetails = new ModelDetails();
                                    modelDetails.setItemid(jsonArrayWorkplace.getJSONObject(0).getString("Id"));
                                    modelDetails.setItemname(jsonArrayWorkplace.getJSONObject(0).getString("Name"));
                                    modelDetails.setItemImage(jsonArrayWorkplace.getJSONObject(0).getString("Image"));
                                    modelDetails.setItemtype("Workplace");
                                    arrayList.add(modelDetails);
                                }

                                // set Adapter for recycle view
                                setAdpter();

                            } else {
                                // A reply whose "Success" is not 1 shows no profile data, only the
                                // failure message.
                                FlayUtil.DismissProgressDialog();
                                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                            }
                        }

                    } catch (IOException e) {
                        // Both catch blocks dismiss the dialog and show the failure message. Rows
                        // added before the exception stay in arrayList but are never handed to an
                        // adapter.
                        e.printStackTrace();
                        FlayUtil.DismissProgressDialog();
                        FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FlayUtil.DismissProgressDialog();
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

    /**
     * Sends a connect request from MainActivity.currentUser to friendId using
     * FlayConstant.PRM_REQUEST_CONNECT. The outcome is shown only as a dialog, and the button is
     * left unchanged.
     */
    private void connectToFriend(String friendId) {

        if (FlayUtil.checkConnection(activity)) {

            APIinterFace.Flay_sendRequest flay_sendRequest = APIclient.getClient().create(APIinterFace.Flay_sendRequest.class);

            Call<ResponseBody> call = flay_sendRequest.responce(MainActivity.currentUser.getUserid(), friendId, FlayConstant.PRM_REQUEST_CONNECT);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        String result = response.body().string();

                        if (result != null) {

                            Log.e(TAG, result);
                            JSONObject jsonObject = new JSONObject(result);
                            // Only "Success" equal to 1 counts as sent; any other value, a null
                            // body or a parse error shows the failure message.
                            if (jsonObject.getInt("Success") == 1) {
                                FlayUtil.showMessageDialog(activity, "Your connect request successfully sent.");
                            } else {
                                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                            }

                        } else {
                            FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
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

        } else {
            FlayUtil.showInternetConnectionDialog(activity);
        }
    }

    /**
     * Records that the current user viewed this profile, without showing anything. When offline it
     * skips the request with no dialog, and a failed call is ignored.
     */
    private void addAccountView(String freindid) {

        if (FlayUtil.checkConnection(activity)) {

            APIinterFace.Flay_addAccountView flay_addAccountView = APIclient.getClient().create(APIinterFace.Flay_addAccountView.class);

            Call<ResponseBody> call = flay_addAccountView.responce(MainActivity.currentUser.getUserid(), freindid);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        String result = response.body().string();

                        if (result != null) {

                            Log.e(TAG, result);
                            // The reply is parsed and "Success" is read only so that a malformed
                            // reply reaches the catch and is logged; the value itself is
                            // discarded.
                            new JSONObject(result).getInt("Success");

                        }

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
}
