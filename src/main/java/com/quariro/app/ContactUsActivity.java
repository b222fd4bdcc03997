/*
 * Contact screen with a title, a back button and a button that opens a mail composer addressed to
 * FLAY_SUPPORT_EMAIL with a preset subject.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactUsActivity extends Activity {

    // Flay support mailbox (placeholder address: replace with the real one)
    private static final String FLAY_SUPPORT_EMAIL = "support@flay.example";

    Activity activity;
    private TextView txtTitle;
    private ImageView imgBack;
    private Button btnEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        activity = this;
        initView();
        onclickListner();
    }

    private void initView() {
        txtTitle = findViewById(R.id.textViewTitle);
        imgBack = findViewById(R.id.imageViewBack);
        btnEmail = findViewById(R.id.buttonEmail);

        txtTitle.setText("Contact Us");
    }

    private void onclickListner() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScreen();
            }
        });

        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail();
            }
        });
    }

    /**
     * Opens the user's mail app addressed to Flay support.
     */
    private void sendEmail() {
        // ACTION_SENDTO with a mailto: URI limits the targets to mail apps, and the chooser lets
        // the user pick one each time instead of using a saved default.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FLAY_SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Flay support");
        startActivity(Intent.createChooser(intent, "Contact Flay"));
    }

    /**
     * overridePendingTransition right after finish() swaps the default exit animation for the
     * slide animations.
     */
    private void closeScreen() {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }
}
