/*
 * Shows an invite screen that lets the user share a plain-text invite message or skip ahead to the
 * main screen. The isInvited flag survives recreation through the saved-state bundle, so the skip
 * label stays "Done" after a rotation. One shared listener handles both clickable views by
 * checking their ids.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class InviteFriendsActivity extends AppCompatActivity {
    Activity activity;
    Button btn_invite;
    TextView txtSkip, txtDone;
    boolean isInvited;
    TextView textViewTitle;
    private ImageView imgBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        activity = this;
        // False on a first launch; after recreation it takes the value stored in
        // onSaveInstanceState.
        isInvited = savedInstanceState != null && savedInstanceState.getBoolean("isInvited");
        initView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isInvited", isInvited);
    }

    /**
     * Both the invite button and the skip text use this listener; clicks from any other id fall
     * through the switch and do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actInviteFriend_btn_invite:
                    // Set before the chooser opens, so the label reads "Done" even if the user
                    // then cancels the share.
                    isInvited = true;
                    txtSkip.setText("Done");
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "Hey, " +
                                    "\n " +
                                    "\nI just downloaded Flay on my Android, It is a social media application replacing existing social media modules. With Flay, " +
                                    "you can get socializing simple, straight forward, secure around the world." +
                                    "\n" +
                                    "\nGet it now from link - " + "https://invite-link.example/app");

                    shareIntent.setType("text/plain");
                    // createChooser shows the app picker on every share instead of sending
                    // straight to a default app.
                    startActivity(Intent.createChooser(shareIntent, "Share Text"));
                    break;
                case R.id.actInviteFriend_txt_skip:
                    openDashBoardScreen();
                    break;
            }
        }
    };

    private void initView() {
        txtSkip = findViewById(R.id.actInviteFriend_txt_skip);
        imgBack = findViewById(R.id.imageViewBack);
        btn_invite = findViewById(R.id.actInviteFriend_btn_invite);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText("Invite a Friend");
        if (isInvited) {
            txtSkip.setText("Done");
        }

        // The back arrow is hidden, so the user leaves through skip/Done or the system back key.
        imgBack.setVisibility(View.INVISIBLE);
        txtSkip.setVisibility(View.VISIBLE);
        textViewTitle.setGravity(Gravity.CENTER);
        btn_invite.setOnClickListener(onClickListener);
        txtSkip.setOnClickListener(onClickListener);
    }

    /**
     * Sends what=0 to ProfileActivity's static handler, then finishes this screen and opens
     * MainActivity with slide animations, in the same way as InviteFriendActivity.
     */
    private void openDashBoardScreen() {
        Message msg = new Message();
        msg.what = 0;
        ProfileActivity.handler.sendMessage(msg);
        finish();
        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
