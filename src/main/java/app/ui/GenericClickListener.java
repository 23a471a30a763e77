/*
 * Dispatches a click by type: 0 saves the loyalty scheme shown in a LoyaltyDetailFragment, 1 opens
 * a RegisterFragment's month-of-birth picker, and any other value triggers back navigation on the
 * fragment obtained from a SiteDetailAdapter. target must be the class the chosen type casts to.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GenericClickListener
	implements View.OnClickListener
{

	public final int type;
	public final Object target;

	public GenericClickListener(final Object target, final int type)
	{
		this.type = type;
		this.target = target;
	}

	@Override
	public final void onClick(final View view)
	{
		switch (this.type)
		{
			default: {
				final BaseListFragment<?> fragment = ((SiteDetailFragment.SiteDetailAdapter)this.target).getFragment().get();
				fragment.onBackPressed();
				return;
			}
			case 1: {
				final RegisterFragment registerFragment = (RegisterFragment)this.target;
				registerFragment.monthOfBirthPicker.show();
				return;
			}
			case 0: {
				final LoyaltyDetailFragment loyaltyDetailFragment = (LoyaltyDetailFragment)this.target;
				// The item is refreshed before the listener hears of the save, the reverse of the
				// order ActionClickListener2 uses for offers.
				loyaltyDetailFragment.updateItem(loyaltyDetailFragment.displayable);

				final LoyaltyDetailFragment.LoyaltyDetailListener listener = (LoyaltyDetailFragment.LoyaltyDetailListener)loyaltyDetailFragment.getStatusListener();
				final Object item = loyaltyDetailFragment.displayable.item;
				// The displayed item must be a LoyaltyScheme or this cast throws.
				listener.onLoyaltyDetailSaveClicked((LoyaltyScheme) item);

				new CopyOnWriteArrayList();
				new WeakReference(loyaltyDetailFragment);
				final WhiteLabelApplication whiteLabelApplication = loyaltyDetailFragment.getWhiteLabelApplication();
				loyaltyDetailFragment.getResources();
				final DataStore config = whiteLabelApplication.config;
				loyaltyDetailFragment.updateAdapter();
				return;
			}
		}
	}
}
