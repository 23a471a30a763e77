/*
 * View holder for a resource detail card. It finds each child view once from the item layout and
 * keeps it in a public field for the binding code to fill in. It also tints the validity texts and
 * the separator with the theme's secondary text colour at reduced opacity. The layout must contain
 * the validity text, validity title and separator ids, because those views are used without null
 * checks during construction.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;

import androidx.core.graphics.ColorUtils;

public final class ResourceCardViewHolder2 extends RecyclerView.ViewHolder {
    public ViewGroup fabContainer;
    public TextView subtitle;
    public CardView detailCard;
    public TextView title;
    public ImageView icon;
    public TextView contentText;

    public TextView supportText;
    public TextView supportTitle;
    public TextView validityText;
    public View pullTab;
    public ViewGroup contentContainer;
    public TextView validityTitle;
    public Button verifyButton;
    public View verifyContainer;
    public TextView moreButton;
    public RelativeLayout extraContent;
    public View separator;

    public ResourceCardViewHolder2(View itemView) {
        super(itemView);
        detailCard = itemView.findViewById(R.id.detail_card_resource);
        itemView.findViewById(R.id.card_resource_content);
        supportTitle = itemView.findViewById(R.id.card_resource_tv_content_support_title);
        supportText = itemView.findViewById(R.id.card_resource_tv_content_support);
        subtitle = itemView.findViewById(R.id.card_resource_tv_subtitle);
        title = itemView.findViewById(R.id.card_resource_tv_title);
        pullTab = itemView.findViewById(R.id.pull_tab);
        fabContainer = itemView.findViewById(R.id.card_resource_content_fab_container);
        contentContainer = itemView.findViewById(R.id.card_resource_tv_content_container);
        contentText = itemView.findViewById(R.id.card_resource_tv_content);
        icon = itemView.findViewById(R.id.card_resource_iv);
        validityText = itemView.findViewById(R.id.card_resource_tv_validity);
        validityTitle = itemView.findViewById(R.id.card_resource_tv_title_validity);
        verifyButton = itemView.findViewById(R.id.verify_user);
        verifyContainer = itemView.findViewById(R.id.verify_user_container);
        moreButton = itemView.findViewById(R.id.card_resource_more_button);
        extraContent = itemView.findViewById(R.id.card_resource_extra_content);
        separator = itemView.findViewById(R.id.detail_separator);

        // set the theme colours
        validityText.setTextColor(ColorUtils.setAlphaComponent(ThemeHolder.PROVIDER.fromContext(validityText.getContext()).getColour(ThemeHolder.ColorKey.textSecondary), 204));
        validityTitle.setTextColor(ColorUtils.setAlphaComponent(ThemeHolder.PROVIDER.fromContext(validityText.getContext()).getColour(ThemeHolder.ColorKey.textSecondary), 204));
        separator.setBackgroundColor(ColorUtils.setAlphaComponent(ThemeHolder.PROVIDER.fromContext(validityText.getContext()).getColour(ThemeHolder.ColorKey.textSecondary), 51));
    }

    /**
     * Returns the same view so a call can be chained or its result assigned.
     */
    public final View hideView(View view) {
        view.setVisibility(View.GONE);
        return view;
    }
}
