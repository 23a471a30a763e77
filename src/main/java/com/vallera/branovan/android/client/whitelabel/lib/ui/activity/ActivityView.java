/*
 * Interface through which screens reach their hosting activity. It covers progress display,
 * dialogs, navigation, focus and root views, back-stack popping and activity-result registration.
 * Because it extends ActivityResultRegistryOwner, implementers provide the AndroidX registry as
 * well as the separate getActivityResultRegistry2 accessor.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.ActivityResultRegistryOwner;

import app.menu.HeroMenuContract;
import app.navigation.MainView;
import app.sharing.ActivityHost;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ActionBarHelper;

public interface ActivityView extends ActivityHost, ActivityResultRegistryOwner {
    void clearSelection();

    void hideProgress();

    void showProgress(String progress);

    void setRequestedOrientation(int orientation);

    void supportInvalidateOptionsMenu();

    void startActivityForResult(Intent intent, int code);

    MainView getNavigator();

    Context getContext();

    View getRootView();

    boolean isActive();

    void showDialog(HeroMenuContract heroMenu);

    WhiteLabelApplication getApp();

    View getCurrentFocus();

    HeroMenuContract getSession();

    ActionBarHelper getAnalytics();

    boolean popBackStackImmediate();

    ActivityResultRegistry getActivityResultRegistry2();
}
