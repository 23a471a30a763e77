/*
 * Dialog button listener that takes no action beyond reading UiUtils.INSTANCE; the shared INSTANCE
 * serves any button that needs a listener but no behaviour.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
  public final static NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

  @Override
  public final void onClick (DialogInterface dialog, int i)
  {
    // Reading the field makes sure UiUtils is initialised
    UiUtils state = UiUtils.INSTANCE;
  }
}
