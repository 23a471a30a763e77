package app.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * General item decoration inserting configured gaps around items. Subclasses may vary the top
 * and bottom offsets per position.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    public SpacingItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * Left and right are fixed. Top and bottom come from overridable hooks given
     * parent.getChildAdapterPosition(view). An adapter must be set, because getAdapter() is
     * dereferenced.
     */
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        parent.getAdapter().getItemCount();

        outRect.left = left;
        outRect.right = right;
        outRect.bottom = getBottomOffset(position);
        outRect.top = getTopOffset(position);
    }

    public int getBottomOffset(int position) {
        return bottom;
    }

    public int getTopOffset(int position) {
        return top;
    }
}
