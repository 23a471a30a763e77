/*
 * Turns a click into one of several screen actions, chosen by the integer type given at
 * construction, with target cast to the class that type expects. Types 0 to 5 cover a list
 * picker's secondary action, login submission, saving an offer, pre-logout on registration,
 * navigating to a site and closing a web page, and every other value requests the Bluetooth
 * connect permission. A type paired with the wrong target class fails with ClassCastException only
 * when the view is clicked.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import androidx.activity.result.ActivityResultRegistryOwner;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LocationPermissionHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.Offer;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActionClickListener2
	implements View.OnClickListener
{

	/**
	 * Selects the branch in onClick; only 0 to 5 have their own cases.
	 */
	public final int type;
	public final Object target;

	public ActionClickListener2(final Object target, final int type)
	{
		this.type = type;
		this.target = target;
	}

	@Override
	public final void onClick(final View view)
	{
		switch (this.type)
		{
			default:
			{
				// Any type outside 0 to 5 lands here, so target must be a
				// LocationPermissionHelper; the helper's Bluetooth callback is wrapped in a
				// BooleanCallbackAdapter to receive the answer.
				final LocationPermissionHelper helper = (LocationPermissionHelper)this.target;
				final PermissionHelper locationHelper = helper.application.locationHelper;
				final ActivityResultRegistryOwner activity = helper.activity;
				final scheduling.BooleanCallbackAdapter callbackListener = new scheduling.BooleanCallbackAdapter(helper.getBluetoothCallback());
				// The request goes through the activity's result registry, so the outcome arrives
				// later through the adapter, not as a return value.
				locationHelper.requestPermissions(activity.getActivityResultRegistry(), callbackListener, "android.permission.BLUETOOTH_CONNECT");
				return;
			}

			case 5:

				((WebPageFragment.CloseButtonListener)((WebPageFragment)this.target).getStatusListener()).onWebViewInfoFragmentCloseButtonPressed();
				return;

			case 4:
			{
				final SiteDetailFragment siteDetailFragment = (SiteDetailFragment)this.target;
				final SiteDetailFragment.SiteDetailListener listener = (SiteDetailFragment.SiteDetailListener)siteDetailFragment.getStatusListener();
				// The listener receives the fragment's current site and handles the navigation.
				listener.onSiteDetailNavigateToSiteClicked(siteDetailFragment.site);
				return;
			}

			case 3:
			{
				final RegisterFragment registerFragment = (RegisterFragment)this.target;
				final RegisterFragment.RegisterListener listener2 = (RegisterFragment.RegisterListener)registerFragment.getStatusListener();
				final RegisterFragment.DeviceInfoHelper phoneHelper = registerFragment.phoneHelper;
				listener2.onRegisterPreLogout(phoneHelper);
				return;
			}

			case 2:
			{
				final OfferDetailFragment offerDetailFragment = (OfferDetailFragment)this.target;
				final Displayable displayable = offerDetailFragment.displayable;
				// The displayed item must be an Offer or this cast throws.
				final Offer item = (Offer) displayable.item;
				final OfferDetailFragment.OfferDetailListener listener3 = (OfferDetailFragment.OfferDetailListener)offerDetailFragment.getStatusListener();
				listener3.onOfferDetailSaveClicked(item);

				// After the listener is told of the save, the same offer is wrapped in a new
				// Displayable and handed back to the fragment, and the adapter is then refreshed.
				final Displayable instance = Displayable.fromObject(item);
				offerDetailFragment.updateItem(instance);

				final CopyOnWriteArrayList listener4 = new CopyOnWriteArrayList();
				final WeakReference savedInstanceState = new WeakReference(offerDetailFragment);
				final WhiteLabelApplication whiteLabelApplication = offerDetailFragment.getWhiteLabelApplication();
				offerDetailFragment.getResources();
				final DataStore config = whiteLabelApplication.config;
				offerDetailFragment.updateAdapter();
				// The fragment's activity must be a WhiteLabelMainActivity; UiUtils decides
				// whether a rating prompt is shown.
				UiUtils.rateAppIfNeeded((WhiteLabelMainActivity) offerDetailFragment.activity, offerDetailFragment.getWhiteLabelApplication());
				return;
			}

			case 1:
			{
				final LoginFragment loginFragment = (LoginFragment)this.target;
				final String name;
				String email = null;
				// Username login needs a non-blank name and leaves email null, so username joe
				// gives name joe and email null. Email login needs a valid address and reuses it
				// as the user name.
				if (loginFragment.usesUsernameLogin())
				{
					loginFragment.hideKeyboard();
					name = loginFragment.usernameEditor.getText().toString();
					if (TextHelper.isBlank(name))
					{
						// Failed validation shows an error and returns before any progress
						// indicator or network call.
						UiUtils.showErrorMessage(R.string.EE_LOGIN_INVALID_CREDENTIALS, loginFragment.getContext());
						return;
					}
				}
				else
				{
					loginFragment.hideKeyboard();
					email = loginFragment.emailEditor.getText().toString();
					if (!TextHelper.isValidEmail(email))
					{
						UiUtils.showErrorMessage(R.string.EE_SIGN_IN_EMAIL_INVALID, loginFragment.getContext());
						return;
					}
					name = email;
				}
				// The password is not checked here; whatever the editor holds, including empty
				// text, goes into the consumer.
				final String password = loginFragment.passwordEditor.getText();
				loginFragment.showProgress("logging in");
				final Consumer.Builder consumerBuilder = new Consumer.Builder();
				consumerBuilder.setUserName(name);
				consumerBuilder.setEmail(email);
				consumerBuilder.setPassword(password);
				final Consumer consumer = consumerBuilder.build();
				// The result comes back asynchronously through the fragment's loginCallback.
				loginFragment.getBranovanSdk().loginConsumer(loginFragment.loginCallback, consumer);
				return;
			}

			case 0:
			{
				final ListPickerDialogFragment listPickerDialogFragment = (ListPickerDialogFragment)this.target;
				final ListPickerDialogFragment.ListPickerListener listener5 = listPickerDialogFragment.listener;
				// With no listener the click does nothing.
				if (listener5 != null)
				{
					listener5.onSecondaryAction(listPickerDialogFragment);
				}
			}
		}
	}
}
