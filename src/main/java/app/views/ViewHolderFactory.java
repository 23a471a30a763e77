/*
 * Static helpers that inflate the detail screen's image header and resource card layouts into
 * their holder classes. The nested holder types add no fields and only give detail rows a shared
 * base type.
 */
package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.HeaderViewHolder;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ResourceCardViewHolder2;

public final class ViewHolderFactory {

    public static class DetailBaseViewHolder extends RecyclerView.ViewHolder {
        public DetailBaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class DetailCardViewHolder extends DetailBaseViewHolder {
        public DetailCardViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static RecyclerView.ViewHolder createDetailImageViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView does the attaching.
        View itemView = inflater.inflate(R.layout.detail_image, parent, false);
        return new HeaderViewHolder(itemView);
    }

    public static RecyclerView.ViewHolder createDetailCardViewHolder(ViewGroup parent) {
        // Takes its inflater from the parent's context instead of a passed-in one.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_card_resource, parent, false);
        return new ResourceCardViewHolder2(itemView);
    }
}
