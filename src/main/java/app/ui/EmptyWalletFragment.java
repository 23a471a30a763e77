/*
 * Shows the empty-wallet screen. It reads display attributes from its arguments, inflates its
 * layout, and wires its one button to an ActionClickListener of kind 0, which passes those
 * attributes to the status listener.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.imotaxi.australia.R;

import app.strings.ClassNameUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.BundleUtilsKt;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;

public class EmptyWalletFragment extends BaseFragment {
    /**
     * Argument key for the display attributes, built from this class with the ".dispAttributes"
     * suffix; whoever creates the fragment must store the attributes under it.
     */
    public static final String ATTRIBUTES_KEY = ClassNameUtils.buildKey(EmptyWalletFragment.class, new StringBuilder(), ".dispAttributes");

    public interface EmptyWalletListener {
        void onEmptyWalletGoToWelcomeClicked(DisplayAttributes displayAttributes);
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false, so the container adds the view itself.
        return layoutInflater.inflate(R.layout.fragment_empty_wallet, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs in onCreate, before onViewCreated wires the button, so the attributes are set by
        // the time a click forwards them; if the key is absent, the holder is null.
        this.themeHolder = (DisplayAttributes) BundleUtilsKt.orEmpty(getArguments()).getParcelable(ATTRIBUTES_KEY);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        int i = 0;
        ((Button) view.findViewById(R.id.empty_wallet_navigate_to_welcome_button)).setOnClickListener(new ActionClickListener(this, i));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final String getTitleText() {
        return getStringResource(R.string.EE_WALLET_TITLE);
    }
}
