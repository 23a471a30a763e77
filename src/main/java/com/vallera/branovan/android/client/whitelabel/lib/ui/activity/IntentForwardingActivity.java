package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the main activity fresh and sends it the link this activity was opened with.
 */
public class IntentForwardingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_VIEW, getIntent().getData(), this, WhiteLabelMainActivity.class);
        startActivity(intent);
        finish();
    }
}
