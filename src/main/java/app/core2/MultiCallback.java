package app.core2;

import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import androidx.activity.result.ActivityResultRegistryOwner;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ErrorPageWebViewClient;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LocationPermissionHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Refreshable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import analytics.AnalyticsHolder;
import cct.UploadBackend;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.firebase.encoders.EncodingException;
import executors.BackgroundExecutors;
import kotlin.jvm.functions.Function1;
import logging.Logger2;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import responses.UploadResponse;
import responses.UploadResponseParser;
import sdk.SdkCallbacks;
import com.google.android.datatransport.Encoding;

/**
 * kind selects the apply branch: 2 sends an upload, and any other value resets event-store
 * metrics. The other methods cast target to the type their interface expects.
 */
public final class MultiCallback implements androidx.arch.core.util.Function, app.sharing.ShareSession.Callback, SQLiteEventStore.Function, receivers.EventReceiver, OnCompleteListener, Continuation, Refreshable, web.WebViewHelper.Listener, androidx.activity.result.ActivityResultCallback {

    public final int kind;

    public final Object target;


    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        // Checked exceptions from either branch escape unwrapped through sneakyThrow.
        try {
            switch (this.kind) {
                case 2:
                    UploadBackend backend = (UploadBackend) this.target;
                    UploadBackend.Request request = (UploadBackend.Request) obj;
                    Objects.requireNonNull(backend);
                    Logging.d("CctTransportBackend", "Making request to: %s", request.url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
                    // Connect timeout is fixed at 30 s, while the read timeout comes from the
                    // backend.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.readTimeoutMillis);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed here. 301, 302 and 307 come back with their
                    // Location so the caller decides where to retry.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.2"));
                    // The body is gzip-compressed below, so this header must stay in step with
                    // that.
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    // The API key header is sent only when a key is set.
                    if (apiKey != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // try-with-resources closes the gzip stream, finishing the compressed body
                    // before the response code is read.
                    try (OutputStream outputStream = httpURLConnection.getOutputStream();
                         GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                        backend.encoder.encode(request.body, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
                    } catch (ConnectException | UnknownHostException e2) {
                        Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e2);
                        return new UploadBackend.Response(500, null, 0L);
                    } catch (EncodingException | IOException e) {
                        Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new UploadBackend.Response(400, null, 0L);
                    }
                    // I/O errors from here on are not mapped to a status; they propagate through
                    // the outer catch.
                    int responseCode = httpURLConnection.getResponseCode();
                    StringUtils.info("Status Code: " + responseCode);
                    StringUtils.info("Content-Type: " + httpURLConnection.getHeaderField("Content-Type"));
                    StringUtils.info("Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding"));
                    // Only a 200 body is parsed. Other non-redirect codes return with no redirect
                    // and zero delay.
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        if (responseCode != 200) {
                            return new UploadBackend.Response(responseCode, null, 0L);
                        }
                        try (InputStream inputStream = httpURLConnection.getInputStream();
                             InputStream inputStream2 = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                            return new UploadBackend.Response(responseCode, null, ((UploadResponse) UploadResponseParser.parse(new BufferedReader(new InputStreamReader(inputStream2)))).nextRequestDelayMillis);
                        }
                    }
                    return new UploadBackend.Response(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);

                default:
                    SQLiteEventStore eventStore = (SQLiteEventStore) this.target;
                    SQLiteDatabase database = (SQLiteDatabase) obj;
                    Encoding encoding = SQLiteEventStore.PROTOBUF_ENCODING;
                    Objects.requireNonNull(eventStore);
                    // Deletes every dropped-event row first, then stamps the upload time from the
                    // store's clock.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.wallClock.getTime()).execute();
                    return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onComplete(Task task) {
        Function1 completion = (Function1) this.target;
        Intrinsics.checkNotNullParameter(completion, "$completion");
        Intrinsics.checkNotNullParameter(task, "task");
        // The completion runs exactly once, getting the location on success with a non-null result
        // and null otherwise.
        if (task.isSuccessful() && task.getResult() != null) {
            Object result = task.getResult();
            Intrinsics.checkNotNullExpressionValue(result, "task.result");
            Location location = (Location) result;
            location.getLatitude();
            location.getLongitude();
            completion.invoke(task.getResult());
            return;
        }
        Logger2.INSTANCE.error(task.getException(), "Location (failure)");
        completion.invoke(null);
    }

    @Override
    public final void onRestore(Bundle bundle) {
        ((AnalyticsHolder) this.target).receiver.deliver(bundle);
    }

    @Override
    public final void onActivityResult(Object obj) {
        PermissionHelper.PermissionCallback callback = (PermissionHelper.PermissionCallback) this.target;
        Map map = (Map) obj;
        Intrinsics.checkNotNullParameter(callback, "$completion");
        // Every permission must be granted, and an empty result map counts as all granted.
        Collection collectionValues = map.values();
        boolean isCollection = collectionValues instanceof Collection;
        boolean allGranted = true;
        if (!isCollection || !collectionValues.isEmpty()) {
            Iterator it = collectionValues.iterator();
            while (true) {
                if (it.hasNext()) {
                    // Stops at the first denied permission.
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

    @Override
    public final void refresh() {
        LocationPermissionHelper helper = (LocationPermissionHelper) this.target;
        Intrinsics.checkNotNullParameter(helper, "this$0");
        PermissionHelper permissionHelper = helper.application.locationHelper;
        ActivityResultRegistryOwner registryOwner = helper.activity;
        SdkCallbacks permissionResult = SdkCallbacks.permissionResult;
        Objects.requireNonNull(permissionHelper);
        Intrinsics.checkNotNullParameter(registryOwner, "activityResultRegistryProvider");
        // Requests background location through the application's shared helper, using the
        // activity's result registry.
        permissionHelper.requestPermissions(registryOwner.getActivityResultRegistry(), permissionResult, "android.permission.ACCESS_BACKGROUND_LOCATION");
    }

    @Override
    public final Object then(Task task) {
        TaskCompletionSource source = (TaskCompletionSource) this.target;
        ExecutorService executor = BackgroundExecutors.DEFAULT;
        // Copies the task outcome into source. A failed task must carry an exception, or
        // requireNonNull throws.
        if (task.isSuccessful()) {
            source.setResult(task.getResult());
            return null;
        }
        Exception exception = task.getException();
        Objects.requireNonNull(exception);
        source.setException(exception);
        return null;
    }

    public final void hideProgressDialog() {
        ErrorPageWebViewClient client = (ErrorPageWebViewClient) this.target;
        int state = ErrorPageWebViewClient.STATE_NONE;
        Intrinsics.checkNotNullParameter(client, "this$0");
        ErrorPageWebViewClient.WebPageCallback pageCallback = client.getCallback();
        // Does nothing when no page callback is set.
        if (pageCallback != null) {
            pageCallback.hideProgress();
        }
    }

    // Rethrows checked exceptions from apply without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is rethrown unchanged. The return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
