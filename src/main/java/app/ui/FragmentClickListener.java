/*
 * Routes a click by clickId to an action on the owning fragment, which must be the class that case
 * casts to: a list picker's primary action, Google sign-in, a loyalty card or item, account
 * deletion, or web back navigation. Cases 0 to 4 each return, so any other id falls past the
 * switch to the welcome screen's login action.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

public final class FragmentClickListener
	implements View.OnClickListener
{
	public final int clickId;

	public final Fragment owner;

	public FragmentClickListener(final Fragment owner, final int clickId)
	{
		this.clickId = clickId;
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		switch (this.clickId)
		{
			case 0:
			{
				final ListPickerDialogFragment owner = (ListPickerDialogFragment)this.owner;
				// In selection mode 2 the adapter's selected item is reported first
				if (owner.selectionMode == 2)
				{
					final ListPickerDialogFragment.ListPickerAdapter adapter = owner.adapter;
					final ListPickerDialogFragment.ListPickerItem selectedItem = adapter.selectedItem;
					if (selectedItem != null)
					{
						final ListPickerDialogFragment.ListPickerListener listener = owner.listener;
						if (listener != null)
						{
							listener.onItemSelected(owner, selectedItem);
						}
					}
				}

				// The primary action fires whether or not an item was selected, and in mode 2 only
				// after onItemSelected.
				final ListPickerDialogFragment.ListPickerListener listener2 = owner.listener;
				if (listener2 != null)
				{
					listener2.onPrimaryAction(owner);
				}
				return;
			}

			case 1:
			{
				final BaseFragment baseFragment = (LoginFragment)this.owner;
				final WhiteLabelMainActivity finalActivity = (WhiteLabelMainActivity)baseFragment.activity;
				// With no activity attached nothing happens; otherwise an active activity starts
				// Google sign-in and an inactive one runs the fragment's connection check.
				if (finalActivity != null)
				{
					if (finalActivity.isActive())
					{
						finalActivity.googleSignInHelper.startSignIn();
						return;
					}
					baseFragment.checkConnection();
				}
				return;
			}

			case 2:
			{
				final LoyaltyFragment loyaltyFragment = (LoyaltyFragment) this.owner;

				// A matching item opens the membership card; otherwise the fragment's own item
				// click handling runs.
				if (loyaltyFragment.hasMatchingItem ())
				{
					((WhiteLabelMainActivity) loyaltyFragment.activity).navigator.showMembershipCard ();
					return;
				}

				loyaltyFragment.onItemClicked (loyaltyFragment.item);
				return;
			}

			case 3:
			{
				final RegisterFragment registerFragment = (RegisterFragment)this.owner;
				final RegisterFragment.RegisterListener listener = (RegisterFragment.RegisterListener)registerFragment.getStatusListener();
				final RegisterFragment.DeviceInfoHelper dateHelper = registerFragment.dateHelper;
				listener.onRegisterDeleteAccountClicked (dateHelper);
				return;
			}

			case 4:
			{
				final WebPageFragment webPageFragment = (WebPageFragment)this.owner;
				// Back moves through the WebView history while any exists; the page closes only
				// when there is none.
				if (webPageFragment.getWebView().canGoBack())
				{
					webPageFragment.getWebView().goBack();
				}
				else
				{
					((WebPageFragment.CloseButtonListener)webPageFragment.getStatusListener()).onWebViewInfoFragmentCloseButtonPressed();
				}
				return;
			}
		}
		// Reached only for ids outside 0 to 4, so owner must then be a WelcomeFragment.
		final BaseFragment welcomeFragment = (WelcomeFragment)this.owner;
		final WelcomeFragment.WelcomeListener listener2 = (WelcomeFragment.WelcomeListener)welcomeFragment.getStatusListener();
		listener2.onWelcomeLoginClicked();
	}
}
