/*
 * Shows a non-cancellable styled dialog under the fixed tag dialogTagPrefix, first removing any
 * fragment still attached under that tag. Title, text, button labels and a style number travel in
 * the fragment's arguments.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.imotaxi.australia.R;

import app.ui.StyledDialogFragment;

import java.lang.ref.WeakReference;

public final class ShowGenericDialogTask implements Runnable
{
  public final DialogManager host;
  public final LoadCallback listener;
  public final String title;
  public final String text;
  public final String negativeButton;
  public final String positiveButton;

  public ShowGenericDialogTask (DialogManager host, LoadCallback listener, String title, String text, String negativeButton, String positiveButton)
  {
    this.host = host;
    this.listener = listener;
    this.title = title;
    this.text = text;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @Override
  public final void run ()
  {
    androidx.fragment.app.FragmentTransaction transaction = host.fragmentManager.beginTransaction();
    String tag = DialogManager.dialogTagPrefix;
    // Replace a generic dialog that is still attached
    Fragment previous = host.fragmentManager.findFragmentByTag(tag);
    if (previous != null) {
      transaction.remove(previous);
    }
    transaction.addToBackStack(tag);
    // generic_dialog_style_num is read from resources on each show and passed as the "style"
    // argument.
    int style = host.application.getResources().getInteger(R.integer.generic_dialog_style_num);
    StyledDialogFragment dialogFragment = new StyledDialogFragment();
    // Held weakly, so the callback is lost if nothing else keeps the listener alive.
    dialogFragment.listenerRef = new WeakReference<>(listener);
    Bundle bundle = new Bundle();
    bundle.putString("title", title);
    bundle.putString("text", text);
    bundle.putString("posButton", positiveButton);
    bundle.putString("negButton", negativeButton);
    bundle.putInt("style", style);
    dialogFragment.setArguments(bundle);
    // Not cancellable, so back presses and outside touches do not dismiss it.
    dialogFragment.setCancelable(false);
    dialogFragment.show(host.fragmentManager, tag);
    transaction.commit();
  }
}
