/*
 * Slides the CardDialogFragment panel up when clicked. After the animation ends it hides the
 * container, hands the fragment tag to the cancel callback as a ReturnToMainFragment, then
 * refreshes the panel's callback. A null field skips its step.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.ReturnToMainFragment;

public final class HideOnClickListener implements View.OnClickListener {
  public final CardDialogFragment panel;

  public HideOnClickListener(CardDialogFragment panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    CardDialogFragment.slideUp(panel, new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (panel.dialogContainer != null) {
          panel.dialogContainer.setVisibility(View.INVISIBLE);
        }
        if (panel.cancelCallback != null) {
          ((ReturnToMainFragment) panel.cancelCallback).handleResult(panel.fragmentTag);
        }
        if (panel.callback != null) {
          panel.callback.refresh();
        }
      }
    });
  }
}
