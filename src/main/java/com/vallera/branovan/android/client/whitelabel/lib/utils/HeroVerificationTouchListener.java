/*
 * Gates taps on a hero image behind SMS or email verification. On touch-up, if the image needs a
 * verification the current consumer lacks, or there is no consumer, it opens the verify dialog
 * (passing true for EMAIL and false for SMS) and consumes the touch; otherwise it forwards the tap
 * as a click.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.view.MotionEvent;
import android.view.View;

import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.HeroImage;

import app.navigation.MainView;
import app.ui.HeroImagesFragment;

public final class HeroVerificationTouchListener implements View.OnTouchListener
{
  public final HeroImagesFragment fragment;
  public final HeroImage heroImage;

  public HeroVerificationTouchListener (HeroImagesFragment fragment, HeroImage heroImage)
  {
    this.fragment = fragment;
    this.heroImage = heroImage;
  }

  @Override
  public final boolean onTouch (View view, MotionEvent motionEvent)
  {
    HeroImagesFragment fragment = this.fragment;
    HeroImage heroImage = this.heroImage;
    boolean consumed = false;
    // Action 1 is MotionEvent.ACTION_UP; every other action is consumed by returning true, so the
    // view's own touch handling is skipped and taps arrive only through performClick.
    if (motionEvent.getAction() == 1) {
      Consumer consumer = fragment.getWhiteLabelApplication().getConsumer();
      if (heroImage.getVerificationMethod() == HeroImage.HeroVerificationMethod.SMS && (consumer == null || !consumer.getSmsVerified())) {
        UiUtils.showVerifyUserDialog(false, (MainView) fragment.getStatusListener(), fragment.getWhiteLabelApplication(), fragment, fragment.getWhiteLabelApplication().sdk, fragment.verificationCallback);
        consumed = true;
      } else if (heroImage.getVerificationMethod() == HeroImage.HeroVerificationMethod.EMAIL && (consumer == null || !consumer.getEmailVerified())) {
        UiUtils.showVerifyUserDialog(true, (MainView) fragment.getStatusListener(), fragment.getWhiteLabelApplication(), fragment, fragment.getWhiteLabelApplication().sdk, fragment.verificationCallback);
        consumed = true;
      }

      if (!consumed) {
        view.performClick();
      }

      return consumed;
    } else {
      return true;
    }
  }
}
