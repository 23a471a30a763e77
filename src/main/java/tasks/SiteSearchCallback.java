/*
 * Keeps the main activity weakly along with the consumer. When sites arrive it gives up if the
 * activity is collected or finishing, or if the list is null or empty. Otherwise it opens the
 * chooser only when the consumer has no attribute map or its "site" value is null, so an empty
 * string counts as already chosen.
 */
package tasks;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.Site;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Receives the sites searched after the startup checks: a consumer with no favourite site is
 * asked to choose one, unless the activity has gone.
 */
public final class SiteSearchCallback implements WhiteLabelApplication.SitesCallback {
    public final WeakReference<WhiteLabelMainActivity> activityRef;
    public final Consumer consumer;

    public SiteSearchCallback(WhiteLabelMainActivity activity, Consumer consumer) {
        // Held weakly, so a pending site search does not keep a closed activity alive; get() then
        // returns null.
        this.activityRef = new WeakReference<>(activity);
        this.consumer = consumer;
    }

    @Override
    public void onSitesLoaded(List<? extends Site> sites) {
        WhiteLabelMainActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || sites == null || sites.isEmpty()) {
            return;
        }
        Map<String, String> attributes = consumer.getAttributes();
        if (attributes == null || attributes.get("site") == null) {
            activity.navigator.showChooseFavoriteSiteDialog(activity, (List<Site>) sites);
        }
    }
}
