package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.vallera.branovan.android.client.whitelabel.lib.utils.ActionBarHelper;

import app.menu.HeroMenuContract;
import app.navigation.MainView;

/**
 * Base of the fragment host: the hero menu that carries the wallet badge, the navigator that shows
 * alerts, and the action bar helper.
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityView {

    public HeroMenuContract getWalletBadge() {
        return getSession();
    }

    public MainView getAlertPresenter() {
        return getNavigator();
    }

    public ActionBarHelper getActionBarHelper() {
        return getAnalytics();
    }
}
