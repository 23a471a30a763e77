/*
 * Common base holder type, so hero adapters can create and bind any tile holder through one
 * signature.
 */
package app.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HeroViewHolder extends RecyclerView.ViewHolder {
    public HeroViewHolder(View itemView) {
        super(itemView);
    }
}
