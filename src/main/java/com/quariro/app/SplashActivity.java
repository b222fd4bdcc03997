/*
 * Routes app launch to the right first screen. On creation it puts the Firebase device token into
 * LoginActivity's static field, reads saved user fields from the preference store, and chooses
 * between the main screen and the introduction screen. A non-empty stored mobile number counts as
 * logged in, so the stored values are copied onto MainActivity's shared current user. Only the
 * main screen receives the launching intent's notification type.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.Flay_SharedPrefersec;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

public class SplashActivity extends Activity
{

	private FirebaseAuth firebaseAuth;
	/**
	 * Static, so other screens can read the login result after this activity has finished.
	 */
	public static boolean isUserLoggedIn=false;
	String user_id="",user_country_code="",user_country_id="",user_mobile_number="",isProfileset="";
	Activity activity;
	public static Handler handler;
	private String TAG="FIREBASE";
	private Flay_SharedPrefersec sharedPrefersec;
	private String notificationType="";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		activity=this;
		firebaseAuth=FirebaseAuth.getInstance();
		LoginActivity.str_device_token= FirebaseInstanceId.getInstance().getToken();
		sharedPrefersec=Flay_SharedPrefersec.getInstance(activity);
		notificationType=getIntent().getStringExtra("notificationType");

		createSession();

	}

	private void createSession()
	{
		user_id=sharedPrefersec.getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_ID);
		user_country_code=sharedPrefersec.getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_COUNTRY_CODE);
		user_country_id=sharedPrefersec.getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_COUNTRY_ID);
		user_mobile_number=sharedPrefersec.getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_MOBILE);
		user_mobile_number=sharedPrefersec.getData(FlayConstant.FLAY_LOCAL_DB_TAG_USER_MOBILE);
		isProfileset=sharedPrefersec.getData(FlayConstant.FLAY_LOCAL_DB_TAG_IS_PROFILE_SET);


		// Only the mobile number decides login. The user id and country fields are copied even
		// when they are null or empty.
		if (user_mobile_number!=null&&!user_mobile_number.equals(""))
		{
			MainActivity.currentUser.setUserid(user_id);
			MainActivity.currentUser.setUserMobileNumber(user_mobile_number);
			MainActivity.currentUser.setUserCountryCode(user_country_code);
			MainActivity.currentUser.setUserCountryId(user_country_id);
			isUserLoggedIn=true;
			loadMainApplication();
		}
		else
		{
			isUserLoggedIn=false;
			loadIntroductionPage();
		}
	}
	private void loadIntroductionPage() {
		// Finishing keeps the splash screen off the back stack, so pressing Back on the next
		// screen does not return here.
		finish();
		startActivity(new Intent(activity, Introduction.class));
	}
	private void loadMainApplication() {
		finish();
		Intent intent=new Intent(activity, MainActivity.class);
		intent.putExtra("notificationType",notificationType);
		startActivity(intent);
	}
}
