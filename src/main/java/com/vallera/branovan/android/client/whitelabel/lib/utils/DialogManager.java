/*
 * Shows card dialogs over the main activity and tracks them by generated fragment tags so they can
 * later be queried and removed. showDialog picks a presentation from a display-type string read
 * once from resources, and posts the work to the activity's root view. The lower-dialog path
 * builds a CardDialogFragment in a back-stack transaction, hides the main fragment and records the
 * generated tag in dialogTags. isDialogShowing scans those recorded tags, and removeDialog pops
 * and removes one and drops it from the list. Tags come from a per-instance counter, so each
 * DialogManager numbers its own dialogs.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import app.strings.ClassNameUtils;
import logging.Logger;
import app.ui.CardDialogFragment;

import java.util.concurrent.CopyOnWriteArrayList;

public final class DialogManager {
  /**
   * Shared prefix for generated fragment tags; nextDialogTag appends a counter to it, and
   * findLowerDialog also looks fragments up by the bare prefix.
   */
  public static final String dialogTagPrefix = ClassNameUtils.buildKey(DialogManager.class, new StringBuilder(), ".dialog_tag");

  /**
   * Incremented before use, so the first tag ends in 1; it is never reset.
   */
  public int dialogCounter = 0;

  public final WhiteLabelMainActivity activity;
  public final FragmentManager fragmentManager;
  public final WhiteLabelApplication application;
  /**
   * Chooses the presentation in showDialog; it is read once in the constructor, so a changed
   * resource needs a new manager.
   */
  public final String displayType;
  /**
   * Copy-on-write, so the loop in isDialogShowing iterates a snapshot while showLowerDialog or
   * removeDialog change the list.
   */
  public final CopyOnWriteArrayList<String> dialogTags;

  public DialogManager(WhiteLabelMainActivity _activity,
                FragmentManager _fragmentManager,
                WhiteLabelApplication _application) {
    activity = _activity;
    fragmentManager = _fragmentManager;
    application = _application;
    displayType = application.getResources().getString(R.string.dialog_display_type);
    dialogTags = new CopyOnWriteArrayList<>();
  }

  /**
   * Returns the prefix plus "1" on the first call, the prefix plus "2" on the next, and so on.
   */
  public String nextDialogTag() {
    return dialogTagPrefix + (++dialogCounter);
  }

  /**
   * Looks in the lower dialog container first, then by the bare prefix tag; a fragment that is
   * found but not visible counts as absent, so the result is null unless a lower dialog is
   * visible.
   */
  public Fragment findLowerDialog() {
    Fragment f = fragmentManager.findFragmentById(R.id.act_main_lower_dialog_container);

    if (f == null) {
      f = fragmentManager.findFragmentByTag(dialogTagPrefix);
    }

    if (f != null && !f.isVisible()) {
      f = null;
    }

    return f;
  }

  public void hideMainFragment() {
    // The main fragment is hidden only while the session timer is enabled; otherwise it stays
    // visible behind the dialog.
    if (application.sessionTimer.isEnabled()) {
      View mainFragmentView = null;
      Fragment mainFragment =
          activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

      if (mainFragment != null) {
        mainFragmentView = mainFragment.getView();
      }

      if (mainFragmentView != null) {
        mainFragmentView.setVisibility(View.GONE);
      }

      if (mainFragmentView != null) {
        mainFragmentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
      }
      // Set whenever the timer is enabled, even when no main fragment view was found.
      activity.getSession().setAccessibilityImportance(4);
    }
  }

  /**
   * True when any tracked tag resolves to an added CardDialogFragment whose identifier equals tag
   * and whose cancellable flag equals isCancellable; a null tag returns false without scanning.
   */
  public boolean isDialogShowing(String tag, boolean isCancellable) {
    boolean isShowing = false;
    if (tag != null) {
      try {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (String dialogTag : dialogTags) {
          Fragment fragment = fragmentManager.findFragmentByTag(dialogTag);
          if (fragment != null && CardDialogFragment.class.isAssignableFrom(fragment.getClass())) {
            if (((CardDialogFragment) fragment).isAdded() &&
                (((CardDialogFragment) fragment).isCancellable == isCancellable) &&
                tag.equals(((CardDialogFragment) fragment).identifier)) {
              isShowing = true;
            }
          }
        }
        transaction.commit();
      } catch (IllegalStateException ex) {
        // On IllegalStateException the result found so far is returned.
        Logger.log.error(ex, "Exception when trying to check if dialog is showing");
      }
    }
    return isShowing;
  }

  /**
   * A blank tag is ignored.
   */
  public void removeDialog(String tag) {
    if (!TextHelper.isBlank(tag)) {
      try {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment old = fragmentManager.findFragmentByTag(tag);
        if (old != null) {
          // The inclusive pop removes the back-stack entry named tag and every entry added after
          // it, since showLowerDialog names each entry after its fragment tag.
          fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
          transaction.remove(old);
          transaction.commit();
          // Runs the commit at once, so the fragment is gone when this method returns.
          fragmentManager.executePendingTransactions();
        }

        // The tag is dropped from tracking even when no fragment with it exists.
        dialogTags.remove(tag);
      } catch (Exception ex) {
        Logger.log.error(ex, "Failed to remove dialog");
      }
    }
  }

  /**
   * Adds a multiple-choice CardDialogFragment to the lower container in one back-stack
   * transaction; it touches views and fragments, so showDialog runs it by posting to the UI
   * thread.
   */
  public void showLowerDialog(final LoadCallback callback,
                       final String title,
                       final String message,
                       final String positiveText,
                       final String negativeText,
                       final boolean isCancellable,
                       final String tag) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    // Height passed to the fragment; it is 0 if the container has not been laid out yet.
    int containerHeight = activity.lowerDialogContainer.getHeight();
    // The generated name serves as back-stack name, fragment tag and tracked tag; the caller's tag
    // only becomes the identifier that isDialogShowing compares.
    String fragmentName = nextDialogTag();
    int backdropColor;

    // only the first stacked dialog gets a visible backdrop
    if (findLowerDialog() == null) {
      // findLowerDialog runs before this transaction commits, so the new dialog never counts
      // itself.
      backdropColor = R.color.notification_overlay_backdrop_color;
    } else {
      backdropColor = R.color.transparent;
    }

    dialogTags.add(fragmentName);

    transaction.addToBackStack(fragmentName);

    CardDialogFragment dialogFragment = new CardDialogFragment();
    Bundle args = new Bundle();

    // Positive text goes on the left button and negative text on the right.
    args.putString(CardDialogFragment.LEFT_BUTTON_TEXT_KEY, positiveText);
    args.putString(CardDialogFragment.RIGHT_BUTTON_TEXT_KEY, negativeText);
    args.putSerializable(CardDialogFragment.DIALOG_TYPE_KEY,
        CardDialogFragment.DialogType.MULTIPLE_CHOICE);
    CardDialogFragment.putArguments(
        args,
        title,
        message,
        isCancellable,
        containerHeight,
        fragmentName,
        backdropColor,
        tag);
    dialogFragment.setArguments(args);

    // The caller's callback hears about dismissal, while a cancel goes back to the main fragment.
    dialogFragment.dismissListener = callback;
    dialogFragment.cancelCallback = new ReturnToMainFragment(DialogManager.this);

    // Done before the dialog is added, and only when the session timer is enabled.
    hideMainFragment();

    transaction.add(R.id.act_main_lower_dialog_container,
        dialogFragment,
        fragmentName);

    transaction.commit();
  }

  /**
   * Does nothing when the activity is null or finishing; display types are compared
   * case-insensitively.
   */
  public void showDialog(final LoadCallback callback,
                         final String title,
                         final String message,
                         final String positiveText,
                         final String negativeText,
                         final boolean isCancellable,
                         final String tag) {
    Activity localActivity = activity;
    if (localActivity == null || localActivity.isFinishing()) {
      return;
    }

    // Only failures while posting are caught here; the posted runnables run later on the UI
    // thread, outside this try.
    try {
      if (displayType.equalsIgnoreCase("lower_dialog")) {
        activity.getRootView().post(new Runnable() {
          @Override
          public void run() {
            showLowerDialog(callback,
                title,
                message,
                positiveText,
                negativeText,
                isCancellable,
                tag);
          }
        });
      } else if (displayType.equalsIgnoreCase("top_dialog")) {
        // The top-dialog path passes no title, cancellable flag or tag.
        activity.getRootView().post(new ShowNotificationRunnable(DialogManager.this,
            callback,
            message,
            positiveText,
            negativeText));
      } else if (displayType.equalsIgnoreCase("standard_dialog")) {
        // The standard-dialog path passes no cancellable flag or tag.
        activity.getRootView().post(new ShowGenericDialogTask(DialogManager.this,
            callback,
            title,
            message,
            positiveText,
            negativeText));
      } else {
        // Any other display type falls back to the lower dialog.
        activity.getRootView().post(new Runnable() {
          @Override
          public void run() {
            showLowerDialog(callback,
                title,
                message,
                positiveText,
                negativeText,
                isCancellable,
                tag);
          }
        });
      }
    } catch (Exception ex) {
      Logger.log.error(ex, "Failed to show dialog alert");
    }
  }

}
