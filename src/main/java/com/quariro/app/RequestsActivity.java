/*
 * Lets the user choose how new requests are answered: accepted automatically, rejected
 * automatically, or handled manually. onCreate binds the views and wires the listeners.
 * setRequestMode then renders the mode stored in shared preferences, or asks the server for it
 * when none is stored. getUserRequestMode writes the server's answer into those preferences and
 * calls setRequestMode again to show it. The Done buttons send the chosen mode through
 * setUserRequestModetoFlayServer, and on success the mode is fetched again, so the stored values
 * always come from the server's reply and not directly from the user's choice.
 */
package com.quariro.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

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

public class RequestsActivity extends Activity {

	private TextView txtTitle;
	private ImageView imgBack;
	private TextView txtManually, txtAutoMode, txtinfo;
	private LinearLayout layoutAutoMode, layoutManually;
	private RadioButton rdbAccept, rdbReject;
	private CheckBox ChkManually;
	private Button btnDone, btnMDone;

	/**
	 * Log tag used for the raw JSON replies of both server calls.
	 */
	private String TAG = "FLAY_REQUEST_MODE";
	/**
	 * Context handed to the preferences store, the connection check and the dialogs; it is
	 * assigned in onCreate before any of them run.
	 */
	Activity activity;
	private Flay_SharedPrefersec sharedPrefersec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_requests);

		activity = this;

		sharedPrefersec = Flay_SharedPrefersec.getInstance(activity); // Create an object of sharedPrefersec

		// initView must run before onclickListner, because the listeners are attached to the
		// fields it fills. It also calls setRequestMode, which may already start a network fetch.
		initView();

		onclickListner();
	}

	/**
	 * Listen all embedded controls
	 */
	private void onclickListner() {
		imgBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				closeScreen();
			}
		});

		txtManually.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeScreen(false);
			}
		});

		txtAutoMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeScreen(true);
			}
		});

		// auto mode screen done button action
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reject is sent whenever Accept is not checked, including when neither radio
				// button is selected.
				if (rdbAccept.isChecked()) {
					setUserRequestModetoFlayServer(FlayConstant.PRM_REQUEST_MODE_ACCEPT);
				} else {
					setUserRequestModetoFlayServer(FlayConstant.PRM_REQUEST_MODE_REJECT);
				}
			}
		});

		// manually screen done button action
		btnMDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the box is unchecked, nothing is sent and no message is shown.
				if (ChkManually.isChecked()) {
					setUserRequestModetoFlayServer(FlayConstant.PRM_REQUEST_MODE_MANUALLY);
				}
			}
		});
	}

	/**
	 * @param isAuto : auto mode (true) or (false) manually
	 */
	private void changeScreen(boolean isAuto) {
		// The two background colours swap between the branches, so the active tab always looks
		// different from the inactive one.
		if (isAuto) {
			layoutAutoMode.setVisibility(View.VISIBLE);
			layoutManually.setVisibility(View.GONE);
			txtManually.setBackgroundColor(Color.parseColor("#039580"));
			txtAutoMode.setBackgroundColor(Color.parseColor("#017161"));
		} else {

			// The info text shows only while the IS_SET flag is an empty string. In this class
			// that flag is written as "true" only when the server reports an automatic mode.
			if (sharedPrefersec.getData(FlayConstant.FLAY_LOCAL_DB_TAG_REQUEST_MODE_IS_SET).equals("")) {
				txtinfo.setVisibility(View.VISIBLE);
			} else {
				txtinfo.setVisibility(View.GONE);
			}

			layoutAutoMode.setVisibility(View.GONE);
			layoutManually.setVisibility(View.VISIBLE);
			txtManually.setBackgroundColor(Color.parseColor("#017161"));
			txtAutoMode.setBackgroundColor(Color.parseColor("#039580"));
		}
	}

	/**
	 * Initialize all controls
	 */
	private void initView() {
		txtTitle = (TextView) findViewById(R.id.textViewTitle);

		imgBack = (ImageView) findViewById(R.id.imageViewBack);

		txtTitle.setText("Set response to your new request");

		txtManually = (TextView) findViewById(R.id.textViewManually);
		txtAutoMode = (TextView) findViewById(R.id.textViewAutoMode);
		txtinfo = (TextView) findViewById(R.id.textViewInformation);
		layoutAutoMode = (LinearLayout) findViewById(R.id.layoutAutoMode);
		layoutManually = (LinearLayout) findViewById(R.id.layoutManually);

		rdbAccept = (RadioButton) findViewById(R.id.radioAccept);
		rdbReject = (RadioButton) findViewById(R.id.radioReject);
		ChkManually = (CheckBox) findViewById(R.id.checkboxManually);

		btnDone = (Button) findViewById(R.id.buttonDone);
		btnMDone = (Button) findViewById(R.id.buttonManuallyDone);

		setRequestMode();
	}

	/**
	 * Show the locally stored request mode, or fetch it from the flay server if none is stored.
	 */
	private void setRequestMode() {
		String str_request_mode = sharedPrefersec.getData(FlayConstant.FLAY_LOCAL_DB_TAG_REQUEST_MODE);

		// A null or empty value means nothing is stored yet. The screen then keeps its layout
		// defaults until the asynchronous fetch calls this method again.
		if (str_request_mode == null || str_request_mode.equals("")) {
			getUserRequestMode(); // Get user's request mode from callback api of flay server.
		} else {
			// A stored value that matches neither tag leaves the screen as it is.
			if (str_request_mode.equals(FlayConstant.LOCAL_TAG_MANUALLY)) {
				changeScreen(false);
				ChkManually.setChecked(true);

			} else if (str_request_mode.equals(FlayConstant.LOCAL_TAG_AUTO)) {

				// Clears a tick left over from an earlier manual state, so the hidden manual panel
				// does not keep a stale choice.
				if (ChkManually.isChecked()) {
					ChkManually.setChecked(false);
				}
				String str_auto_mode = sharedPrefersec.getData(FlayConstant.FLAY_LOCAL_DB_TAG_REQUEST_AUTO_MODE);
				// Any value other than the accept tag, the reject tag included, selects the Reject
				// button.
				if (str_auto_mode.equals(FlayConstant.LOCAL_TAG_AUTO_ACCEPT)) {
					rdbAccept.setChecked(true);
				} else {
					rdbReject.setChecked(true);
				}
				changeScreen(true);
			}
		}
	}

	/**
	 * Back to previous screen
	 */
	private void closeScreen() {
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
	}

	/**
	 * Get user's request mode from callback api of flay server.
	 */
	private void getUserRequestMode() {
		if (FlayUtil.checkConnection(activity)) { // Check active internet connection

			APIinterFace.Flay_getUserRequestMode apiService = APIclient.getClient().create(APIinterFace.Flay_getUserRequestMode.class);

			// The user id comes from the static current user in MainActivity, so that user must be
			// set before this screen loads.
			Call<ResponseBody> responce = apiService.responce(MainActivity.currentUser.getUserid());

			// The call runs asynchronously. On Android, Retrofit delivers these callbacks on the
			// main thread, which lets them update views and show dialogs.
			responce.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					try {
						// For a non-2xx status, body() is null. The resulting exception falls into
						// the generic catch below, which shows the failure dialog.
						String result = response.body().string();

						if (result != null) {
							Log.e(TAG, result);

							JSONObject object = new JSONObject(result);

							// A missing or non-integer "Success" key throws a JSONException, which
							// is also caught below. Any value other than 1 counts as failure.
							int isSuccess = object.getInt("Success");
							if (isSuccess == 1) {
								String userMode = object.getString("User_Mode");
								// A manual reply stores only the manual tag and leaves IS_SET
								// untouched. Any other reply sets IS_SET and the auto tag. If that
								// reply is neither accept nor reject, the previously stored auto
								// choice stays as it was.
								if (userMode.equals(FlayConstant.PRM_REQUEST_MODE_MANUALLY)) {
									sharedPrefersec.setData(FlayConstant.FLAY_LOCAL_DB_TAG_REQUEST_MODE, FlayConstant.LOCAL_TAG_MANUALLY);
								} else {
									sharedPrefersec.setData(FlayConstant.FLAY_LOCAL_DB_TAG_REQUEST_MODE_IS_SET, "true");
									if (userMode.equals(FlayConstant.PRM_REQUEST_MODE_ACCEPT)) {
										sharedPrefersec.setData(FlayConstant.FLAY_LOCAL_DB_TAG_REQUEST_AUTO_MODE, FlayConstant.LOCAL_TAG_AUTO_ACCEPT);
									} else if (userMode.equals(FlayConstant.PRM_REQUEST_MODE_REJECT)) {
										sharedPrefersec.setData(FlayConstant.FLAY_LOCAL_DB_TAG_REQUEST_AUTO_MODE, FlayConstant.LOCAL_TAG_AUTO_REJECT);
									}
									sharedPrefersec.setData(FlayConstant.FLAY_LOCAL_DB_TAG_REQUEST_MODE, FlayConstant.LOCAL_TAG_AUTO);
								}
								// The mode is now non-empty, so setRequestMode renders it directly
								// instead of fetching again, which ends the round trip.
								setRequestMode();
							} else {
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
					FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
				}
			});

		} else {
			FlayUtil.showInternetConnectionDialog(activity); // Internet connection alert dialog.
		}
	}

	/**
	 * Set user's request mode to flay server.
	 * 
	 * @param requestMode : Request mode (Accept/Reject/Manually)
	 */
	private void setUserRequestModetoFlayServer(String requestMode) {
		if (FlayUtil.checkConnection(activity)) { // Check active internet connection

			APIinterFace.Flay_setUserRequestMode apiService = APIclient.getClient().create(APIinterFace.Flay_setUserRequestMode.class);

			// requestMode is one of the PRM_REQUEST_MODE constants chosen by the Done handlers.
			Call<ResponseBody> responce = apiService.responce(MainActivity.currentUser.getUserid(), requestMode);

			responce.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					try {
						String result = response.body().string();

						if (result != null) {
							Log.e(TAG, result);

							JSONObject object = new JSONObject(result);

							int isSuccess = object.getInt("Success");
							if (isSuccess == 1) {
								// The mode is fetched again so the local store matches what the
								// server now holds. The success dialog appears at once, before
								// that refetch completes.
								getUserRequestMode();
								FlayUtil.showMessageDialog(activity, "Your request mode successfully set.");
							} else {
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
					FlayUtil.showMessageDialog(activity, FlayConstant.FLAY_FAILED_MESSAGE);
				}
			});

		} else {
			// With no connection, nothing is sent and the stored mode stays unchanged.
			FlayUtil.showInternetConnectionDialog(activity); // Internet connection alert dialog.
		}

	}
}
