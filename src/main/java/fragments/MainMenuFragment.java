package fragments;

import com.vallera.branovan.android.sdk.model.HeroImage;

import java.util.ArrayList;
import java.util.List;

import app.ui.HeroListFragment;

/**
 * The main menu as a top-level screen: the menu images listed like heroes.
 */
public class MainMenuFragment extends HeroListFragment {

    @Override
    public List<HeroImage> getHeroImages() {
        List<HeroImage> menu = getWhiteLabelApplication().config.getMenuImages();
        return menu != null ? menu : new ArrayList<>();
    }
}
