package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.imotaxi.australia.R;

/**
 * Inflate the info window associated with a trail map marker.
 *
 */
public final class InfoWindowInflater implements a8.a_2.a_3 {
    /**
     * Inflater to use.
     */
    public final LayoutInflater inflater;

    /**
     * @param inflater Inflater to use.
     */
    public InfoWindowInflater(final LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Inflates a new layout on every call, titled with the marker's b() text. A null root means
     * the layout's own root layout params are not applied.
     */
    @Override
    public final View c(final c8.b_2 marker) {
        pk.a_2.a.a("Getting info window...", new Object[0]);

        View infoView = inflater.inflate(R.layout.fragment_sitelocator_infowindow, null);
        TextView titleView = infoView.findViewById(R.id.fragment_sitelocator_infowindow_title);
        titleView.setText(marker.b());

        return infoView;
    }
    /**
     * Always null.
     */
    @Override
    public final View d(final c8.b_2 marker) {
        return null;
    }
}
