/*
 * Shows one offer as a list whose sections are a details card and, when the offer has a site, a
 * site card. onCreate reads back the displayable, origin and theme that newInstance put into the
 * arguments, and onViewCreated wires the close, footer and share controls before bindFooter picks
 * the footer buttons by whether the offer is saved. onItemSaved and onItemDeleted replace the
 * displayable, rebind the footer and rebuild the sections. The nested SectionAdapter reads the
 * fragment's displayable and termsExpanded each time it binds a row, so both must be set before
 * updateAdapter runs.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayableBundler;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ResourceCardViewHolder2;
import com.vallera.branovan.android.client.whitelabel.lib.utils.RewardCardViewPopulator;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.Offer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.views.ViewHolderFactory;

/**
 * Detail of one offer: its card (with the terms shown in full on the first tap), its site, and the
 * save, delete and share buttons of the footer.
 */
public class OfferDetailFragment extends BaseListFragment<OfferDetailFragment.Section> {

    /**
     * Each key starts with the class name, so these entries cannot collide with keys other
     * fragments write into a shared bundle.
     */
    public static final String displayableKey = OfferDetailFragment.class.getName() + ".disp";
    public static final String originKey = OfferDetailFragment.class.getName() + ".origin";
    public static final String transitionKey = OfferDetailFragment.class.getName() + ".transition";
    public static final String displayAttributesKey = OfferDetailFragment.class.getName() + ".displayAttributes";

    /**
     * deleteOffer casts getStatusListener() to this interface, so a host that does not implement
     * it gets a ClassCastException on delete.
     */
    public interface OfferDetailListener {
        void onOfferDetailBranovanResourceDisplayableClicked(Offer offer, Displayable displayable);

        void onOfferDetailSaveClicked(Offer offer);

        void onOfferDetailDeleteClicked(Offer offer);
    }

    /**
     * The adapter uses each constant's ordinal as the row's view type. DETAILS is always the first
     * row; SITE follows it only when the offer has a site.
     */
    public enum Section {
        DETAILS, SITE
    }

    /**
     * Every place that uses this casts its item to Offer, so it must wrap an Offer. It is replaced
     * when the offer is saved or deleted.
     */
    public Displayable displayable;
    public String origin;
    /**
     * While this is false and the offer has terms, the details card shows its more button and gets
     * the expanding click listener; once it is true the button is hidden.
     */
    public boolean termsExpanded;
    public View contentView;
    public MessageListener refreshCallback;

    /**
     * The displayable goes through DisplayableBundler so it can be kept in the arguments bundle.
     * The transition name is not read in onCreate but each time getTransitionName is called.
     */
    public static OfferDetailFragment newInstance(Displayable displayable, String origin, String transitionName, DisplayAttributes displayAttributes) {
        OfferDetailFragment fragment = new OfferDetailFragment();
        Bundle args = new Bundle();
        args.putBundle(displayableKey, DisplayableBundler.toBundle(displayable));
        args.putString(originKey, origin);
        args.putString(transitionKey, transitionName);
        args.putParcelable(displayAttributesKey, displayAttributes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments an empty bundle is used, so every read below gets null instead of
        // throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        displayable = DisplayableBundler.fromBundle(args.getBundle(displayableKey));
        origin = args.getString(originKey);
        DisplayAttributes attributes = args.getParcelable(displayAttributesKey);
        // The theme from the base class stays in place unless display attributes were passed.
        if (attributes != null) {
            themeHolder = attributes;
        }
        refreshCallback = new MessageHandler(this, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView is only another reference to the base class's list view.
        contentView = recyclerView;
        getCloseButton().setOnClickListener(new com.vallera.branovan.android.client.whitelabel.lib.ui.activity.ClickDispatcher(this, 1));
        getFooterView().setOnTouchListener(new BackTouchListener(this));
        getShareButton().setOnClickListener(new MultiClickListener2(this, 2));
        // Runs after the view exists because bindFooter needs the footer buttons; it returns
        // without doing anything while the primary button is null.
        bindFooter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity's result handler is told about the current displayable on every
        // resume, not only the first.
        getHostActivity().resultHandler.onResult(displayable);
    }

    /**
     * Unsaved offers are saved by the primary button; saved ones get the image button beside it to
     * delete them.
     */
    public void bindFooter() {
        // Called before the view exists or without an offer, this does nothing.
        if (getPrimaryButton() == null || displayable == null) {
            return;
        }
        // updateFooterButtons runs first; the visibility and listener changes below then take
        // precedence over what it set.
        updateFooterButtons(displayable);
        getPrimaryButton().setOnClickListener(new ActionClickListener2(this, 2));
        // A saved offer keeps the primary button INVISIBLE, so its space in the layout is kept,
        // and turns the image button into the delete button.
        if (displayable.isSaved()) {
            getPrimaryButton().setVisibility(View.INVISIBLE);
            getDummyButton().setImageResource(android.R.drawable.ic_menu_delete);
            getDummyButton().setVisibility(View.VISIBLE);
            getDummyButton().setOnClickListener(v -> deleteOffer());
        } else {
            getPrimaryButton().setVisibility(View.VISIBLE);
            // The delete listener from an earlier saved state is removed; this branch leaves the
            // image button's visibility and image as they are.
            getDummyButton().setOnClickListener(null);
        }
    }

    public void deleteOffer() {
        // The host is told before the SDK request starts, and the loading indicator stays until
        // deleteOfferCallback handles the reply.
        Offer offer = (Offer) displayable.item;
        ((OfferDetailListener) getStatusListener()).onOfferDetailDeleteClicked(offer);
        showLoadingIndicator();
        getBranovanSdk().deleteOffer(deleteOfferCallback, offer);
    }

    /**
     * Issues the item (an offer saves to the wallet) and rebuilds the sections.
     */
    public void updateItem(Displayable item) {
        // Issuing happens before the sections are rebuilt, so the adapter binds the rows after the
        // item has been issued.
        issueItem(item);
        updateAdapter();
    }

    public void refreshContent() {
        adjustFooterHeight();
    }

    public void refreshLayout() {
        matchSupportContentWidth();
    }

    /**
     * The share text is the name and the description on separate lines, or just the name when
     * there is no description; for example "Free ride" and "First trip only" give "Free
     * ride\nFirst trip only".
     */
    public Intent createShareIntent() {
        Offer offer = (Offer) displayable.item;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, offer.getName());
        String description = offer.getDescription();
        intent.putExtra(Intent.EXTRA_TEXT, description != null ? offer.getName() + "\n" + description : offer.getName());
        return intent;
    }

    /**
     * Asks for the phone number to verify, sending it with the SIM's country code.
     */
    public void requestVerification() {
        // A user who is not signed in gets the not-logged-in message instead of the dialog.
        Consumer consumer = getWhiteLabelApplication().getConsumer();
        if (consumer == null) {
            showNotLoggedIn(displayable);
            return;
        }
        View dialogView = getLayoutInflater().inflate(R.layout.alert_verify_user, null);
        EditText input = dialogView.findViewById(R.id.editor);
        input.setHint(getStringResource(R.string.EE_REGISTER_PHONE));
        // The consumer's stored phone number, when there is one, is filled in as the starting
        // value.
        if (consumer.getPhoneNumber() != null) {
            input.setText(consumer.getPhoneNumber());
        }
        TelephonyManager telephony = (TelephonyManager) requireContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Locale.ROOT keeps the upper-casing the same on every device locale, so "au" becomes
        // "AU". The code is null when there is no telephony service.
        String countryCode = telephony != null && telephony.getSimCountryIso() != null ? telephony.getSimCountryIso().toUpperCase(Locale.ROOT) : null;
        // The cancel button has no listener and only closes the dialog. The confirm listener gets
        // the field itself rather than its text, so it reads whatever the user has typed when
        // tapped.
        new AlertDialog.Builder(requireContext())
                .setView(dialogView)
                .setTitle(getStringResource(R.string.EE_VERIFY_SMS_TITLE))
                .setMessage(getStringResource(R.string.EE_VERIFY_OFFER_ALERT_TEXT))
                .setNegativeButton(getStringResource(R.string.EE_SET_PASSWORD_CANCEL_BUTTON), null)
                .setPositiveButton(getStringResource(R.string.EE_VERIFY_OFFER_CONFIRM_BUTTON_TEXT), new VerificationClickListener(this, input, countryCode))
                .show();
    }

    @Override
    public void onItemSaved(Displayable item) {
        // The saved item replaces the shown one so that the footer switches to the delete button
        // and the cards rebind.
        displayable = item;
        bindFooter();
        updateAdapter();
    }

    /**
     * The deleted offer keeps its transaction id, so the detail shows the search result of the same
     * key again, as the browse tab's merge does.
     */
    @Override
    public void onItemDeleted(Displayable item) {
        // The offer key is looked up in the app configuration; when no offer there has that key,
        // the deleted item itself stays on screen.
        Offer unsaved = getWhiteLabelApplication().config.findOffer(((Offer) item.item).getOfferKey());
        displayable = unsaved != null ? Displayable.fromObject(unsaved) : item;
        bindFooter();
        updateAdapter();
    }

    @Override
    public List<Section> buildAdapterSections() {
        List<Section> sections = new ArrayList<>();
        sections.add(Section.DETAILS);
        // The site row is added only for an offer that has a site, so the site card is never bound
        // with a null site.
        if (displayable != null && ((Offer) displayable.item).getSite() != null) {
            sections.add(Section.SITE);
        }
        return sections;
    }

    @Override
    public String getBackdropUrl() {
        // Returns null before a displayable is set.
        return displayable != null ? displayable.getImageUrl2() : null;
    }

    @Override
    public BaseListFragment.SectionAdapter<Section> createAdapter() {
        return new SectionAdapter(this);
    }

    @Override
    public String getTransitionName() {
        return getArguments() != null ? getArguments().getString(transitionKey) : null;
    }

    @Override
    public List<RecyclerView.ItemDecoration> buildItemDecorationList() {
        // An empty list: the cards get no decoration between them.
        return new ArrayList<>();
    }

    /**
     * A static class, so it reaches the fragment only through owner, which it uses for the
     * displayable, the expanded flag and the click handlers.
     */
    public static final class SectionAdapter extends BaseListFragment.SectionAdapter<Section> {
        public final OfferDetailFragment owner;

        public SectionAdapter(OfferDetailFragment fragment) {
            super(fragment);
            this.owner = fragment;
        }

        @Override
        public int getItemViewType(int position) {
            // DETAILS gives view type 0 and SITE gives 1; both types are built with the same
            // detail card holder.
            return getItems().get(position).ordinal();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return ViewHolderFactory.createDetailCardViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ResourceCardViewHolder2 card = (ResourceCardViewHolder2) holder;
            Offer offer = (Offer) owner.displayable.item;
            if (getItems().get(position) == Section.DETAILS) {
                // When binding fails, the method returns before the more button, the click
                // listener and the verify area are set up.
                RewardCardViewPopulator populator = RewardCardViewPopulator.bind(card, owner.displayable, owner);
                if (populator == null) {
                    return;
                }
                // The more button and its tap handler are present only while terms exist and are
                // not yet expanded; a bound card without terms gets no click listener here.
                if (offer.getTermsAndConditions() != null && !owner.termsExpanded) {
                    card.moreButton.setVisibility(View.VISIBLE);
                    card.itemView.setOnClickListener(new OfferClickListener(this, owner, populator, offer));
                } else {
                    card.moreButton.setVisibility(View.GONE);
                }
                // The verify button shows only for offers that need verification and opens
                // requestVerification's phone dialog.
                if (offer.getVerificationRequired()) {
                    card.verifyContainer.setVisibility(View.VISIBLE);
                    card.verifyButton.setOnClickListener(v -> owner.requestVerification());
                } else {
                    card.verifyContainer.setVisibility(View.GONE);
                }
            } else {
                // The site row binds a displayable built from the offer's site rather than the
                // offer; its tap goes to OfferDetailClickListener with both.
                Displayable site = Displayable.fromObject(offer.getSite());
                RewardCardViewPopulator.bind(card, site, owner);
                card.itemView.setOnClickListener(new OfferDetailClickListener(owner, offer, site));
            }
        }

        @Override
        public void refreshItems() {
            // Rebinds every row in place without changing the row count, which picks up a change
            // to termsExpanded or the displayable.
            notifyItemRangeChanged(0, getItemCount());
        }
    }
}
