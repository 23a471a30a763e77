/*
 * Shows one loyalty scheme, passed in its arguments as a bundled displayable, as a list of
 * sections drawn by LoyaltyDetailAdapter. onCreate restores the displayable and the display
 * attributes, prepares the reply listener for reward collection, and registers a wallet observer
 * that onDestroy removes. The wallet observer and onItemDeleted replace the displayable, rebind
 * the footer and rebuild the sections. A tap on a collected reward stamp asks the status listener,
 * cast to LoyaltyDetailListener, to confirm, then calls the SDK; the SDK's reply hides the spinner
 * and shows any error.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayableBundler;
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoadCallback;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ResourceCardViewHolder2;
import com.vallera.branovan.android.client.whitelabel.lib.utils.RewardCardViewPopulator;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.message.CollectLoyaltyRewardMessage;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.RewardTier;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.views.ViewHolderFactory;
import loyalty.LoyaltyStampView;
import loyalty.Stamp;

/**
 * Detail of one stamp card: its card (terms shown in full on the first tap), the stamp grid once
 * the card is saved, and its site. A collected reward stamp collects its reward after the user
 * confirms.
 */
public class LoyaltyDetailFragment extends BaseListFragment<LoyaltyDetailFragment.Section>
        implements LoyaltyStampView.OnStampClickListener {

    /**
     * Argument keys, each the class name plus a suffix, for the bundled displayable, the shared
     * element transition name and the display attributes.
     */
    public static final String displayableKey = LoyaltyDetailFragment.class.getName() + ".disp";
    public static final String transitionKey = LoyaltyDetailFragment.class.getName() + ".transition";
    public static final String displayAttributesKey = LoyaltyDetailFragment.class.getName() + ".displayAttributes";

    /**
     * The status listener must implement this, because onStampClick casts getStatusListener to it
     * without a check.
     */
    public interface LoyaltyDetailListener {
        void onLoyaltyDetailBranovanResourceSiteDisplayableClicked(Displayable displayable);

        void onLoyaltyDetailSaveClicked(LoyaltyScheme scheme);

        void onLoyaltyDetailCollectLoyaltyRewardClicked(LoyaltyScheme scheme, RewardTier tier, LoadCallback callback);
    }

    /**
     * Order matters: each ordinal is the adapter's view type, with DETAILS 0, STAMPS 1 and SITE 2.
     */
    public enum Section {
        DETAILS, STAMPS, SITE
    }

    /**
     * Its item is read as a LoyaltyScheme everywhere; onItemSaved and onItemDeleted replace it.
     */
    public Displayable displayable;
    /**
     * When true, the details card hides its more button and sets no terms click listener.
     */
    public boolean sectionsDirty;
    /**
     * Created in onCreate and passed to collectLoyaltyReward, so the reply reaches this fragment.
     */
    public FragmentMessageListener<CollectLoyaltyRewardMessage> collectRewardCallback;
    /**
     * Registered with the data store in onCreate and removed in onDestroy; null once removed.
     */
    public DataStore.DataObserverAdapter walletListener;

    public static LoyaltyDetailFragment newInstance(Displayable displayable, String transitionName, DisplayAttributes displayAttributes) {
        LoyaltyDetailFragment fragment = new LoyaltyDetailFragment();
        Bundle args = new Bundle();
        // The displayable goes in as a bundle built by DisplayableBundler, and onCreate reads it
        // back with fromBundle.
        args.putBundle(displayableKey, DisplayableBundler.toBundle(displayable));
        args.putString(transitionKey, transitionName);
        args.putParcelable(displayAttributesKey, displayAttributes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        displayable = DisplayableBundler.fromBundle(args.getBundle(displayableKey));
        DisplayAttributes attributes = args.getParcelable(displayAttributesKey);
        if (attributes != null) {
            themeHolder = attributes;
        }
        collectRewardCallback = new FragmentMessageListener<CollectLoyaltyRewardMessage>(this) {
            @Override
            public void handleMessage(CollectLoyaltyRewardMessage message) {
                // The spinner shown before the SDK call is hidden for every reply type.
                hideProgress();
                if (message.getType() == CollectLoyaltyRewardMessage.Type.SUCCESS) {
                    // The message's scheme still holds the old points: walletListener redraws the card.
                } else {
                    // Any reply other than success goes to UiUtils.showMessageOrError with the
                    // general failure string.
                    UiUtils.showMessageOrError(R.string.EE_GENERAL_FAILURE_MESSAGE, message, requireContext());
                }
            }
        };
        // The wallet synced after a collect brings the card's new balance to the open page.
        final DataStore store = getWhiteLabelApplication().config;
        walletListener = new DataStore.DataObserverAdapter() {
            @Override
            public void onMyStuffChanged() {
                // Each wallet item that isSameAs the shown one is passed to onItemSaved; when
                // several match, the last one stays shown.
                for (Displayable item : store.getMyStuff()) {
                    if (item.isSameAs(displayable)) {
                        onItemSaved(item);
                    }
                }
            }
        };
        // Paired with the removal in onDestroy, so the store does not keep calling a destroyed
        // fragment.
        store.addObserver(walletListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getCloseButton().setOnClickListener(new ClickDispatcher(this, 1));
        getFooterView().setOnTouchListener(new BackOnTouchListener(this));
        getShareButton().setOnClickListener(new ActionClickListener(this, 1));
        // Binds the footer now that the view exists; bindFooter returns early while the primary
        // button is null.
        bindFooter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume hands the current displayable to the host activity's result handler.
        getHostActivity().resultHandler.onResult(displayable);
    }

    @Override
    public void onDestroy() {
        // The null check and reset make a second call harmless; removal comes before
        // super.onDestroy.
        if (walletListener != null) {
            getWhiteLabelApplication().config.removeObserver(walletListener);
            walletListener = null;
        }
        super.onDestroy();
    }

    /**
     * An unsaved card is saved by the primary button; a saved one has nothing to do there.
     * The button of a saved card is hidden.
     */
    public void bindFooter() {
        // Before the view exists, or without a displayable, there is nothing to bind.
        if (getPrimaryButton() == null || displayable == null) {
            return;
        }
        updateFooterButtons(displayable);
        // INVISIBLE rather than GONE keeps the button's space, so the footer layout does not
        // shift.
        getPrimaryButton().setVisibility(displayable.isSaved() ? View.INVISIBLE : View.VISIBLE);
        if (displayable.isSaved()) {
            // Clears the save listener left from when the card was unsaved.
            getPrimaryButton().setOnClickListener(null);
        } else {
            getPrimaryButton().setOnClickListener(new GenericClickListener(this, 0));
        }
    }

    /**
     * Issues the item (an unsaved card saves to the wallet) and rebuilds the sections.
     */
    public void updateItem(Displayable item) {
        issueItem(item);
        updateAdapter();
    }

    public Intent createShareIntent() {
        // The displayable's item must be a LoyaltyScheme, or the cast throws ClassCastException.
        LoyaltyScheme scheme = (LoyaltyScheme) displayable.item;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, scheme.getName());
        String description = scheme.getDescription();
        // Example: name "Stamps" and description "Ten for one" give the text Stamps, a line break,
        // then Ten for one; a null description gives just Stamps.
        intent.putExtra(Intent.EXTRA_TEXT, description != null ? scheme.getName() + "\n" + description : scheme.getName());
        return intent;
    }

    /**
     * A collected stamp that stands for a reward tier collected by hand asks the user to confirm,
     * then collects the reward.
     */
    @Override
    public void onStampClick(Stamp stamp, int position) {
        // Nothing happens for a stamp not yet collected, one marked auto-trigger, or one with no
        // tier name.
        if (!stamp.isCollected() || stamp.isAutoTrigger() || stamp.getTierName() == null) {
            return;
        }
        final LoyaltyScheme scheme = (LoyaltyScheme) displayable.item;
        // Only the first tier whose name equals the stamp's tier name is used; the return stops
        // the search after it.
        for (final RewardTier tier : scheme.getRewardTiers()) {
            if (stamp.getTierName().equals(tier.getName())) {
                ((LoyaltyDetailListener) getStatusListener()).onLoyaltyDetailCollectLoyaltyRewardClicked(scheme, tier, new LoadCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    // The confirmation dialogs report their positive button, and a skipped
                    // confirmation, through onFailure.
                    @Override
                    public void onFailure() {
                        // The spinner stays up until collectRewardCallback hides it.
                        showLoadingIndicator();
                        getBranovanSdk().collectLoyaltyReward(collectRewardCallback, scheme, tier);
                    }
                });
                return;
            }
        }
    }

    @Override
    public void onItemSaved(Displayable item) {
        // Takes the new copy, then rebinds the footer and rebuilds the sections, so the save state
        // and the points refresh together.
        displayable = item;
        bindFooter();
        updateAdapter();
    }

    @Override
    public void onItemDeleted(Displayable item) {
        // Handled like a save: the new copy replaces the old one, and the footer and sections
        // follow it.
        displayable = item;
        bindFooter();
        updateAdapter();
    }

    @Override
    public List<Section> buildAdapterSections() {
        // Example: a scheme with loyalty points and no site gives DETAILS, STAMPS; DETAILS always
        // comes first, even with no displayable.
        List<Section> sections = new ArrayList<>();
        sections.add(Section.DETAILS);
        if (displayable != null) {
            LoyaltyScheme scheme = (LoyaltyScheme) displayable.item;
            if (scheme.getLoyaltyPoints() != null) {
                sections.add(Section.STAMPS);
            }
            if (scheme.getSite() != null) {
                sections.add(Section.SITE);
            }
        }
        return sections;
    }

    @Override
    public String getBackdropUrl() {
        return displayable != null ? displayable.getImageUrl2() : null;
    }

    @Override
    public BaseListFragment.SectionAdapter<Section> createAdapter() {
        return new LoyaltyDetailAdapter(this);
    }

    @Override
    public String getTransitionName() {
        // Null when there are no arguments or no transition name was given.
        return getArguments() != null ? getArguments().getString(transitionKey) : null;
    }

    @Override
    public List<RecyclerView.ItemDecoration> buildItemDecorationList() {
        // An empty list, so these sections are drawn without item decorations.
        return new ArrayList<>();
    }

    public static final class LoyaltyDetailAdapter extends BaseListFragment.SectionAdapter<Section> {
        public final LoyaltyDetailFragment owner;

        public LoyaltyDetailAdapter(LoyaltyDetailFragment fragment) {
            super(fragment);
            this.owner = fragment;
        }

        @Override
        public int getItemViewType(int position) {
            // The section's ordinal doubles as the view type, so onCreateViewHolder can tell
            // STAMPS from the card sections.
            return getItems().get(position).ordinal();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == Section.STAMPS.ordinal()) {
                // Stamps get an empty full-width frame; their view is built fresh in
                // onBindViewHolder.
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolderFactory.DetailBaseViewHolder(frame);
            }
            return ViewHolderFactory.createDetailCardViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Read on every bind, so a displayable replaced by onItemSaved shows once the sections
            // are rebuilt.
            LoyaltyScheme scheme = (LoyaltyScheme) owner.displayable.item;
            switch (getItems().get(position)) {
                case DETAILS: {
                    ResourceCardViewHolder2 card = (ResourceCardViewHolder2) holder;
                    RewardCardViewPopulator populator = RewardCardViewPopulator.bind(card, owner.displayable, owner);
                    // Without a populator, the card is left as bind left it, with no terms
                    // handling.
                    if (populator == null) {
                        return;
                    }
                    card.verifyContainer.setVisibility(View.GONE);
                    // The terms click is offered only when the scheme has terms and sectionsDirty
                    // is false.
                    if (scheme.getTermsAndConditions() != null && !owner.sectionsDirty) {
                        card.moreButton.setVisibility(View.VISIBLE);
                        card.itemView.setOnClickListener(new LoyaltyTermsClickListener(this, owner, populator));
                    } else {
                        card.moreButton.setVisibility(View.GONE);
                    }
                    return;
                }
                case STAMPS: {
                    ViewGroup frame = (ViewGroup) holder.itemView;
                    // A recycled frame may still hold an earlier stamp view, so it is emptied
                    // before the new one is added.
                    frame.removeAllViews();
                    LoyaltyStampView stampView = new LoyaltyStampView(LayoutInflater.from(frame.getContext()), scheme, owner);
                    // The fragment is passed in a WeakReference as the stamp click listener.
                    stampView.setListener(new WeakReference<LoyaltyStampView.OnStampClickListener>(owner));
                    frame.addView(stampView.getRootView());
                    return;
                }
                default: {
                    ResourceCardViewHolder2 card = (ResourceCardViewHolder2) holder;
                    // SITE is the only other section: the scheme's site is wrapped as a
                    // displayable and bound as a card, and its click goes to
                    // LoyaltyItemClickListener.
                    Displayable site = Displayable.fromObject(scheme.getSite());
                    RewardCardViewPopulator.bind(card, site, owner);
                    card.verifyContainer.setVisibility(View.GONE);
                    card.itemView.setOnClickListener(new LoyaltyItemClickListener(owner, site));
                }
            }
        }

        @Override
        public void refreshItems() {
            // Redraws every position without changing the section list.
            notifyItemRangeChanged(0, getItemCount());
        }
    }
}
