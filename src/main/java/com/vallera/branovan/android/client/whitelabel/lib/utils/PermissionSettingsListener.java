package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

/**
 * Answers a permission-denied alert. The card dialog reports its right button, the settings action,
 * as onFailure: that opens the app's details page in the system settings. The other button only
 * closes the alert.
 */
public final class PermissionSettingsListener implements LoadCallback {
    public final WhiteLabelMainActivity activity;

    public PermissionSettingsListener(WhiteLabelMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        //Do nothing
    }

    @Override
    public void onFailure() {
        Intent appIntent = new Intent();
        appIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(appIntent);
    }
}
