/*
 * Used as a dialog's cancel callback: in lower-dialog display mode it removes the dialog, then
 * makes the main fragment's view visible and important for accessibility again and resets the
 * session's accessibility importance to 0.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

public final class ReturnToMainFragment implements FragmentTagCallback
{
  public final DialogManager host;

  public ReturnToMainFragment (DialogManager host)
  {
    this.host = host;
  }

  @Override
  public void handleResult (String result) {
    // The result is passed to removeDialog as the dialog's identifier; other display types skip
    // removal and only restore the main view.
    if (host.displayType.equalsIgnoreCase("lower_dialog")) {
      host.removeDialog(result);
    }
    final WhiteLabelMainActivity activity = host.activity;
    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    final View activityView = fragment == null ? null : fragment.getView();
    if (activityView != null) {
      activityView.setVisibility(View.VISIBLE);
    }

    if (activityView != null) {
      activityView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    activity.getSession().setAccessibilityImportance(0);
  }
}
