package app.messages;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.message.DeleteInviteMessage;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.Invite;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalance;
import com.vallera.branovan.android.sdk.model.Offer;

import app.core2.PostRunnable;

import app.ui.InviteFragment;

import java.util.ArrayList;
import java.util.Objects;

import mapping.DisplayableMapper;

/**
 * Listener to process asynchronous responses from SDK requests: a {@link SearchResultMessage}
 * for a {@link PushHandler} (mode 0), or a {@link DeleteInviteMessage} for an {@link InviteFragment}.
 * See also {@link MessageListener}.
 */
public final class SearchAndInviteListener implements MessageListener {
    /** Selects which kind of response this listener handles. */
    public final int mode;
    public final Object receiver;
    public final Object argument;

    /**
     * Constructs the listener.
     * @param receiver the {@link PushHandler} or {@link InviteFragment} that will process the result.
     * @param argument the search result callback, or the invite that was deleted.
     * @param mode 0 for a search result, anything else for an invite deletion result.
     */
    public SearchAndInviteListener(Object receiver, Object argument, int mode) {
        this.mode = mode;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final void onMessage(Object message) {
        switch (mode) {
            case 0:
                {
                    PushHandler pushHandler = (PushHandler) receiver;
                    kotlin.jvm.functions.Function1 handleSearch = (kotlin.jvm.functions.Function1) argument;
                    SearchResultMessage searchResultMessage = (SearchResultMessage) message;
                    Displayable item = null;
                    // On any non-success type item stays null, and handleSearch is still invoked
                    // with null.
                    if (searchResultMessage.getType() == SearchResultMessage.Type.SUCCESS) {
                        // Find the wallet item that belongs to the push resource
                        for (Displayable candidate : DisplayableMapper.toDisplayables(
                                searchResultMessage.getResult().getWallet())) {
                            // A candidate matches when the push resource equals its transaction ID
                            // or its own ID. A null resource matches no candidate.
                            String resource = pushHandler.push.getResource();
                            String transactionId;
                            if (candidate.isOffer()) {
                                transactionId = ((Offer) candidate.item).getTransactionId();
                            } else if (candidate.isLoyaltyScheme()) {
                                // Loyalty schemes without points get a null transaction ID, as do
                                // items that are neither offer nor loyalty scheme.
                                LoyaltySchemeBalance loyaltyPoints = ((LoyaltyScheme) candidate.item).getLoyaltyPoints();
                                if (loyaltyPoints != null) {
                                    transactionId = loyaltyPoints.getTransactionId();
                                } else {
                                    transactionId = null;
                                }
                            } else {
                                transactionId = null;
                            }
                            if (resource == null || (!Objects.equals(resource, transactionId) && !Objects.equals(resource, candidate.getKey()))) {
                                continue;
                            }
                            // The first match in wallet order wins; later candidates are not
                            // checked.
                            item = candidate;
                            break;
                        }
                    }
                    handleSearch.invoke(item);
                    return;
                }
            default:
                {
                    InviteFragment inviteFragment = (InviteFragment) receiver;
                    Invite invite = (Invite) argument;
                    DeleteInviteMessage deleteInviteMessage = (DeleteInviteMessage) message;
                    inviteFragment.hideProgress();
                    // A null message counts as failure and shows the toast.
                    if (deleteInviteMessage != null && deleteInviteMessage.getType() == DeleteInviteMessage.Type.SUCCESS) {
                        InviteFragment.InviteAdapter model = inviteFragment.getAdapter();
                        // Without a model, a successful deletion leaves the screen unchanged.
                        if (model != null) {
                            // Remove the deleted invite from the list
                            int size = model.items.size();
                            for (int i = 0; i < size; i++) {
                                if (Objects.equals(invite, ((InviteFragment.InviteItem) model.items.get(i)).getInvite())) {
                                    model.items.remove(i);
                                    break;
                                }
                            }
                            // When fragmentRef yields null the list is not redrawn, but the item
                            // is still removed and PostRunnable mode 5 still runs.
                            InviteFragment attachedFragment = model.fragmentRef.get();
                            if (attachedFragment != null) {
                                attachedFragment.addAddInviteItem(model.items);
                            }
                            UiUtils.runOnMain(new PostRunnable(model, 5));
                        }
                    } else {
                        UiUtils.showErrorMessage(R.string.EE_INVITE_DELETE_FAILED, inviteFragment.getContext());
                    }
                    return;
                }
        }
    }
}
