/*
 * Settings screen that finds its views, then wires each entry to an action: opening the unblock,
 * delete-account, requests or contact screens with a slide animation, sharing an app link as plain
 * text, or closing. onCreate must run initView before onclickListner, since the listeners are
 * attached to the fields initView fills. A static Handler, replaced on each onCreate, lets code
 * outside the activity close the latest instance by sending message 999.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.app.util.FlayConstant;

public class SettingActivity extends Activity {

	private TextView txtTitle;
	private ImageView imgBack;
	private TextView txtUnblock, txtInviteFriends, txtDelete, txtRequests, txtContactUs;

	Activity activity;
	/**
	 * Static so other classes can reach it; it holds the callback of the most recently created
	 * instance, so a message closes that instance only.
	 */
	public static Handler handler;// static handler

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		activity = this;
		// Created in onCreate, so it is bound to the main thread's looper and closeScreen runs on
		// the UI thread.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// message 999 closes this screen
				if (msg.what == 999) {
					closeScreen();
				}
				// Returning false lets the Handler's own handleMessage also see the message; with
				// no subclass that default does nothing.
				return false;
			}
		});

		initView();

		// Must follow initView; before it the view fields are null and attaching listeners would
		// throw.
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

		txtUnblock.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(activity, UnblockActivity.class));
				activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});

		txtInviteFriends.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareAppLink();
			}
		});

		txtDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(activity, DeleteAccountActivity.class));
				activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});

		txtRequests.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(activity, RequestsActivity.class));
				activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});

		txtContactUs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(activity, ContactUsActivity.class));
				activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}
		});
	}

	/**
	 * Back to previous screen
	 */
	private void closeScreen() {
		finish();
		// Called right after finish so this pull/push pair replaces the default exit animation.
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
	}

	/**
	 * Share flay application link to your friends.
	 */
	private void shareAppLink() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, \n" + " \nI just downloaded Flay on my Android, It is a social media application replacing existing social media modules. With Flay, you can get socializing simple, straight forward, secure around the world" +
				".\n\n" + "Get it now from link - " + FlayConstant.FLAY_APP_LINK);
		sendIntent.setType("text/plain");
		// Wrapping the intent in a chooser shows the app picker every time instead of going
		// straight to a saved default app.
		startActivity(Intent.createChooser(sendIntent, "Share via"));
	}

	/**
	 * Initialize all controls
	 */
	private void initView() {
		txtTitle = (TextView) findViewById(R.id.textViewTitle);

		imgBack = (ImageView) findViewById(R.id.imageViewBack);

		txtUnblock = (TextView) findViewById(R.id.textviewUnblock);
		txtInviteFriends = (TextView) findViewById(R.id.textviewInviteFriends);
		txtDelete = (TextView) findViewById(R.id.textviewDelete);
		txtRequests = (TextView) findViewById(R.id.textviewRequests);
		txtContactUs = (TextView) findViewById(R.id.textviewContactUs);

		txtTitle.setText("Settings");

	}

}
