/*
 * Lets the signed-in user delete their account after confirming a one-time code. Confirm checks
 * the mobile number locally, swaps the number field for the code field and asks the server to send
 * a code. The code in the server's reply is stored, and the code the user types, or that
 * otpReceived fills in from an incoming message, must match it before the delete request goes out.
 * After a successful delete, the shared preferences are cleared. One second later this screen
 * finishes and the settings and main screens' static handlers each get a message. Server
 * rejections and network failures are shown through FlayUtil message dialogs.
 */
package com.quariro.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quariro.app.Interface.OTPListener;
import com.quariro.app.broadcastService.OtpReader;
import com.quariro.app.retrofit.APIclient;
import com.quariro.app.retrofit.APIinterFace;
import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;
import com.quariro.app.util.Flay_SharedPrefersec;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteAccountActivity extends Activity implements OTPListener {

    Activity activity;
    private Flay_SharedPrefersec mySharedPrefersec;
    private TextView txtTitle;
    private ImageView imgBack;
    private Button btnConfirm, btnResend, btnDeleteAc;
    private RadioButton radioDeleteAc, radioDeleteMsg;
    /**
     * str_otp holds the server's code, str_user_OTP the typed code, and str_mobile_number the
     * number captured by checkvalidation. Because str_otp starts as "" and a typed code must have
     * at least 4 characters, Delete reports "Invalid OTP." until a send-code reply has arrived.
     */
    private String str_mobile_number = "", str_otp = "", str_user_OTP;
    private EditText edMobileNumber, edOTP;

    // LOG TAG
    private String TAG = "FLAY_DELETE_AC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        activity = this;
        // Registers this activity, which implements OTPListener, with OtpReader; otpReceived below
        // is the callback that writes into the code field. The second argument is passed as given.
        OtpReader.bind(DeleteAccountActivity.this, "FLAYCO");
        // The preferences instance is kept so that deleteUserAccount can clear it after the server
        // confirms.
        mySharedPrefersec = Flay_SharedPrefersec.getInstance(activity);
        initView();
        onclickListner();
    }


    /* Initialize the view object */
    private void initView() {
        txtTitle = findViewById(R.id.textViewTitle);
        imgBack = findViewById(R.id.imageViewBack);
        btnConfirm = findViewById(R.id.buttonConfirm);
        btnResend = findViewById(R.id.buttonResend);
        btnDeleteAc = findViewById(R.id.buttonDeleteAc);
        radioDeleteAc = findViewById(R.id.radioDeleteAc);
        radioDeleteMsg = findViewById(R.id.radioDeleteMsg);
        edMobileNumber = findViewById(R.id.edittextMobile);
        edOTP = findViewById(R.id.edittextOtp);
        txtTitle.setText("Delete your account");
    }

    /* Set on click listner */
    private void onclickListner() {

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                closeScreen();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // checkvalidation must run first because it fills str_mobile_number, which sendOTP
                // reads. The number field is hidden afterwards, so later resends reuse the number
                // captured here.
                if (checkvalidation()) {
                    btnConfirm.setVisibility(View.GONE);
                    btnDeleteAc.setVisibility(View.VISIBLE);
                    btnResend.setVisibility(View.VISIBLE);
                    edMobileNumber.setVisibility(View.GONE);
                    edOTP.setVisibility(View.VISIBLE);
                    sendOTP(str_mobile_number);
                }
            }
        });

        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each reply overwrites str_otp, so only the code from the latest successful
                // request will match.
                sendOTP(str_mobile_number);
            }
        });

        btnDeleteAc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // checkOTPValidation also stores the typed text in str_user_OTP, which the
                // comparison on the next line reads, so this order matters.
                if (checkOTPValidation()) {

                    // The match is checked on the device against the stored server code. If
                    // neither radio button is checked, nothing happens.
                    if (str_otp.equals(str_user_OTP)) {

                        // Initialize the delete Account
                        if (radioDeleteAc.isChecked()) {
                            // Delete user Account
                            deleteUserAccount(FlayConstant.PRM_DELETE_ACCOUNT);
                        } else if (radioDeleteMsg.isChecked()) {
                            // Delete message
                        }
                    } else {
                        FlayUtil.showMessageDialog(activity, "Invalid OTP.");
                    }
                }
            }
        });
    }

    /* OTP number Validation */
    private boolean checkOTPValidation() {

        boolean flag = false;

        str_user_OTP = edOTP.getText().toString();
        // Only emptiness and length are checked. For example, "12" gets the invalid dialog, while
        // "1234" or any longer text passes, digits or not.
        if (str_user_OTP.equals("")) {

            FlayUtil.showMessageDialog(activity, "Please enter your OTP number.");
        } else if (str_user_OTP.length() < 4) {

            FlayUtil.showMessageDialog(activity, "Invalid OTP number.");
        } else {
            flag = true;
        }
        return flag;
    }


    /* Mobile number validation */
    private boolean checkvalidation() {

        boolean flag = false;

        // For example, "98765" (5 characters) is rejected, and any text of 10 or more characters
        // is accepted. The text is stored even when it fails, but sendOTP only runs after it
        // passes.
        str_mobile_number = edMobileNumber.getText().toString();
        if (str_mobile_number.equals("")) {

            FlayUtil.showMessageDialog(activity, "Please enter your mobile number.");
        } else if (str_mobile_number.length() < 10) {
            FlayUtil.showMessageDialog(activity, "Invalid mobile number.");
        } else {
            flag = true;
        }
        return flag;
    }

    /* Close current screen */
    private void closeScreen() {
        finish();
        // The slide animation is applied straight after finish so that it plays as this screen
        // exits.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
    }

    /* Send OTP number to user */
    private void sendOTP(String mobilenumber) {

        if (FlayUtil.checkConnection(activity)) {

            APIinterFace.Flay_sendOTP flay_sendOTP = APIclient.getClient().create(APIinterFace.Flay_sendOTP.class);
            // The user id and country code come from MainActivity.currentUser, so that object must
            // be set before this screen opens.
            Call<ResponseBody> responseBodyCall = flay_sendOTP.responce(MainActivity.currentUser.getUserid(), mobilenumber, MainActivity.currentUser.getUserCountryCode());

            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        // Retrofit gives a null body for unsuccessful HTTP responses; the
                        // resulting exception lands in the generic catch, which shows the failure
                        // dialog.
                        String result = response.body().string();
                        if (result != null) {

                            JSONObject jsonObject = new JSONObject(result);
                            // Only "Success" equal to 1 stores the "Otp" value. Any other value
                            // keeps the previous code and shows the failure dialog.
                            if (jsonObject.getInt("Success") == 1) {
                                str_otp = jsonObject.getString("Otp");
                            } else {
                                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                            }
                        }
                    } catch (IOException e) {
                        // An error while reading the body is only logged; no dialog is shown.
                        e.printStackTrace();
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

    /* Delete user Account */
    private void deleteUserAccount(final String type) {

        if (FlayUtil.checkConnection(activity)) {

            APIinterFace.Flay_deleteUserAccount flay_deleteUserAccount = APIclient.getClient().create(APIinterFace.Flay_deleteUserAccount.class);
            // The type string comes from the caller, which is always
            // FlayConstant.PRM_DELETE_ACCOUNT in this class.
            Call<ResponseBody> responseBodyCall = flay_deleteUserAccount.responce(MainActivity.currentUser.getUserid(), type);
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        String result = response.body().string();
                        if (result != null) {

                            Log.e(TAG, result);
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("Success") == 1) {
                                // User account has been deleted.
                                Toast.makeText(activity, "Your account has been deleted successfully from Flay.", Toast.LENGTH_SHORT).show();

                                // Local preferences are cleared at once, before the delayed close,
                                // so they are gone even if the screen is left during the wait.
                                mySharedPrefersec.clearAll();
                                // This Handler uses the looper of the thread running the callback,
                                // and Retrofit delivers callbacks on the Android main thread. The
                                // code waits 1000 ms before finishing.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        // A separate Message is built for each handler because one
                                        // Message object cannot be queued twice. Both static
                                        // handlers must already be set by their screens.
                                        Message message = new Message();
                                        message.what = 999;
                                        SettingActivity.handler.sendMessage(message);

                                        Message message1 = new Message();
                                        message1.what = 999;
                                        MainActivity.handler.sendMessage(message1);
                                    }
                                }, 1000);
                            } else {
                                FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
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

    @Override
    public void otpReceived(String messageText) {

        // Removes every run of non-digits and keeps all the digits. For example, "Code 4821 for
        // login" becomes "4821", but "Code 4821 valid 10 min" becomes "482110".
        edOTP.setText(messageText.replaceAll("\\D+", ""));
    }
}
