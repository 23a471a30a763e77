package app.ui;

import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;

/**
 * Base of the content lists: an OfferIssueFragment that is also told which item was selected.
 */
public abstract class BaseContentFragment extends OfferIssueFragment {

    /**
     * Called when an item of the list is selected.
     */
    public void onItemSelected(Displayable item) {
    }
}
