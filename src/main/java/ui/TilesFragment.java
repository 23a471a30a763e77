package ui;

import app.ui.HeroImagesFragment;

/**
 * The tiled home shown when the configuration asks for a custom home: the hero tiles, with its
 * display attributes read under displayAttributesKey.
 */
public class TilesFragment extends HeroImagesFragment {

    public final String displayAttributesKey = DISP_ATTRIBUTES_KEY;
}
