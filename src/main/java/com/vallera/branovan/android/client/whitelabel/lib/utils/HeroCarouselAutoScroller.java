/*
 * Drives a ViewPager2 hero carousel that advances one page per interval and wraps from the last
 * page to the first. The constructor attaches the adapter, starts the handler loop and installs a
 * touch listener that pauses it. AutoScrollHandler reschedules a SCROLL message after each step;
 * PAUSE and STOP clear its queue, and PAUSE also clears isAutoScrollEnabled, which only the
 * constructor sets. The handler holds the carousel weakly, so a collected carousel ends the loop.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;
import timber.log.Timber;

public final class HeroCarouselAutoScroller extends ViewPager2.OnPageChangeCallback
{
  public final ViewPager2 pager;
  public final int autoScrollIntervalMs;
  public int currentPage;
  public AutoScrollHandler autoScrollHandler;

  public HeroCarouselAutoScroller (ViewPager2 pager, HeroImageAdapter adapter, int autoScrollIntervalMs)
  {
    this.pager = pager;
    this.autoScrollIntervalMs = autoScrollIntervalMs;
    this.pager.setAdapter(adapter);
    // Keeps up to five pages on either side of the current one created.
    this.pager.setOffscreenPageLimit(5);
    this.currentPage = 0;
    // The handler binds to the calling thread's looper, so scroll messages run on the thread that
    // builds the carousel.
    autoScrollHandler = new AutoScrollHandler(this);
    autoScrollHandler.sendEmptyMessage(AutoScrollHandler.MESSAGE_START_AUTO_SCROLLER);
    this.pager.setOnTouchListener(new HeroPauseOnTouchListener(this));
  }

  public final int getPageCount ()
  {
    // With no adapter the count is 0 and the scroll step only reschedules itself.
    if (pager.getAdapter() == null) {
      return 0;
    } else {
      return this.pager.getAdapter().getItemCount();
    }
  }

  public static final class AutoScrollHandler extends Handler
  {
    public static final int MESSAGE_START_AUTO_SCROLLER = 0;
    public static final int MESSAGE_SCROLL_TO_NEXT_IMAGE = 1;
    public static final int MESSAGE_PAUSE_AUTO_SCROLLER = 2;
    public static final int MESSAGE_STOP_AUTO_SCROLLER = 3;
    public final WeakReference<HeroCarouselAutoScroller> carouselRef;
    public final int intervalMs;
    /**
     * Guards against a second START creating a parallel chain of delayed SCROLL messages.
     */
    public boolean isScheduled;
    public boolean isAutoScrollEnabled;

    public AutoScrollHandler (HeroCarouselAutoScroller carousel)
    {
      super(Looper.myLooper());
      carouselRef = new WeakReference<>(carousel);
      intervalMs = carouselRef.get().autoScrollIntervalMs;
      isScheduled = false;
      isAutoScrollEnabled = true;
    }

    @Override
    public final void handleMessage (Message msg)
    {
      HeroCarouselAutoScroller carousel = carouselRef.get();
      if (msg.what == MESSAGE_PAUSE_AUTO_SCROLLER) {
        isScheduled = false;
        removeCallbacksAndMessages(null);
        isAutoScrollEnabled = false;
      } else if (msg.what == MESSAGE_STOP_AUTO_SCROLLER) {
        isScheduled = false;
        removeCallbacksAndMessages(null);
      } else {
        // A repeated START while a chain runs is ignored, so it does not queue another delayed
        // SCROLL.
        if (msg.what == MESSAGE_START_AUTO_SCROLLER && isScheduled) {
          return;
        }

        isScheduled = true;
        if (msg.what == MESSAGE_START_AUTO_SCROLLER) {
          if (isAutoScrollEnabled) {
            sendEmptyMessageDelayed(MESSAGE_SCROLL_TO_NEXT_IMAGE, intervalMs);
          }
        } else if (msg.what == MESSAGE_SCROLL_TO_NEXT_IMAGE) {
          if (carousel != null) {
            if (isAutoScrollEnabled) {
              Timber.d("Scrolling to next hero image now", new Object[0]);
              if (carousel.getPageCount() != 0) {
                // Steps on from the page shown, which a swipe may have changed.
                carousel.currentPage = carousel.pager.getCurrentItem();
                int lastIndex = carousel.getPageCount() - 1;
                // Example with 4 pages: from index 3 the next page is 0, from index 1 it is 2.
                if (carousel.currentPage == lastIndex) {
                  carousel.currentPage = 0;
                } else {
                  carousel.currentPage = carousel.currentPage + 1;
                }

                carousel.pager.setCurrentItem(carousel.currentPage, true);
              }

              sendEmptyMessageDelayed(MESSAGE_SCROLL_TO_NEXT_IMAGE, intervalMs);
            }
          } else {
            // Once the carousel has been collected no further SCROLL is queued and the chain ends.
            isScheduled = false;
          }
        }
      }
    }
  }
}
