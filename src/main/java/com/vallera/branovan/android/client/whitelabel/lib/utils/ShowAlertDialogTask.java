/*
 * Shows a single-button card dialog in the main activity's lower dialog container unless one with
 * the same identifier is already showing. It takes a fresh tag, records it in the host's
 * dialogTags, adds the transaction to the back stack under that tag, hides the main fragment and
 * wires the listener as the button callback with ReturnToMainFragment as the cancel callback.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.imotaxi.australia.R;

import app.ui.CardDialogFragment;
import timber.log.Timber;

public final class ShowAlertDialogTask implements Runnable
{
  public final DialogManager host;
  public final Refreshable listener;
  public final String title;
  public final String message;
  public final String positiveLabel;
  public final boolean isCancelable;
  public final String identifier;

  public ShowAlertDialogTask (DialogManager host, Refreshable listener, String title, String message, String positiveLabel, boolean isCancelable, String identifier)
  {
    this.host = host;
    this.listener = listener;
    this.title = title;
    this.message = message;
    this.positiveLabel = positiveLabel;
    this.isCancelable = isCancelable;
    this.identifier = identifier;
  }

  @Override
  public final void run ()
  {
    // Locking on the host makes the showing check and the tag registration one step, so two of
    // these tasks running at once cannot both pass the check.
    synchronized (host) {
      if (host.isDialogShowing(identifier, isCancelable)) {
        Timber.w("Already showing, not showing again alert with identifier: %s", new Object[]{identifier});
      } else {
        androidx.fragment.app.FragmentTransaction transaction = host.fragmentManager.beginTransaction();
        // The container's current height goes into the fragment's arguments.
        int height = host.activity.lowerDialogContainer.getHeight();
        String tag = host.nextDialogTag();
        // Only the first dialog on screen gets the dimmed backdrop
        int backdropColor = host.findLowerDialog() == null ? R.color.notification_overlay_backdrop_color
            : R.color.transparent;
        host.dialogTags.add(tag);
        transaction.addToBackStack(tag);
        CardDialogFragment dialogFragment = new CardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CardDialogFragment.SINGLE_BUTTON_TEXT_KEY, positiveLabel);
        bundle.putSerializable(CardDialogFragment.DIALOG_TYPE_KEY, CardDialogFragment.DialogType.SINGLE_CHOICE);
        CardDialogFragment.putArguments(bundle, title, message, isCancelable, height, tag, backdropColor, identifier);
        dialogFragment.setArguments(bundle);
        dialogFragment.callback = listener;
        dialogFragment.cancelCallback = new ReturnToMainFragment(host);
        host.hideMainFragment();
        transaction.add(R.id.act_main_lower_dialog_container, dialogFragment, tag);
        // commitAllowingStateLoss lets the dialog be added even after the activity saved its
        // state, and executePendingTransactions attaches it at once while the lock is still held.
        transaction.commitAllowingStateLoss();
        host.fragmentManager.executePendingTransactions();
      }
    }
  }
}
