/*
 * Collects a mobile number and country code and signs the device in to Firebase Auth with an email
 * address built from that number. It then posts the number, country code and device token to the
 * login API, and opens OtpActivity when an OTP comes back. The Done button, or handler message
 * 111, starts authenticateToFirebase; it falls back to signup when sign-in fails, and both paths
 * end in LoginToFlay. The country list is fetched in onCreate and again on every resume, and it
 * fills the picker dialog. State is shared through MainActivity.currentUser and through static
 * fields on this class and on OtpActivity.
 */
package com.quariro.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.app.adapter.Country_list_Adpter;
import com.quariro.app.classes.RecyclerItemClickListener;
import com.quariro.app.model.ModelCountry;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;
import com.quariro.app.util.Flay_SharedPrefersec;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Activity {

    private Activity activity;
    private String TAG = "FLAY_LOGIN";
    private TextView txtCountryCode;
    private EditText edMobileNumber;
    private Button btnDone;
    /**
     * Filled only by getCountrycode and cleared before each refill, so repeated fetches never
     * duplicate entries. The code label opens the picker only while this list holds at least one
     * entry.
     */
    private ArrayList<ModelCountry> Array_Country_code_list = new ArrayList<>();
    private FirebaseAuth firebaseAuth;

    /**
     * Static, so other classes can read the last token; it is fetched again right before each
     * login call.
     */
    public static String str_device_token = "";
    /**
     * Static, so other screens can post messages to this activity; onCreate replaces it each time
     * it runs.
     */
    public static Handler handler;
    /**
     * Set from the Is_Profile field of each accepted login response; it is true only when that
     * field equals "Yes".
     */
    public static boolean isFlayUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // set to get current activity is LoginActivity
        activity = this;
        firebaseAuth = FirebaseAuth.getInstance();
        // getToken can return null before a token exists; LoginToFlay fetches it again when the
        // value it receives is empty.
        str_device_token = FirebaseInstanceId.getInstance().getToken();

        // Note that a device token was fetched, without printing it
        Log.e(TAG, "Device token loaded");

        // what 0 closes this screen, what 111 starts the login again
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Message 0 is the only way shown here that this screen finishes itself after
                    // the OTP screen has been opened.
                    finish();
                } else if (msg.what == 111) {
                    FlayUtil.ShowProgressDialog(activity, false);
                    // Repeats the Done button path using the number already stored in currentUser,
                    // so it relies on checkValidation having stored one earlier.
                    authenticateToFirebase(MainActivity.currentUser.getUserMobileNumber() + "@gmail.com", "FIREBASE_PASSWORD_PLACEHOLDER");
                }
                return false;
            }
        });

        // initView must run before onclickListner, because the listeners attach to the views that
        // initView looks up.
        initView();
        onclickListner();
    }

    private void initView() {
        txtCountryCode = (TextView) findViewById(R.id.textViewCountryCode);
        edMobileNumber = (EditText) findViewById(R.id.edittextMobilenumber);
        btnDone = (Button) findViewById(R.id.buttonDone);
        // Together with the call in onResume, this means the country list is requested twice when
        // the screen first opens.
        getCountrycode();
    }

    private void onclickListner() {
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidation()) {
                    FlayUtil.hideKeyboard(activity);
                    FlayUtil.ShowProgressDialog(activity, false);
                    authenticateToFirebase(MainActivity.currentUser.getUserMobileNumber() + "@gmail.com", "FIREBASE_PASSWORD_PLACEHOLDER");
                }
            }
        });

        txtCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the country list arrives, or if its fetch failed, tapping the code label
                // does nothing.
                if (Array_Country_code_list.size() > 0)
                    showCountryCodeListDialog();
            }
        });
    }

    /**
     * Sends the login request; opens the OTP screen when the server returns an OTP.
     **/
    private void LoginToFlay(String mobile, String country_code, String firebaseDeviceToken) {
        // Getting firebase device token
        if (TextUtils.isEmpty(firebaseDeviceToken)) {
            firebaseDeviceToken = FirebaseInstanceId.getInstance().getToken();
        }

        // When offline the request is not sent: the connection dialog is shown and the progress
        // dialog opened by the caller is dismissed.
        if (FlayUtil.checkConnection(activity)) {
            APIinterFace.Flay_login flay_login = APIclient.getClient().create(APIinterFace.Flay_login.class);
            Call<ResponseBody> userCAll = flay_login.responce(
                    FlayConstant.FLAY_OS_MODE,
                    mobile,
                    country_code,
                    firebaseDeviceToken
            );
            userCAll.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Retrofit gives a null body for unsuccessful HTTP responses; the
                        // resulting exception lands in the generic catch below, which shows the
                        // failure message.
                        String result = response.body().string();
                        if (result != null) {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only Success 1 is treated as accepted; any other value shows the
                            // server's Message text instead.
                            int success = jsonObject.getInt("Success");
                            if (success == 1) {
                                // The OTP is stored in a static field of OtpActivity for that
                                // screen to read; UserId and the profile flag are saved before the
                                // OTP is checked.
                                OtpActivity.STR_OTP_NUMBER = jsonObject.getString("Otp");
                                MainActivity.currentUser.setUserid(jsonObject.getString("UserId"));
                                if (jsonObject.getString("Is_Profile").equals("Yes")) {
                                    isFlayUser = true;
                                } else {
                                    isFlayUser = false;
                                }

                                // An empty OTP is treated as a rejected number, so the user stays
                                // on this screen.
                                if (!OtpActivity.STR_OTP_NUMBER.equals("")) {
                                    changeScreen();
                                } else {
                                    FlayUtil.DismissProgressDialog();
                                    FlayUtil.showMessageDialog(activity, "Please enter valid mobile number.");
                                }
                            } else {
                                FlayUtil.DismissProgressDialog();
                                FlayUtil.showMessageDialog(activity, jsonObject.getString("Message"));
                            }
                        } else {
                            FlayUtil.DismissProgressDialog();
                        }
                    } catch (IOException e) {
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
                    // On a network failure only the progress dialog is closed; no message is
                    // shown.
                    FlayUtil.DismissProgressDialog();
                }
            });
        } else {
            FlayUtil.showInternetConnectionDialog(activity);
            FlayUtil.DismissProgressDialog();
        }
    }

    /**
     * Signs in to Firebase and then logs in to Flay;
     * creates the Firebase account when sign-in fails.
     */
    private void authenticateToFirebase(String email, String pass) {
        // Runs asynchronously; the progress dialog stays visible until LoginToFlay or signup
        // dismisses it.
        firebaseAuth.signInWithEmailAndPassword(email, pass)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // After a successful sign-in the token is read again, so the login call
                        // sends the newest value available.
                        if (task.isSuccessful()) {
                            str_device_token = FirebaseInstanceId.getInstance().getToken();
                            LoginToFlay(MainActivity.currentUser.getUserMobileNumber(), MainActivity.currentUser.getUserCountryCode().trim(), str_device_token);
                        } else {
                            // Any sign-in failure, whatever its cause, is followed by an attempt
                            // to create an account with the same email and password.
                            signup(email, pass);
                        }
                    }
                });
    }

    /**
     * Creates the Firebase account, stores its uid and then logs in to Flay.
     */
    private void signup(String email, String pass) {
        firebaseAuth.createUserWithEmailAndPassword(email, pass)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        try {
                            if (task.isSuccessful()) {
                                String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                // The new account's uid is saved under the key "currentUserId"
                                // before the login call is made.
                                Flay_SharedPrefersec.getInstance(activity).setData("currentUserId", currentUserId);
                                // The login call is posted with a 500 ms delay instead of running
                                // at once.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        str_device_token = FirebaseInstanceId.getInstance().getToken();
                                        LoginToFlay(MainActivity.currentUser.getUserMobileNumber(), MainActivity.currentUser.getUserCountryCode().trim(), str_device_token);
                                    }
                                }, 500);
                            } else {
                                // A failed account creation closes the progress dialog and only
                                // logs the error; the user sees no message.
                                FlayUtil.DismissProgressDialog();
                                Log.e(TAG, task.getException().getMessage());
                            }

                        } catch (Exception e) {
                            Log.e("Error", e.getMessage());
                        }
                    }
                });
    }

    /**
     * The progress dialog is closed before OtpActivity starts; this activity stays on the back
     * stack until handler message 0 finishes it.
     */
    private void changeScreen() {
        FlayUtil.DismissProgressDialog();
        Intent intent = new Intent(activity, OtpActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    private void getCountrycode() {
        if (FlayUtil.checkConnection(activity)) {
            APIinterFace.Flay_getCountry flay_getCountry = APIclient.getClient().create(APIinterFace.Flay_getCountry.class);
            // The country request is sent with an empty string argument.
            Call<ResponseBody> userCAll = flay_getCountry.responce("");
            userCAll.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String result = response.body().string();
                        if (result != null) {
                            Log.e(TAG, result);
                            JSONObject jsonObject = new JSONObject(result);
                            int success = jsonObject.getInt("Success");
                            if (success == 1) {

                                JSONArray jsonArray = jsonObject.getJSONArray("Country_List");
                                // Clearing here keeps the list in step with the latest response on
                                // every resume.
                                Array_Country_code_list.clear();
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    JSONObject jobj = jsonArray.getJSONObject(k);
                                    ModelCountry data = new ModelCountry();
                                    data.setCountryId(jobj.getString("Country_Id"));
                                    data.setCountryCode(jobj.getString("Country_code"));
                                    data.setCountryName(jobj.getString("Country_Name"));
                                    Array_Country_code_list.add(data);
                                }

                                if (txtCountryCode.getText().length() == 0) { // keeps the code the user picked
                                    // Uses the first country as the default when the label is
                                    // still empty. If Country_List is empty, get(0) throws, the
                                    // catch prints the stack trace and no default is set.
                                    MainActivity.currentUser.setUserCountryCode(Array_Country_code_list.get(0).getCountryCode());
                                    MainActivity.currentUser.setUserCountryId(Array_Country_code_list.get(0).getCountryId());
                                    txtCountryCode.setText("+" + MainActivity.currentUser.getUserCountryCode());
                                }
                                Log.e("CountryCode", "" + MainActivity.currentUser.getUserCountryCode());

                            } else {
                                Log.e(TAG, "Getting success 0 : " + jsonObject.toString());
                            }
                        } else {
                            Log.e(TAG, "Getting result null : " + result);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed country request is ignored, leaving the previous list and label as they
                // were.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } else {
            // Because onResume also calls this method, the connection dialog can appear every time
            // the screen resumes while offline.
            FlayUtil.showInternetConnectionDialog(activity);
        }
    }

    /**
     * Returns false and shows a message only for empty input. Any other text, including spaces, is
     * accepted and stored as the user's number.
     */
    private boolean checkValidation() {
        boolean validate = true;
        String str_mobile_number = edMobileNumber.getText().toString();
        // Because validation has a side effect, the stored number changes only when this check
        // passes.
        if (TextUtils.isEmpty(str_mobile_number)) {
            validate = false;
            FlayUtil.showMessageDialog(activity, "Please enter your contact number.");
        } else {
            MainActivity.currentUser.setUserMobileNumber(str_mobile_number);
        }
        return validate;
    }

    public void showCountryCodeListDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sets the dialog's window animation field to a platform style resource.
        dialog.getWindow().getAttributes().windowAnimations = android.R.style.Widget_Material_ListPopupWindow;
        dialog.setContentView(R.layout.dialog_select_country_code);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // Stretches the dialog to the full screen width while its height follows its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ImageView imgBack = (ImageView) dialog.findViewById(R.id.imgClose);
        RecyclerView recyclerViewCountryCodelist = (RecyclerView) dialog.findViewById(R.id.recyclerViewCountryCodelist);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewCountryCodelist.setLayoutManager(llm);

        // adpater for list
        Country_list_Adpter adpter = new Country_list_Adpter(activity, Array_Country_code_list);
        recyclerViewCountryCodelist.setAdapter(adpter);
        // Item list click listener
        recyclerViewCountryCodelist.addOnItemTouchListener(
                new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        dialog.dismiss();
                        // position indexes Array_Country_code_list directly, so the picker relies
                        // on the adapter showing that list in the same order.
                        MainActivity.currentUser.setUserCountryCode(Array_Country_code_list.get(position).getCountryCode());
                        MainActivity.currentUser.setUserCountryId(Array_Country_code_list.get(position).getCountryId());
                        txtCountryCode.setText("+" + Array_Country_code_list.get(position).getCountryCode());
                    }
                })
        );

        // Back button click listner
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Both calls close the dialog; cancel after dismiss leaves it closed.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the list on every return to this screen. A country picked earlier survives,
        // because the default is applied only while the label is empty.
        getCountrycode();
    }
}
