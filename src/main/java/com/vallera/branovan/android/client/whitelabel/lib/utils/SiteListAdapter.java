/*
 * Binds a list of sites into RecyclerView rows that show name, address and distance from the
 * current location. Each bound row gets a SiteClickListener carrying this adapter and the row
 * position. The search results fragment is held only weakly, so the adapter does not keep it
 * alive. The sites list is used as given, not copied, so getItemCount and binding follow later
 * changes to it.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.model.Site;

import app.ui.SearchResultsFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public final class SiteListAdapter extends RecyclerView.Adapter<SiteListAdapter.SiteViewHolder> {
  public final Context context;
  public final LayoutInflater inflater;
  public final WeakReference<SearchResultsFragment> listenerRef;

  public List<Site> sites;

  public SiteListAdapter(Context _context, List<Site> _sites, SearchResultsFragment _listener) {
    context = _context;
    inflater = LayoutInflater.from(context);
    sites = _sites;
    listenerRef = new WeakReference<>(_listener);
  }

  @Override
  public void onBindViewHolder(SiteViewHolder holder, int position) {
    Site site = sites.get(position);

    final String name = site.getName();
    String address = "";
    // The address is "line one, city" when both exist, the city alone when only it exists, and
    // empty otherwise; for example "1 Main St, Springfield".
    if (site.getAddress() != null) {
      if (site.getAddress().getAddressLineOne() != null && site.getAddress().getCity() != null) {
        address = site.getAddress().getAddressLineOne()+", "+site.getAddress().getCity();
      } else if (site.getAddress().getCity() != null) {
        address = site.getAddress().getCity();
      }
    }

    holder.nameText.setText(name);
    holder.addressText.setText(address);

    // The context must be a WhiteLabelMainActivity, since it is cast here.
    WhiteLabelMainActivity activity = (WhiteLabelMainActivity) this.context;
    String distanceStr = DistanceFormatter.formatDistanceFromCurrent(activity.getApp(), site.getLocation());

    // With no distance, the row shows "0" followed by the unit label.
    if (distanceStr == null) {
      distanceStr = "0";
    }

    String distance = new StringBuilder()
        .append(distanceStr)
        .append(" ")
        .append(DistanceFormatter.getDistanceUnitLabel(activity))
        .toString();

    holder.distanceText.setText(distance);

    // The position is fixed when the row is bound.
    holder.itemView.setOnClickListener(new SiteClickListener(this, position));
  }


  @Override
  public SiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.dialog_list_site_item, parent, false);

    //apply margins
    ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
    // Sets equal left and right margins from margin_very_small; the params come from inflating
    // against the parent and are cast to RecyclerView.LayoutParams.
    lp.leftMargin = lp.rightMargin = context.getResources()
        .getDimensionPixelOffset(R.dimen.margin_very_small);
    view.setLayoutParams(lp);

    SiteViewHolder viewHolder = new SiteViewHolder(view);
    return viewHolder;
  }

  @Override
  public int getItemCount() {
    return sites.size();
  }

  /**
   * Holds the three TextViews, looked up once for each inflated row.
   */
  public static final class SiteViewHolder extends RecyclerView.ViewHolder {
     public TextView nameText;
     public TextView addressText;
     public TextView distanceText;

    public SiteViewHolder(View view) {
      super(view);
      this.nameText = (TextView) view.findViewById(R.id.search_item_venue_name);
      this.addressText = (TextView) view.findViewById(R.id.search_item_venue_address);
      this.distanceText = (TextView) view.findViewById(R.id.search_item_venue_distance);
    }

  }
}
