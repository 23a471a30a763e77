/*
 * Holds the views of one resource card in a RecyclerView row. Each view is looked up once by ID
 * when the holder is built, so binding code can fill the views directly. The public fields are the
 * only state, and nothing here sets text or listeners. hideView sets a view to GONE and returns
 * it, so a caller can hide a view and keep using the same reference in one expression.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.imotaxi.australia.R;

public final class ResourceCardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Four action button slots, each found by its own ID, with buttonContainer holding the group's
     * container.
     */
    public Button action1Button;
    public Button action2Button;
    public Button action3Button;
    public Button action4Button;
    public ViewGroup buttonContainer;
    public CardView card;
    public ViewGroup contentContainer;
    /**
     * The stamp and point counters each have their own container and count view. The stamp counter
     * also has a total view, and the point counter has an icon.
     */
    public ViewGroup stampCounterContainer;
    public ViewGroup pointCounterContainer;
    public TextView stampCounterCount;
    public TextView stampCounterTotal;
    public TextView pointCounterCount;
    public TextView contentDistance;
    public TextView contentSupport;
    public TextView contentText;
    public FloatingActionButton fab;
    public ImageView image;
    public View content;
    public View pointCounterIcon;
    public TextView title;
    public TextView titleAddress;
    public TextView titleAddressDistance;
    public TextView subtitle;
    public TextView validity;
    /**
     * Kept as plain View, so callers can change visibility and layout without a cast.
     */
    public View saveToWalletContainer;
    public TextView titleValidity;
    public View verifyUserContainer;
    public TextView headline;
    public TextView subheadline;
    public TextView footerText;
    public ViewGroup imageContainer;
    public View overlayView;
    public ImageView iconView;
    public View progressView;
    public View dividerView;
    public ViewGroup footerView;

    /**
     * Each lookup casts to the field's widget type, so an ID that points to a different widget
     * class throws ClassCastException here. An ID absent from the inflated layout leaves the field
     * null, so binding code has to allow for nulls on optional parts.
     */
    public ResourceCardViewHolder(final View view) {
        super(view);
        // All IDs are searched under the row view passed to the constructor, which
        // RecyclerView.ViewHolder also keeps as itemView.
        card = (CardView) view.findViewById(R.id.card_resource);
        content = view.findViewById(R.id.card_resource_content);
        contentSupport = (TextView) view.findViewById(R.id.card_resource_tv_content_support);
        subtitle = (TextView) view.findViewById(R.id.card_resource_tv_subtitle);
        action2Button = (Button) view.findViewById(R.id.card_resource_bt_action_2);
        stampCounterCount = ((TextView) view.findViewById(R.id.card_resource_stampcounter_count));
        action3Button = (Button) view.findViewById(R.id.card_resource_bt_action3);
        action4Button = (Button) view.findViewById(R.id.card_resource_bt_action_4);
        title = (TextView) view.findViewById(R.id.card_resource_tv_title);
        titleAddress = ((TextView) view.findViewById(R.id.card_resource_tv_title_address));
        titleAddressDistance = ((TextView) view.findViewById(R.id.card_resource_tv_title_address_distance));
        stampCounterContainer = ((ViewGroup) view.findViewById(R.id.card_resource_stampcounter_container));
        buttonContainer = (ViewGroup) view.findViewById(R.id.card_resource_bt_container);
        ViewGroup contentContainer = (ViewGroup) view.findViewById(R.id.card_resource_content_fab_container);
        // this. is needed to reach the field, because the lookup just above goes into a local of
        // the same name.
        this.contentContainer = ((ViewGroup) view.findViewById(R.id.card_resource_tv_content_container));
        fab = (FloatingActionButton) view.findViewById(R.id.card_resource_content_fab);
        contentDistance = (TextView) view.findViewById(R.id.card_resource_tv_content_distance);
        contentText = (TextView) view.findViewById(R.id.card_resource_tv_content);
        action1Button = (Button) view.findViewById(R.id.card_resource_bt_action_1);
        image = (ImageView) view.findViewById(R.id.card_resource_iv);
        stampCounterTotal = (TextView) view.findViewById(R.id.card_resource_stampcounter_total);
        validity = (TextView) view.findViewById(R.id.card_resource_tv_validity);
        titleValidity = (TextView) view.findViewById(R.id.card_resource_tv_title_validity);
        // The save-to-wallet and verify-user buttons are looked up into one local, and the fields
        // keep their surrounding containers.
        Button button = (Button) view.findViewById(R.id.save_to_wallet);
        saveToWalletContainer = view.findViewById(R.id.save_to_wallet_container);
        button = (Button) view.findViewById(R.id.verify_user);
        verifyUserContainer = view.findViewById(R.id.verify_user_container);
        pointCounterContainer = (ViewGroup) view.findViewById(R.id.card_resource_pointcounter_container);
        pointCounterIcon = view.findViewById(R.id.card_resource_pointcounter_icon);
        pointCounterCount = (TextView) view.findViewById(R.id.card_resource_pointcounter_count);
        headline = (TextView) view.findViewById(R.id.card_resource_tv_headline);
        subheadline = (TextView) view.findViewById(R.id.card_resource_tv_subheadline);
        footerText = (TextView) view.findViewById(R.id.card_resource_tv_footer);
        imageContainer = (ViewGroup) view.findViewById(R.id.card_resource_iv_container);
        overlayView = view.findViewById(R.id.card_resource_overlay);
        iconView = (ImageView) view.findViewById(R.id.card_resource_icon);
        progressView = view.findViewById(R.id.card_resource_progress);
        dividerView = view.findViewById(R.id.card_resource_divider);
        footerView = (ViewGroup) view.findViewById(R.id.card_resource_footer);
    }

    /**
     * Setting GONE also removes the view's layout space, unlike INVISIBLE. A null view throws
     * here.
     */
    public final View hideView(final View view) {
        view.setVisibility(View.GONE);
        return view;
    }
}
