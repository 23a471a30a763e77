/*
 * Grid span lookup that hands each position to the adapter's current activeStyle. The style is
 * read again on every call, so a later style change applies to later lookups.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public final class HeroImagesSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final HeroImagesFragment.HeroImagesAdapter spanLookup;

    public HeroImagesSpanSizeLookup(HeroImagesFragment.HeroImagesAdapter adapter) {
        this.spanLookup = adapter;
    }

    @Override
    public final int getSpanSize(int i) {
        return this.spanLookup.activeStyle.getSpanSize(i);
    }
}
