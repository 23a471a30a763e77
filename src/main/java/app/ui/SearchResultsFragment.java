/*
 * Lists sites in a vertical RecyclerView, filled from the application's cached sites or by an SDK
 * search whose results go to a SearchResultHandler. onCreate builds that handler, and
 * onViewCreated sets up the list and its top margin and then refreshes. onResume refreshes again,
 * so each return to the screen rebuilds the list. refreshResults needs listener set whenever
 * cached sites exist.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ActionBarHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AnalyticsTracker;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SiteListAdapter;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResourceTypes;
import com.vallera.branovan.android.sdk.model.Site;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class SearchResultsFragment extends BaseFragment
{

	/**
	 * Key for a boolean argument: true pushes the list below the status bar and restores window
	 * flags on pause. Missing arguments or a missing key read as false.
	 */
	public static final String FULL_SCREEN_ARG =
			SearchResultsFragment.class.getName() + ".isFullScreen";
	public RecyclerView resultsRecyclerView;
	public List<Site> sites;
	public SiteListAdapter adapter;
	public SearchResultHandler presenter;
	public SearchResultsListener listener;


	@Override
	public final void onCreate (@Nullable final Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		this.presenter = new SearchResultHandler (this, this);
	}

	@Override
	public final void onDestroy ()
	{
		super.onDestroy ();
		Logger.tree.debug ("onDestroy()");
	}

	@Override
	public final void onPause ()
	{
		super.onPause ();
		Logger.tree.debug ("onPause()");

		final WhiteLabelMainActivity activity = (WhiteLabelMainActivity) this.activity;
		if (activity != null)
		{
			// Only full-screen instances restore window flags on pause; a null arguments bundle is
			// replaced by an empty one that reads false.
			final Bundle arguments = getArguments ()==null ? new Bundle () : getArguments ();
			final boolean isFullScreen = arguments.getBoolean (FULL_SCREEN_ARG);
			if (isFullScreen)
			{
				UiUtils.restoreWindowFlags (activity, true);
			}
		}
	}

	@Override
	public final void onResume ()
	{
		super.onResume ();
		Logger.tree.debug ("onResume()");
		// Refreshing with null text drops any earlier filter and either shows the cached list or
		// searches the server.
		refreshResults (null);
	}

	@Override
	public final View onCreateView (final LayoutInflater inflater, final ViewGroup container,
	                          final Bundle savedInstanceState)
	{
		return inflater.inflate (R.layout.fragment_search_results, container, false);
	}

	@Override
	public final void onViewCreated (final View view, @Nullable final Bundle savedInstanceState)
	{
		super.onViewCreated (view, savedInstanceState);
		Logger.tree.debug ("onViewCreated()");

		setHasOptionsMenu (true);

		this.resultsRecyclerView = view.findViewById (R.id.fragment_search_results_recyclerview);

		// The top margin becomes the cutout's safe inset plus 95dp, plus the status bar height in
		// full screen. For example, a 100px inset at density 2.0 gives 100 + 190 = 290, and a 50px
		// status bar makes it 340. Without a cutout the layout's own margin is kept and only the
		// status bar height is added.
		int topMarginModifier = 0;
		final Context context = getContext ();
		final Bundle arguments = getArguments ()==null ? new Bundle () : getArguments ();
		final boolean isFullScreen = arguments.getBoolean (FULL_SCREEN_ARG);
		if (isFullScreen && context != null)
		{
			topMarginModifier += UiUtils.getStatusBarHeight (context);
		}

		final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.resultsRecyclerView.getLayoutParams ();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			// getRootWindowInsets is null while the view is detached, which skips the cutout step.
			final WindowInsets rootInsets = view.getRootWindowInsets ();
			final DisplayCutout displayCutout = rootInsets == null ? null : rootInsets.getDisplayCutout ();
			if (displayCutout != null)
			{
				final int safeInsetTop = displayCutout.getSafeInsetTop ();

				final float density = getResources ().getDisplayMetrics ().density;

				// Cutout inset plus the 95dp search bar height
				lp.topMargin = (int) (safeInsetTop + 95f * density);
			}
		}
		lp.topMargin += topMarginModifier;

		this.resultsRecyclerView.setLayoutParams (lp);

		final Context ctx = getContext ();
		final LinearLayoutManager layoutManager = new LinearLayoutManager (ctx, LinearLayoutManager.VERTICAL, false);
		this.resultsRecyclerView.setLayoutManager (layoutManager);

		// The adapter starts on this empty list, but each refresh replaces sites, and the
		// adapter's list too when cached sites are shown.
		this.sites = new ArrayList<> ();
		final List<Site> notifications = new ArrayList<> ();
		this.adapter = new SiteListAdapter (getContext (), this.sites, this);

		this.resultsRecyclerView.setAdapter (this.adapter);

		// On first display this refresh is followed by another in onResume.
		refreshResults (null);
	}

	@Override
	public final ActionBarHelper getActionBarHelper ()
	{
		return null;
	}

	@Override
	public final void onAttach (Context context)
	{
		super.onAttach (context);
	}

	@Override
	public final void onDetach ()
	{
		super.onDetach ();
	}

	public final void refreshResults (@Nullable String searchText)
	{
		final DataStore config = getWhiteLabelApplication ().config;
		this.sites = config.getSitesCopy ();

		// searchText is used only when cached sites exist. With an empty cache the server is
		// searched unfiltered, so refreshResults with any text and no cached sites runs
		// search(null).
		if (sites.isEmpty ())
		{
			// No cached sites: query the server
			search (null);
		}
		else if (!TextHelper.isBlank (searchText))
		{
			// Perform any dynamic filtering based on search text
			search (searchText);
		}
		else
		{
			// Show the cached sites
			listener.updateSites (sites);
			// Pointing the adapter at the new list and notifying it redraws every row; scrolling
			// to 0 brings the first site into view.
			adapter.sites = sites;
			adapter.notifyDataSetChanged ();
			resultsRecyclerView.scrollToPosition (0);
		}
	}

	public final void search (@Nullable final String searchText)
	{
		Logger.tree.debug ("Executing site filtering search");
		// Null or blank text skips the analytics event, but the search still runs.
		if (!TextHelper.isBlank (searchText))
		{
			getWhiteLabelApplication ().eventTracker.logEventWithParams (AnalyticsTracker.AnalyticsEvent.SEARCH, searchText);
		}

		final Search.Builder siteSearchBuilder = new Search.Builder ();
		siteSearchBuilder.addType (SearchResourceTypes.siteType ());
		// The search is centred on the last known location, with the radius from
		// getConfigurationOrDefault.
		siteSearchBuilder.setLocation (getWhiteLabelApplication ().getLastKnownLocation ());
		siteSearchBuilder.setDistance (getWhiteLabelApplication ().config.getConfigurationOrDefault ().getSearchRadius ());
		siteSearchBuilder.setSearchText (searchText);

		final Search sitesSearch = siteSearchBuilder.build ();
		// Results go to presenter, not back to this method.
		getBranovanSdk ().search (this.presenter, sitesSearch);
	}


	public interface SearchResultsListener
	{
		/**
		 * Called with the cached list each time refreshResults shows it.
		 */
		void updateSites (List<Site> sites);
	}

}
