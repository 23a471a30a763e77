/*
 * Routes several callback interfaces through one target object. A location task result goes to a
 * Kotlin completion function, and a permission result map becomes a single granted flag. refresh
 * asks for background location permission, a task continuation copies its outcome into a
 * TaskCompletionSource, and hideProgressDialog hides a web page's progress indicator.
 */
package app.core2;

import android.location.Location;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import androidx.activity.result.ActivityResultRegistryOwner;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ErrorPageWebViewClient;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LocationPermissionHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Refreshable;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import logging.Logger2;
import sdk.SdkCallbacks;

/**
 * Each method casts target to the type its interface expects.
 */
public final class MultiCallback implements OnCompleteListener, Continuation, Refreshable, androidx.activity.result.ActivityResultCallback {

    public final int kind;

    public final Object target;


    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onComplete(Task task) {
        Function1 completion = (Function1) this.target;
        Intrinsics.checkNotNullParameter(completion, "$completion");
        Intrinsics.checkNotNullParameter(task, "task");
        // Only a successful task with a non-null result passes the location on.
        if (task.isSuccessful() && task.getResult() != null) {
            Object result = task.getResult();
            Intrinsics.checkNotNullExpressionValue(result, "task.result");
            Location location = (Location) result;
            location.getLatitude();
            location.getLongitude();
            completion.invoke(task.getResult());
            return;
        }
        // Every other outcome logs the task's exception and still invokes completion, with null,
        // so the caller is answered on both paths.
        Logger2.INSTANCE.error(task.getException(), "Location (failure)");
        completion.invoke(null);
    }

    @Override
    public final void onActivityResult(Object obj) {
        PermissionHelper.PermissionCallback callback = (PermissionHelper.PermissionCallback) this.target;
        Map map = (Map) obj;
        Intrinsics.checkNotNullParameter(callback, "$completion");
        // Every permission must be granted, and an empty result map counts as none granted.
        Collection collectionValues = map.values();
        boolean isCollection = collectionValues instanceof Collection;
        boolean allGranted = !map.isEmpty();
        // Stops at the first denial: for values [true, false] the result is false, and when all
        // are true it stays true.
        if (!isCollection || !collectionValues.isEmpty()) {
            Iterator it = collectionValues.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (!((Boolean) it.next()).booleanValue()) {
                        allGranted = false;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        callback.onResult(allGranted);
    }

    /**
     * Requests only the background location permission through the application's location helper,
     * using the activity's result registry with SdkCallbacks.permissionResult as the result
     * callback.
     */
    @Override
    public final void refresh() {
        LocationPermissionHelper helper = (LocationPermissionHelper) this.target;
        Intrinsics.checkNotNullParameter(helper, "this$0");
        PermissionHelper permissionHelper = helper.application.locationHelper;
        ActivityResultRegistryOwner registryOwner = helper.activity;
        SdkCallbacks permissionResult = SdkCallbacks.permissionResult;
        // The helper must be non-null, otherwise NullPointerException is thrown before any request
        // is made.
        Objects.requireNonNull(permissionHelper);
        Intrinsics.checkNotNullParameter(registryOwner, "activityResultRegistryProvider");
        permissionHelper.requestPermissions(registryOwner.getActivityResultRegistry(), permissionResult, "android.permission.ACCESS_BACKGROUND_LOCATION");
    }

    @Override
    public final Object then(Task task) {
        TaskCompletionSource source = (TaskCompletionSource) this.target;
        // Mirrors the task into the source: success copies the result, failure copies the
        // exception, and null is returned either way.
        if (task.isSuccessful()) {
            source.setResult(task.getResult());
            return null;
        }
        Exception exception = task.getException();
        // A failed task without an exception throws NullPointerException here instead of
        // completing the source.
        Objects.requireNonNull(exception);
        source.setException(exception);
        return null;
    }

    /**
     * Does nothing when the web view client has no callback set.
     */
    public final void hideProgressDialog() {
        ErrorPageWebViewClient client = (ErrorPageWebViewClient) this.target;
        int state = ErrorPageWebViewClient.STATE_NONE;
        Intrinsics.checkNotNullParameter(client, "this$0");
        ErrorPageWebViewClient.WebPageCallback pageCallback = client.getCallback();
        if (pageCallback != null) {
            pageCallback.hideProgress();
        }
    }
}
