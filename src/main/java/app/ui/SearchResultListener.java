/*
 * Rebuilds the invite list from a search result. It hides progress and builds rows in a fixed
 * order: a header, an invite count, one row per returned invite, then whatever addAddInviteItem
 * appends. It then replaces the adapter's items with these rows and schedules an adapter update on
 * the main thread.
 */
package app.ui;

import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.Invite;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public final class SearchResultListener implements MessageListener {
    public final InviteFragment fragment;

    public SearchResultListener(InviteFragment inviteFragment) {
        this.fragment = inviteFragment;
    }

    @Override
    public final void onMessage(Object obj) {
        InviteFragment inviteFragment = this.fragment;
        SearchResultMessage searchResultMessage = (SearchResultMessage) obj;
        int index = InviteFragment.DEFAULT_INDEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inviteFragment, "this$0");
        inviteFragment.hideProgress();
        // A result without a payload is treated like an empty list, so the header and count rows
        // are still built. For example, three invites give five rows before addAddInviteItem runs.
        List<Invite> invites = searchResultMessage.getResult() != null ? searchResultMessage.getResult().getInvites() : null;
        ArrayList<InviteFragment.InviteItem> arrayList = new ArrayList<>();
        arrayList.add(new InviteFragment.InviteItem(InviteFragment.Section.HEADER, null));
        arrayList.add(new InviteFragment.InviteItem(InviteFragment.Section.INVITE_COUNT, null));
        if (invites != null) {
            for (Invite invite : invites) {
                arrayList.add(new InviteFragment.InviteItem(InviteFragment.Section.INVITE, invite));
            }
        }
        inviteFragment.addAddInviteItem(arrayList);
        InviteFragment.InviteAdapter adapter = inviteFragment.getAdapter();
        if (adapter != null) {
            // The adapter's own list is cleared and refilled in place, and the refresh goes
            // through runOnMain. If the adapter is null, the rebuilt rows are dropped.
            adapter.items.clear();
            adapter.items.addAll(arrayList);
            Timber.d("Local sections updated");
            UiUtils.runOnMain(new app.core2.ActionRunnable(adapter, 4));
        }
    }
}
