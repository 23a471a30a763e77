/*
 * Shows wallet items of one type in a paged list and keeps the list in step with the app's data
 * store. The arguments give the item class to filter by, an optional verification token and
 * display attributes. onResume registers an observer that refilters the list on every store
 * change, and onPause removes it. The filtered count is saved to preferences, a pending token
 * starts one consumer verification, and item clicks and binds go to the host through
 * MyStuffItemListener.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.View;
import android.widget.ImageView;

import app.messages.PushMessageListener;
import app.navigation.MainView;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences;
import com.vallera.branovan.android.client.whitelabel.lib.utils.BannerController;
import com.vallera.branovan.android.client.whitelabel.lib.utils.BundleUtilsKt;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils;
import com.vallera.branovan.android.sdk.model.ConsumerVerification;
import com.vallera.branovan.android.sdk.model.Offer;
import logging.Logger2;
import sync.SyncCallback;
import app.common.ItemRunnable;
import app.strings.ClassNameUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyStuffFragment extends BasePagingFragment {

    /**
     * The argument keys are derived from this class by ClassNameUtils, so a caller building the
     * bundle must use these constants, not literal strings.
     */
    public static final String TYPE_CLASS_KEY = ClassNameUtils.buildKey(MyStuffFragment.class, new StringBuilder(), ".typeClass");
    public static final String TOKEN_KEY = ClassNameUtils.buildKey(MyStuffFragment.class, new StringBuilder(), ".token");
    public static final String DISPLAY_ATTRIBUTES_KEY = ClassNameUtils.buildKey(MyStuffFragment.class, new StringBuilder(), ".displayAttributes");

    public UpdateListener updateListener;
    public Class<?> typeClass;
    public String token;
    /**
     * Passed to verifyConsumer in onResume when a token is pending; it is built with this fragment
     * and kind 1.
     */
    public final PushMessageListener verificationCallback = new PushMessageListener(this, 1);

    @Override
    public String getTitleText() {
        return getStringResource(R.string.EE_WALLET_TITLE);
    }

    /**
     * Logs the type and starts a server sync through reloadFromServer, which also shows the swipe
     * indicator.
     */
    @Override
    public void hideRefreshIndicator() {
        Logger2.writer.debug("onSwipeRefresh! type:"+ getTypeName());
        reloadFromServer();
    }

    /**
     * The deleted item and this fragment are handed to ItemRunnable with kind 4, and the method
     * returns before that runs.
     */
    @Override
    public void onItemDeleted(Displayable item) {
        //Lock on 'this' so the lock is at the fragment level
        synchronized (this) {
            // Only posting the runnable is under the fragment lock. ItemRunnable itself runs
            // later, outside it.
            UiUtils.runOnMain(new ItemRunnable(this, item, 4));
        }
    }

    @Override
    public void onItemSaved(Displayable item) {
        //Don't need to do anything in this method
    }

    @Override
    public void onItemClick(Displayable item, View view) {
        Logger2.writer.debug("On item clicked: "+ item);
        // The card image is looked up inside the clicked row, and it becomes the shared element
        // passed to the host.
        ImageView imageView = (ImageView)view.findViewById(R.id.card_resource_iv);
        Activity activity = getActivity();
        // Without an attached activity the click is ignored, and the host callback is skipped as
        // well.
        if (activity != null) {
            // Transitions and the transition name are set only on Lollipop and later, but the host
            // is called on every version.
            if (VersionUtils.isSdkAtLeastLollipop()) {
                Logger2.writer.debug("Setting shared element return and exit transitions");
                //Set up return and exit transitions
                setSharedElementReturnTransition(TransitionInflater.from(activity).inflateTransition(R.transition.list_expand));
                setExitTransition(TransitionInflater.from(activity).inflateTransition(android.R.transition.fade));
                // Item key plus recyclerView.getChildAdapterPosition(view), or 0 without a recycler
                // view. The image view carrying this name is what the listener receives as the shared element.
                String transitionName = item.getKey() +""+ (getRecyclerView() != null ? getRecyclerView().getChildAdapterPosition(view) : 0);
                // For key "offer7" at adapter position 2 the name is "offer72"; with no recycler
                // view it is "offer70".
                imageView.setTransitionName(transitionName);
                Logger2.writer.debug("Transition name is: "+ transitionName);
            }
            // The host status listener must implement MyStuffItemListener, or this cast throws
            // ClassCastException.
            MyStuffItemListener listener = (MyStuffItemListener) getStatusListener();
            listener.onMyStuffItemClicked(item, imageView);
        }
    }

    /**
     * A bound item is reported to the host as a delete click rather than handled here.
     */
    @Override
    public void onItemBound(Displayable item) {
        MyStuffItemListener listener = (MyStuffItemListener) getStatusListener();
        listener.onMyStuffItemDeleteClicked(item);
    }

    /**
     * A new BannerController is built on each call and bound to the current root view; nothing
     * happens while the application is unavailable, and the host status listener must be a
     * MainView.
     */
    public final void showBanner() {
        WhiteLabelApplication app = getWhiteLabelApplication();
        if (app != null) {
            BannerController banner = new BannerController(app, (MainView) getStatusListener());
            banner.bindBanner(getView());
        }
    }

    /**
     * Returns an immutable empty list when the application or its config is missing, which is why
     * callers copy the result before using it.
     */
    public final List<Displayable> getWalletItems() {
        if (getWhiteLabelApplication() != null && getWhiteLabelApplication().config != null) {
            return getWhiteLabelApplication().config.getMyStuff();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The sync result goes to a SyncCallback built from the application, and the swipe indicator
     * starts right after the request is made.
     */
    public final void reloadFromServer() {
        Logger2.writer.debug("Executing reloadFromServer()");
        WhiteLabelApplication app = getWhiteLabelApplication();
        app.sdk.syncWithServer(new SyncCallback(app));
        startSwipeRefreshing();
    }

    public final void updateWalletList() {

        try {
            Logger2.writer.debug("Wallet updated called for type:"+ getTypeName());

            List<Displayable> filteredList = new ArrayList<>();
            List<Displayable> offersList = new ArrayList<>(getWalletItems());
            Logger2.writer.debug("wallet list size:" + offersList.size() + " type:"+ getTypeName());

            for (Displayable offer : offersList) {
                // Keeps items whose payload is an instance of typeClass, subclasses included; with
                // typeClass Offer, for example, only Offer payloads remain.
                if (typeClass.isInstance(offer.item)) {
                    filteredList.add(offer);
                }
            }
            Logger2.writer.debug("wallet filtered list size:"+ filteredList.size() +" for type:"+ getTypeName());

            AppPreferences preferences = getWhiteLabelApplication().preferences;
            int size = filteredList.size();
            // Every instance writes the same preferences key, so the stored total is the filtered
            // size from whichever fragment updated last.
            preferences.preferences.edit().putInt(AppPreferences.totalWalletCountKey, size).apply();

            updateItems(filteredList);

            Logger2.writer.debug("Wallet is now updated!");

        } catch (Throwable throwable) {
            // Any throwable, such as from a null typeClass, is logged and swallowed, so
            // updateItems is skipped when filtering or saving the count fails.
            Logger2.writer.error(throwable, "Caught throwable");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the remembered detail key on creation, so a scroll target left from before is not
        // reused.
        getWhiteLabelApplication().preferences.setLastDetailKey(null);
        // The observer is created once here, then added in onResume and removed in onPause.
        updateListener = new UpdateListener(this);

        Bundle args = BundleUtilsKt.orEmpty(getArguments());
        // typeClass is null when the argument is absent, and updateWalletList then fails inside
        // its catch.
        typeClass = (Class<?>) args.getSerializable(TYPE_CLASS_KEY);
        token = args.getString(TOKEN_KEY);
        themeHolder = BundleUtilsKt.orEmpty(getArguments()).getParcelable(DISPLAY_ATTRIBUTES_KEY);
        // Without display attributes in the arguments, the hidden preset is used.
        themeHolder = themeHolder == null ? DisplayAttributes.hiddenPreset() : themeHolder;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.writer.debug("onPause()");
        // Removes the observer that onResume added.
        getWhiteLabelApplication().config.removeObserver(updateListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getWhiteLabelApplication() != null) {

            // The unread wallet count is reset to zero on every resume; when not all channels are
            // enabled, the push-disabled count is reset as well.
            if (getWhiteLabelApplication().preferences.areAllChannelsEnabled()) {
                getWhiteLabelApplication().updateUnreadWithPush(0);
            } else {
                getWhiteLabelApplication().updateUnreadWithoutPush(0);
                getWhiteLabelApplication().preferences.setUnreadWalletCountPushDisabled(0);
            }

            // Registered only when the application exists.
            getWhiteLabelApplication().config.addObserver(updateListener);
        }

        Logger2.writer.debug("onResume(), type:"+ getTypeName());

        Logger2.writer.debug("loadMoreData() type:"+ getTypeName());
        // The empty check is on the whole store, not this fragment's type: an empty store hides
        // the list and shows the empty view, and otherwise the list is refiltered.
        if (getWalletItems().isEmpty()) {
            Logger2.writer.debug("Updating wallet for type:"+ getTypeName());
            if (getRecyclerView() != null) {
                getRecyclerView().setVisibility(View.GONE);
            }
            if (getEmptyView() != null) {
                getEmptyView().setVisibility(View.VISIBLE);
            }
        } else {
            Logger2.writer.debug("Wallet updated for type:"+ getTypeName());
            updateWalletList();
        }

        // The remembered detail key is used once: the list scrolls to it, and it is then cleared
        // so it is not applied again.
        if (isVisible()) {
            //Scroll the list if necessary 
            String scrollToKey = getWhiteLabelApplication().preferences.getLastDetailKey();
            if (scrollToKey != null) {
                scrollToKey(scrollToKey);
                //Reset the last scrolled item
                getWhiteLabelApplication().preferences.setLastDetailKey(null);
            }
        }

        // A pending token starts verification only if some wallet offer still requires it; when
        // none does, the token is kept and checked again on the next resume.
        if (token != null) {
            List<Displayable> copy = new ArrayList<>(getWalletItems());
            boolean needsUpdate = false;
            for (Displayable displayable : copy) {
                if (displayable.isOffer() && ((Offer) displayable.item).getVerificationRequired()) {
                    needsUpdate = true;
                    break;
                }
            }
            if (needsUpdate) {
                showLoadingIndicator();
                getBranovanSdk().verifyConsumer(verificationCallback, ConsumerVerification.complete(token));
                // Cleared after sending, so later resumes of this instance do not resend it.
                token = null;
            }
        }
        
        // The banner is rebound on every resume, after the list and verification steps.
        showBanner();
    }

    @Override
    public String toString() {
        return super.toString() +" typeClass:"+ typeClass;
    }

    /**
     * Returns the text "null" when no class is set, which keeps the log lines readable.
     */
    public final String getTypeName() {
        return typeClass != null ? typeClass.getSimpleName() : "null";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger2.writer.debug("onSaveInstanceState() type:" + getTypeName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getAdapter().setPendingRefresh(true);
    }

    /**
     * Implemented by the host given as status listener; both item clicks and item binds arrive
     * here.
     */
    public interface MyStuffItemListener {
        void onMyStuffItemClicked(Displayable item, View sharedElement);
        void onMyStuffItemDeleteClicked(Displayable item);
    }

    /**
     * Provides ability to update the wallet list of offers
     */
    public static final class UpdateListener extends DataStore.DataObserverAdapter {
        /**
         * A weak reference, so being registered with the data store does not keep the fragment
         * from being collected; callbacks after collection do nothing.
         */
        public final WeakReference<MyStuffFragment> activityRef;

        public UpdateListener(MyStuffFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onMyStuffChanged () {
            MyStuffFragment activity = activityRef.get();
            if (activity != null) {
                Logger2.writer.debug("onMyStuffUpdated()");
                // Paging state is reset before the list is refiltered, and the banner is rebound
                // afterwards.
                activity.resetPageState();
                activity.updateWalletList();
                activity.showBanner();
            }
        }

        @Override
        public void onWelcomeImagesChanged() {
            // A change to the welcome images rebinds only the banner, leaving the list as it is.
            MyStuffFragment activity = activityRef.get();
            if (activity != null) {
                activity.showBanner();
            }
        }
    }
}
