/*
 * Dispatches a click by type, with target cast to the class that type expects. 0 clears a list
 * picker's search, 1 forwards to the Facebook login button, 2 shares an offer, 3 submits a promo
 * code, 4 shows a date-of-birth picker, 5 runs a CallSiteRunnable for a site and 6 closes a web
 * page. Any other value pops the back stack of the activity held by an ActionBarHelper.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ActionBarHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.CallSiteRunnable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.model.Site;

import logging.Logger;

public final class MultiClickListener2
	implements View.OnClickListener
{

	public final int type;
	public final Object target;

	public MultiClickListener2(final Object target, final int type)
	{
		this.type = type;
		this.target = target;
	}

	@Override
	public final void onClick(final View view)
	{
		switch (this.type)
		{
			case 6:

				((WebPageFragment.CloseButtonListener)((WebPageFragment)this.target).getStatusListener()).onWebViewInfoFragmentCloseButtonPressed();
				return;

			case 0:
			{
				final ListPickerDialogFragment fragment = (ListPickerDialogFragment)this.target;
				final TextView searchEditor = fragment.searchEditor;
				if (searchEditor != null)
				{
					searchEditor.setText("");
				}
				final ListPickerDialogFragment.ListPickerAdapter adapter = fragment.adapter;
				// Copying every item back into filteredItems before refresh drops the filter, so
				// the full list shows.
				adapter.filteredItems.clear();
				adapter.filteredItems.addAll(adapter.items);
				adapter.refresh();
				return;
			}

			case 1:
				((LoginFragment)this.target).facebookLoginButton.performClick();
				return;

			case 2:
			{
				final OfferDetailFragment offerDetailFragment = (OfferDetailFragment)this.target;
				// A chooser titled with the EE_SHARE string lets the user pick which app receives
				// the share intent.
				final Intent share = Intent.createChooser(offerDetailFragment.createShareIntent(), offerDetailFragment.getStringResource(R.string.EE_SHARE));
				offerDetailFragment.startActivity(share);
				return;
			}

			case 3:
			{
				final PromoCodeFragment promoCodeFragment = (PromoCodeFragment)this.target;
				final String code = promoCodeFragment.codeEditor.getText().toString();
				promoCodeFragment.showLoadingIndicator();
				// The code is sent as typed, with no blank check; the reply arrives through
				// promoCallback.
				promoCodeFragment.getBranovanSdk().postPromotionCode(promoCodeFragment.promoCallback, code);
				return;
			}

			case 4:
			{
				final RegisterFragment registerFragment = (RegisterFragment)this.target;
				registerFragment.dobPicker.show();
				return;
			}

			case 5:
			{
				final SiteDetailFragment fragment2 = (SiteDetailFragment)this.target;
				final Site site = fragment2.site;
				final Context context = fragment2.getContext();
				// The site and context are captured now, and the runnable is posted through
				// runOnMain.
				UiUtils.runOnMain(new CallSiteRunnable(site, context));
				return;
			}

			default:
			{
				final ActionBarHelper helper = (ActionBarHelper)this.target;
				try
				{
					// A null activity makes the click do nothing; any exception, a failed cast to
					// AppCompatActivity included, is logged instead of thrown.
					final FragmentActivity activity = (AppCompatActivity)helper.activityRef.get();
					if (activity != null)
					{
						activity.getSupportFragmentManager().popBackStack();
					}
				}
				catch (Exception e)
				{
					Logger.tree.error(e, "Failed to pop back stack in action bar helper");
				}
				return;
			}
		}
	}
}
