/*
 * Packages one of four deferred actions as a Runnable: sending an AppEvent, finishing a scheduler
 * job, refilling a paging fragment's adapter, or reacting to a consumer verification message.
 * target and payload are untyped and cast inside run according to kind. Whoever creates the task
 * must pair each kind with the matching object types, or run throws ClassCastException. Nothing
 * from one run is kept for a later one; the task only reads its three final fields.
 */
package taskdispatch;

import android.app.job.JobParameters;
import android.os.Looper;
import android.view.View;

import com.facebook.appevents.AppEvent;
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager;
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SnackbarManager;
import com.vallera.branovan.android.sdk.message.VerifyConsumerMessage;

import results.ActionResult;

import kotlin.collections.CollectionsKt;

import app.ui.BaseFragment;
import app.ui.BasePagingFragment;
import app.ui.MyStuffFragment;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import branovan.BranovanUtils;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class DispatchTask implements Runnable
{
    public final Object target;
    public final Object payload;
    /**
     * 0, 1 and 2 each pick a specific action. Any other value, including a negative one, falls to
     * the default branch, which treats target as a MyStuffFragment.
     */
    public final int kind;
    
    public DispatchTask(final Object target, final Object payload, final int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
    
    // kind selects which deferred action runs on target with payload.
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final String s = (String)this.target;
                final AppEvent event = (AppEvent)this.payload;
                // Skipped when CrashShieldHandler reports OnDeviceProcessingManager as crashing.
                // Any Throwable goes to CrashShieldHandler.handleThrowable and is not propagated,
                // so the task never throws from here.
                if (!CrashShieldHandler.isObjectCrashing(OnDeviceProcessingManager.class)) {
                    try {
                        Intrinsics.checkNotNullParameter(s, "$applicationId");
                        Intrinsics.checkNotNullParameter(event, "$event");
                        // Wraps the single event in a one-element list, the form sendCustomEvents
                        // is given here.
                        final List events = CollectionsKt.listOf(event);
                        RemoteServiceWrapper.sendCustomEvents(s, events);
                    }
                    catch (Throwable t) {
                        CrashShieldHandler.handleThrowable(t, OnDeviceProcessingManager.class);
                    }
                }
                return;
            }
            case 1: {
                final JobInfoSchedulerService service = (JobInfoSchedulerService)this.target;
                final JobParameters jobParameters = (JobParameters)this.payload;
                // Passes false for the reschedule flag, so the job is reported done and is not
                // retried.
                service.jobFinished(jobParameters, false);
                return;
            }
            case 2: {
                final BasePagingFragment basePagingFragment = (BasePagingFragment)this.target;
                final List<? extends Displayable> list = (List<? extends Displayable>)this.payload;
                final BasePagingFragment.PagingAdapter adapter = basePagingFragment.getAdapter();
                // Without an adapter the whole update is skipped, including the empty-view switch
                // below.
                if (adapter != null) {
                    // From here on, the result of orEmpty is used for logging, for filling and for
                    // the empty check, not the raw payload.
                    final List<? extends Displayable> orEmpty = BranovanUtils.orEmpty(list);
                    final StringBuilder builder = new StringBuilder("Base adapter updated with list of size:");
                    builder.append(orEmpty.size());
                    builder.append(" is on ui thread:");
                    final SnackbarManager snackbarManager = UiUtils.snackbarManager;
                    // Compares the current thread with the main Looper's thread. For example,
                    // three items delivered on the main thread log "...size:3 is on ui
                    // thread:true".
                    final String string = builder.append(Thread.currentThread() == Looper.getMainLooper().getThread()).toString();
                    final Object[] keyArgs = new Object[0];
                    Timber.v(string, keyArgs);
                    final Iterator<? extends Displayable> iterator = orEmpty.iterator();
                    // Each item is logged on its own verbose line through the %s placeholder.
                    while (iterator.hasNext()) {
                        final Object[] logArgs = { iterator.next() };
                        Timber.v("Update >> %s", logArgs);
                    }
                    // Clearing first means the adapter holds only this delivery's items, never a
                    // merge with the previous list.
                    adapter.getItems().clear();
                    // With a refresh pending, items go in unfiltered. Otherwise they are filtered
                    // through ActionResult.filterVisible, and the list stays empty if the fragment
                    // reference has been cleared.
                    if (adapter.getPendingRefresh()) {
                        adapter.getItems().addAll(orEmpty);
                    }
                    else {
                        final BaseFragment baseFragment = (BasePagingFragment)adapter.getFragmentRef().get();
                        if (baseFragment != null) {
                            adapter.getItems().addAll(ActionResult.filterVisible((List<Displayable>) orEmpty, baseFragment.getWhiteLabelApplication()));
                        }
                    }
                    // The adapter is notified on every path, so a cleared list is also redrawn.
                    adapter.notifyDataSetChanged();
                    // The check uses the size before filtering. A non-empty payload calls
                    // showContent even if filterVisible kept nothing.
                    if (orEmpty.size() > 0) {
                        basePagingFragment.showContent();
                    }
                    else {
                        final View recyclerView = basePagingFragment.getRecyclerView();
                        if (recyclerView != null) {
                            // 8 is View.GONE and 0 is View.VISIBLE. An empty list hides the
                            // recycler and shows the empty view, each only if the view exists.
                            recyclerView.setVisibility(8);
                        }
                        final View emptyView = basePagingFragment.getEmptyView();
                        if (emptyView != null) {
                            emptyView.setVisibility(0);
                        }
                    }
                }
                return;
            }
            default: {
                final MyStuffFragment myStuffFragment = (MyStuffFragment)this.target;
                final VerifyConsumerMessage verifyConsumerMessage = (VerifyConsumerMessage)this.payload;
                final String type_CLASS_KEY = MyStuffFragment.TYPE_CLASS_KEY;
                // A null target fails here with NullPointerException before the message is read.
                Objects.requireNonNull(myStuffFragment);
                // On success, a confirmation appears only for the phone and email verification
                // types. reloadFromServer runs for every successful message.
                if (verifyConsumerMessage.getType() == VerifyConsumerMessage.Type.SUCCESS) {
                    switch (verifyConsumerMessage.getVerificationType()) {
                        case PHONE_NUMBER: {
                            UiUtils.showErrorMessage(R.string.EE_VERIFY_PHONE_NUMBER_CONFIRMED_MESSAGE, myStuffFragment.getContext());
                            break;
                        }
                        case EMAIL: {
                            UiUtils.showErrorMessage(R.string.EE_VERIFY_EMAIL_CONFIRMED_MESSAGE, myStuffFragment.getContext());
                            break;
                        }
                    }
                    myStuffFragment.reloadFromServer();
                }
                else {
                    // For any type other than success, the message's own errorMessage is shown
                    // when present; otherwise the fixed stage-2 string resource is shown.
                    final String errorMessage = verifyConsumerMessage.errorMessage;
                    if (errorMessage != null) {
                        UiUtils.showMessage(errorMessage, myStuffFragment.getContext());
                    }
                    else {
                        UiUtils.showErrorMessage(R.string.EE_VERIFY_OFFER_ERROR_STAGE_2, myStuffFragment.getContext());
                    }
                }
                return;
            }
        }
    }
}
