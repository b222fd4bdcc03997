/*
 * Collects a name, a gender and a city for the user's profile, sends them to the server, and on
 * success mirrors them into MainActivity.currentUser, shared preferences and the Firebase Realtime
 * Database before opening InviteFriendActivity. Gender is picked in a dialog that writes into
 * txtGender. The city is picked through a started-for-result screen whose extras fill str_city and
 * str_city_id. Save runs checkValidation, then addProfileData. The static handler lets a later
 * screen finish this one with message 0.
 */
package com.quariro.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.app.classes.GalleryAction;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;
import com.quariro.app.util.Flay_SharedPrefersec;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends Activity {

    private String TAG = "FLAY_ADD_PROFILE";
    Activity activity;
    // message 0 closes this screen (sent by the invite step when it opens the dashboard)
    public static Handler handler = new Handler(Looper.getMainLooper());

    private TextView txtTitle, txtGender, txtCity;
    private EditText edName;
    private LinearLayout layoutGender;
    private Button btnSave;
    /**
     * str_name and str_gender are read from the views only in checkValidation, while str_city and
     * str_city_id are set only in onActivityResult, so the city id stays empty until a city has
     * been picked.
     */
    private String str_name = "", str_gender = "", str_city = "", str_city_id = "";
    /**
     * Request code matched in onActivityResult to recognise the city picker's result.
     */
    private int SELECT_CITY = 2;
    private DatabaseReference firebaseDatabase;
    private Flay_SharedPrefersec mySharedPrefersec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        activity = this;
        // Root reference of the Realtime Database; updateDataToFirebase builds child paths from
        // it.
        firebaseDatabase = FirebaseDatabase.getInstance().getReference();
        mySharedPrefersec = Flay_SharedPrefersec.getInstance(activity);

        // Replaces the static handler with one bound to this instance, so message 0 finishes this
        // screen and not an earlier instance.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    finish();
                }
                return false;
            }
        });

        initView();
        onclickListner();
    }

    private void initView() {
        txtTitle = findViewById(R.id.textViewTitle);
        edName = findViewById(R.id.edittextName);
        layoutGender = findViewById(R.id.layoutGender);
        txtGender = findViewById(R.id.textviewGender);
        txtCity = findViewById(R.id.textviewCity);
        btnSave = findViewById(R.id.buttonSave);

        txtTitle.setText("Profile");
    }

    private void onclickListner() {
        layoutGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGenderDialog();
            }
        });

        txtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCitySelectionScreen();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidation()) {
                    // The signed-in Firebase user's uid is sent as the Firebase id; it later keys
                    // this user's node in the database and is stored as currentUserId.
                    addProfileData(str_name, str_gender, str_city_id, FirebaseAuth.getInstance().getCurrentUser().getUid());
                }
            }
        });
    }

    private void openCitySelectionScreen() {
        Intent i = new Intent(GalleryAction.ACTION_PICK_CITY);
        startActivityForResult(i, SELECT_CITY);
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null intent or another request code leaves the chosen city
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == SELECT_CITY && data != null) {
            str_city = data.getStringExtra("city");
            str_city_id = data.getStringExtra("city_id");
            txtCity.setText(str_city);
        }
    }

    public void showGenderDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sets the window animation style of the dialog before its content is set.
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Widget_Material_ListPopupWindow;
        dialog.setContentView(R.layout.dialog_select_gender);

        // Copies the dialog window's current attributes, then stretches the width to the screen
        // and wraps the height to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView txtMale = (TextView) dialog.findViewById(R.id.txtMale);
        TextView txtFemale = (TextView) dialog.findViewById(R.id.txtFemale);

        txtFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gender is kept only as the text of txtGender, and checkValidation reads it
                // back from there, so "Female" or "Male" is the exact value sent.
                txtGender.setText("Female");
                dialog.dismiss();
            }
        });

        txtMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtGender.setText("Male");
                dialog.dismiss();
            }
        });

        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Refreshes the name and gender fields from the views, then requires all three values; for
     * example, a name of only spaces trims to "" and fails.
     */
    private boolean checkValidation() {
        str_name = edName.getText().toString().trim();
        str_gender = txtGender.getText().toString().trim();

        // The city is checked through str_city_id, which only a picker result sets, not through
        // the text shown in txtCity.
        if (TextUtils.isEmpty(str_name) || TextUtils.isEmpty(str_gender) || TextUtils.isEmpty(str_city_id)) {
            FlayUtil.showMessageDialog(activity, "Please fill the detail.");
            return false;
        }
        return true;
    }

    private void addProfileData(final String name, final String gender, final String cityid, final String firebaseId) {
        if (FlayUtil.checkConnection(activity)) {
            FlayUtil.ShowProgressDialog(activity, false);

            APIinterFace.Flay_AddUserProfile flay_addUserProfile = APIclient.getClient().create(APIinterFace.Flay_AddUserProfile.class);
            Call<ResponseBody> responseBodyCall = flay_addUserProfile.responce(MainActivity.currentUser.getUserid(), name, gender, cityid, firebaseId);
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        FlayUtil.DismissProgressDialog();
                        String result = response.body().string();
                        if (result != null) {
                            Log.e(TAG, result);
                            JSONObject object = new JSONObject(result);
                            if (object.getInt("Success") == 1) {
                                // Each field prefers the server's value and falls back to what was
                                // submitted; for example, a reply of just {"Success":1} keeps the
                                // typed name, and the city name falls back to str_city from the
                                // picker.
                                MainActivity.currentUser.setUserFullName(object.optString("Name", name));
                                MainActivity.currentUser.setUserGender(object.optString("Gender", gender));
                                MainActivity.currentUser.setUserCityName(object.optString("City_Name", str_city));
                                MainActivity.currentUser.setUserCityId(object.optString("City_Id", cityid));

                                // Flag stored as the string "true", marking that the profile has
                                // been completed.
                                mySharedPrefersec.setData(FlayConstant.FLAY_LOCAL_DB_TAG_IS_PROFILE_SET, "true");
                                mySharedPrefersec.setData("currentUserId", firebaseId);

                                // The database is written before the invite screen opens, using
                                // the name just stored in currentUser.
                                updateDataToFirebase(firebaseId, MainActivity.currentUser.getUserFullName());
                                openInviteScreen();
                            } else {
                                // Success other than 1 keeps the user on this screen with a
                                // failure message.
                                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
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
                    FlayUtil.DismissProgressDialog();
                    FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                }
            });
        } else {
            FlayUtil.showInternetConnectionDialog(activity);
        }
    }

    private void updateDataToFirebase(String currentUserId, String name) {
        String tkn = FirebaseInstanceId.getInstance().getToken();
        String image = MainActivity.currentUser.getUserImage();

        // Writes under users/<uid>/credentials; each of the four setValue calls is a separate
        // asynchronous write.
        DatabaseReference credentials = firebaseDatabase.child("users").child(currentUserId).child("credentials");
        credentials.child("name").setValue(name);
        credentials.child("flayUserId").setValue(MainActivity.currentUser.getUserid());
        credentials.child("token").setValue(tkn);
        // An empty string is stored when the current user has no image.
        credentials.child("profilePicLink").setValue(image != null ? image : "");
    }

    /**
     * This screen is not finished here; it stays below the invite screen until message 0 reaches
     * its handler.
     */
    private void openInviteScreen() {
        startActivity(new Intent(activity, InviteFriendActivity.class));
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
