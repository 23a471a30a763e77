package results;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.sdk.model.Site;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns search results into the displayables the lists show.
 */
public final class ActionResult {

    /**
     * Items that cannot be shown (see Displayable.fromObject) are left out.
     */
    public static List<Displayable> toDisplayables(List<?> items) {
        List<Displayable> displayables = new ArrayList<>();
        for (Object item : items) {
            Displayable displayable = Displayable.fromObject(item);
            if (displayable != null) {
                displayables.add(displayable);
            }
        }
        return displayables;
    }

    /**
     * Sites marked hidden from lists are left out.
     */
    public static List<Displayable> filterVisible(List<Displayable> items, WhiteLabelApplication app) {
        List<Displayable> visible = new ArrayList<>();
        for (Displayable item : items) {
            if (!(item.isSite() && ((Site) item.item).isHidden())) {
                visible.add(item);
            }
        }
        return visible;
    }
}
