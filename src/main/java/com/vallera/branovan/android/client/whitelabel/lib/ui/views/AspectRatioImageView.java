package com.vallera.branovan.android.client.whitelabel.lib.ui.views;

import static logging.Logger2.LOG;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * This {@link android.widget.ImageView} computes the height from the width
 * that is provided when laying out the view. It adheres to the same aspect ratio
 * as its drawable.
 */
public class AspectRatioImageView extends ImageView {

    public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public AspectRatioImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures the view from the drawable's aspect ratio, or falls back to the default
     * measuring when there is no drawable or it has no intrinsic size.
     */
    @Override
    public final void onMeasure(final int measureWidthSpec, final int measureHeightSpec) {
        LOG.debug("aspect ratio image view onMeasure()");
        final Drawable drawable = getDrawable();

        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            final int width = View.MeasureSpec.getSize(measureWidthSpec);
            // The height follows the width alone and the height spec is ignored. A 300x200
            // drawable at width 600 gives 600 * 200 / 300 = 400, with integer division truncating
            // any remainder.
            final int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();

            LOG.debug("aspect ratio image view onMeasure(image: %sx%s) aspect: %sx%s",
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), width, height);
            setMeasuredDimension(width, height);
        } else {
            LOG.debug("aspect ratio image view onMeasure() drawable NULL, returning measurespec: " + measureWidthSpec + " x " + measureHeightSpec);
            // Without a sized drawable there is no ratio to keep, so the view measures as a plain
            // ImageView.
            super.onMeasure(measureWidthSpec, measureHeightSpec);
        }
    }
}
