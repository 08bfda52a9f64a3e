/*
 * Settings screen that saves the dark-mode switch as soon as it changes and opens the premium
 * dialog. The purchase request is answered through this activity's onActivityResult, which hands
 * the answer to a PurchaseManager bound to this activity.
 */
package com.obriria.soundcontroller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.prefs.UserPreferences;

import billing.PurchaseManager;

import dialogs.AlertDialogPremium;

/**
 * Settings: the dark mode, and the way to the premium purchase.
 */
public class PreferencesActivity extends AppCompatActivity {

    /**
     * The store answers this activity, after the premium dialog has closed; this manager records
     * the answer.
     */
    private PurchaseManager purchaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        purchaseManager = new PurchaseManager(this);
        final UserPreferences userPrefs = new UserPreferences(this);
        Switch swDarkMode = findViewById(R.id.swDarkMode);
        // The switch is set before the listener is attached, so restoring the saved state neither
        // rewrites it nor flags a theme refresh.
        swDarkMode.setChecked(userPrefs.isDarkModeEnabled());
        swDarkMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userPrefs.setDarkModeEnabled(isChecked);
                // Marks the main screen's theme as out of date after every toggle.
                MainActivity.needsThemeRefresh = true;
            }
        });
        findViewById(R.id.btnPremium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialogPremium().show(getFragmentManager(), "");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1001 belongs to the manager, which records the purchase and returns true;
        // any other code goes to the superclass so other results are still delivered.
        if (!purchaseManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the manager's activity reference, so a later productPurchase call starts nothing
        // on a destroyed screen.
        purchaseManager.onDestroy();
        super.onDestroy();
    }
}
