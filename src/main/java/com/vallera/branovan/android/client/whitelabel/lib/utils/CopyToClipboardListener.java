/*
 * Copies a fixed string to the system clipboard when clicked and shows a themed confirmation
 * message.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.imotaxi.australia.R;

public final class CopyToClipboardListener implements View.OnClickListener
{
  public final View view;
  public final String text;

  public CopyToClipboardListener (View view, String text)
  {
    this.view = view;
    this.text = text;
  }

  @Override
  public final void onClick (View view)
  {
    // The clicked view passed in is ignored; the view stored at construction supplies the context
    // for both the clipboard service and the message.
    View targetView = this.view;
    String copiedText = text;
    Context context = targetView.getContext();
    // Without a context nothing is copied and no message is shown; the text serves as both the
    // clip label and its content.
    if (context != null) {
      ((ClipboardManager) targetView.getContext().getSystemService(Context.CLIPBOARD_SERVICE))
          .setPrimaryClip(ClipData.newPlainText(copiedText, copiedText));
      UiUtils.showMessage(TextHelper.getThemeString(context, R.string.EE_COPIED), targetView.getContext());
    }
  }
}
