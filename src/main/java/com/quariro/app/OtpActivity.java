/*
 * Runs the OTP step of login: it checks the code the user typed against the code the server
 * returned, and then moves the user on. Binding to OtpReader lets an incoming SMS fill the field
 * through otpReceived. The Go button reads the static STR_OTP_NUMBER, which a successful resend
 * replaces. The screen needs MainActivity.currentUser and LoginActivity's static handler,
 * isFlayUser flag and device token to be set before it opens. Existing users get their push token
 * written to the Firebase database and go to MainActivity, while new users go to ProfileActivity.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.app.Interface.OTPListener;
import com.quariro.app.broadcastService.OtpReader;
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

public class OtpActivity extends Activity implements OTPListener {

    Activity activity;
    private TextView txtTitle,txtResend;
    private ImageView imgBack ;
    private FirebaseAuth firebaseAuth;
    private DatabaseReference firebaseDatabase;
    private EditText edOTPNumber;
    private Button btnGo;
    private String TAG="FLAY_OTP";
    private String str_otp_number="";
    /**
     * Public and static, so the expected code is shared across instances; checkValidation compares
     * against it and each successful LoginToFlay response overwrites it.
     */
    public static String STR_OTP_NUMBER="";
    private Flay_SharedPrefersec mySharedPrefersec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        activity=this;
        // Registers this activity as the OTPListener, passing "FLAYCO" as given; otpReceived is
        // the callback that receives the message text.
        OtpReader.bind(this,"FLAYCO");
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance().getReference();
        mySharedPrefersec=Flay_SharedPrefersec.getInstance(activity);
        initView();
        onclickListner();
    }

    private void initView() {
        txtTitle=findViewById(R.id.textViewTitle);
        imgBack=findViewById(R.id.imageViewBack);
        edOTPNumber=findViewById(R.id.edittextOTPnumber);
        btnGo=findViewById(R.id.buttonGo);
        txtResend=findViewById(R.id.textviewResend);
        txtResend.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        txtTitle.setText("Back");
    }

    private void onclickListner(){
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScreen();
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // User data is copied into shared preferences only after validation passes, so a
                // wrong or short code leaves the stored session untouched.
                if(checkValidation()){

                    //..................... SET USER DATA ON SHARED PREFERS ..................\\
                    mySharedPrefersec.setData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_ID,MainActivity.currentUser.getUserid());
                    mySharedPrefersec.setData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_MOBILE,MainActivity.currentUser.getUserMobileNumber());
                    mySharedPrefersec.setData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_COUNTRY_ID,MainActivity.currentUser.getUserCountryId());
                    mySharedPrefersec.setData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_COUNTRY_CODE,MainActivity.currentUser.getUserCountryCode());

                    changeScreen();
                }
            }
        });

        txtResend.setOnClickListener(new View.OnClickListener() {
            // Resend strips "+" from the country code before sending, so "+91" goes out as "91";
            // on success the new code replaces STR_OTP_NUMBER and the old one stops matching.
            @Override
            public void onClick(View view) {
                //.............................. CALL FOR RESEND OTP ....................................\\
                LoginToFlay(MainActivity.currentUser.getUserMobileNumber(), MainActivity.currentUser.getUserCountryCode().replace("+","").trim(),LoginActivity.str_device_token);
            }
        });
    }

    private void closeScreen(){
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
    }

    @Override
    public void onBackPressed(){
        // closeScreen runs first so its left-slide transition is applied as the activity finishes.
        closeScreen();
        super.onBackPressed();;
    }

    private void changeScreen(){

        // Sends what=0 to LoginActivity's static handler, which must be non-null when Go succeeds.
        Message msg=new Message();
        msg.what=0;
        LoginActivity.handler.sendMessage(msg);

        // isFlayUser is true when the last login response had Is_Profile equal to "Yes".
        if(LoginActivity.isFlayUser){ // FOR FLAY USER
            mySharedPrefersec.setData(FlayConstant.FLAY_LOCAL_DB_TAG_IS_PROFILE_SET,"true");
            updateUserTokenToFirebase();

        }
        else{ // FOR NEW USER
            startActivity(new Intent(activity, ProfileActivity.class));
            activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        }
    }

    private void mainActivityCall(){

        startActivity(new Intent(activity, MainActivity.class));
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    private void updateUserTokenToFirebase(){
        // Requires a signed-in FirebaseAuth user; getCurrentUser() returning null would throw
        // here.
        final String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        final String tkn = FirebaseInstanceId.getInstance().getToken();
        Flay_SharedPrefersec.getInstance(activity).setData("currentUserId",currentUserId);
        // Stores the token at users/<uid>/credentials/token; setValue is asynchronous and
        // mainActivityCall does not wait for it to finish.
        firebaseDatabase.child("users").child(currentUserId).child("credentials").child("token").setValue(tkn);
        mainActivityCall();
    }

    /**
     * Checks run in order and only the first failure shows a dialog: empty input, then fewer than
     * 4 characters, then a mismatch. For example, "123" gets "Please enter valid OTP.", while
     * "1234" against a stored "1234" returns true.
     */
    private boolean checkValidation(){
        boolean isValidate=false;
        str_otp_number=edOTPNumber.getText().toString();

        if(TextUtils.isEmpty(str_otp_number)){
            FlayUtil.showMessageDialog(activity,"Please enter your OTP.");
        }
        else if(str_otp_number.length()<4){
            FlayUtil.showMessageDialog(activity,"Please enter valid OTP.");
        }
        else if(!str_otp_number.equals(STR_OTP_NUMBER)){
            FlayUtil.showMessageDialog(activity,"Invalid OTP.");
        }else{
            isValidate=true;
        }
        return isValidate;
    }

    /**
     * Posts OS mode, mobile, country code and device token through Retrofit without blocking; on
     * Android, Retrofit delivers the callbacks on the main thread, so dialogs can be shown
     * directly.
     */
    private void LoginToFlay(String mobile,String country_code,String qbid) {
        if (FlayUtil.checkConnection(activity)) {
            APIinterFace.Flay_login objLogin = APIclient.getClient().create(APIinterFace.Flay_login.class);
            Call<ResponseBody> call = objLogin.responce(FlayConstant.FLAY_OS_MODE, mobile,country_code, LoginActivity.str_device_token);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // body() is null for an unsuccessful HTTP response; the resulting
                        // exception falls to the generic catch, which shows "Failed".
                        String result=response.body().string();
                        if(result!=null){
                            JSONObject jRootObj = new JSONObject(result);
                            int success=jRootObj.getInt("Success");
                            // Only Success == 1 updates the code, the user id and isFlayUser; any
                            // other value shows "Failed" and keeps the previous code.
                            if(success==1){
                                STR_OTP_NUMBER=jRootObj.getString("Otp");
                                MainActivity.currentUser.setUserid(jRootObj.getString("UserId"));
                                if(jRootObj.getString("Is_Profile").equals("Yes")){
                                    LoginActivity.isFlayUser=true;
                                }else{
                                    LoginActivity.isFlayUser=false;
                                }
                            }
                            else{
                                FlayUtil.showMessageDialog(activity,"Failed");
                            }
                        }
                    }catch (IOException e) {
                        e.printStackTrace();
                    }catch (Exception e) {
                        e.printStackTrace();
                        FlayUtil.showMessageDialog(activity,"Failed");
                    }
                }
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    FlayUtil.showMessageDialog(activity,"Failed");
                }
            });
        } else {
            // Without a connection no request is made and the stored code is unchanged.
            FlayUtil.showInternetConnectionDialog(activity);
        }
    }

    @Override
    public void otpReceived(String messageText) {
        // Removes every non-digit, so "Your code is 4821." becomes "4821"; any other digits in the
        // message are joined into the result as well.
        edOTPNumber.setText(messageText.replaceAll("\\D+",""));
    }
}
