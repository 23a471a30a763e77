/*
 * Provides callbacks for review-flow completion, feature-manager results, tab configuration and
 * task continuation in one class with no fields, so the five shared instances behave alike.
 * onComplete only logs whether the review flow succeeded. onCompleted enables metadata indexing
 * when the feature is on. onConfigureTab leaves the tab unchanged. then ignores its input and
 * returns an already-completed task with a null result.
 */
package app.tasks;

import com.facebook.appevents.aam.MetadataIndexer;
import com.facebook.internal.FeatureManager;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SnackbarManager;

import app.ui.WelcomeFragment;

import logging.Logger2;

public final class CallbackAdapter
        implements FeatureManager.Callback,
        SuccessContinuation,
        com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy,
        com.google.android.gms.tasks.OnCompleteListener {

    public static final CallbackAdapter primary = new CallbackAdapter();
    public static final CallbackAdapter secondary = new CallbackAdapter();
    public static final CallbackAdapter tertiary = new CallbackAdapter();
    public static final CallbackAdapter quaternary = new CallbackAdapter();
    public static final CallbackAdapter quinary = new CallbackAdapter();

    @Override
    public void onComplete(com.google.android.gms.tasks.Task result) {
        SnackbarManager logger = UiUtils.snackbarManager;
        if (result.isSuccessful()) {
            Logger2.tree.debug("Review Flow successful", new Object[0]);
        } else {
            Logger2.tree.debug("Review Flow unsuccessful", new Object[0]);
        }
    }

    @Override
    public void onCompleted(boolean enabled) {
        if (enabled) {
            // Nothing happens when the feature is off, so indexing is never disabled here.
            MetadataIndexer.enable();
        }
    }

    @Override
    public void onConfigureTab(com.google.android.material.tabs.TabLayout.Tab tab, int position) {
        String key = WelcomeFragment.DISPLAY_ATTRIBUTES_KEY;
    }

    @Override
    public Task then(Object source) {
        return Tasks.forResult(null);
    }
}
