/*
 * Shows the privacy policy on first launch; when the user taps accept, the acceptance is saved and
 * the main screen opens. Later launches read the saved flag and go straight on without setting any
 * layout.
 */
package com.obriria.soundcontroller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.prefs.UserPreferences;

/**
 * The launcher: shows the privacy policy until the user accepts it, then goes on to the main
 * screen.
 */
public class PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UserPreferences userPrefs = new UserPreferences(this);
        if (userPrefs.isPolicyAccepted()) {
            openMain();
            // Returning here keeps the policy layout from being set on an activity that is already
            // finishing.
            return;
        }
        setContentView(R.layout.activity_policy);
        findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPrefs.setPolicyAccepted(true);
                openMain();
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the policy screen off the back stack, so Back from the main screen does
        // not return to it.
        finish();
    }
}
