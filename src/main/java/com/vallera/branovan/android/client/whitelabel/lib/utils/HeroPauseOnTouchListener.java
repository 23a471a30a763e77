/*
 * Pauses a carousel's auto-scroll on its first touch, then drops the handler reference so later
 * touches send nothing; returning false lets the pager still handle the touch as a swipe.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public final class HeroPauseOnTouchListener implements View.OnTouchListener
{
  public final HeroCarouselAutoScroller carousel;

  public HeroPauseOnTouchListener (HeroCarouselAutoScroller carousel)
  {
    this.carousel = carousel;
  }

  @Override
  public final boolean onTouch (View view, MotionEvent motionEvent)
  {
    Handler handler = carousel.autoScrollHandler;
    if (handler != null) {
      handler.sendEmptyMessage(HeroCarouselAutoScroller.AutoScrollHandler.MESSAGE_PAUSE_AUTO_SCROLLER);
      this.carousel.autoScrollHandler = null;
    }

    return false;
  }
}
