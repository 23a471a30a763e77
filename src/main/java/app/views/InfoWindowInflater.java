package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.imotaxi.australia.R;
import timber.log.Timber;

/**
 * Inflate the info window associated with a trail map marker.
 *
 */
public final class InfoWindowInflater implements GoogleMap.InfoWindowAdapter {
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
     * Inflates a new layout on every call, titled with the marker's title. A null root means
     * the layout's own root layout params are not applied.
     */
    @Override
    public final View getInfoContents(final Marker marker) {
        Timber.d("Getting info window...", new Object[0]);

        View infoView = inflater.inflate(R.layout.fragment_sitelocator_infowindow, null);
        TextView titleView = infoView.findViewById(R.id.fragment_sitelocator_infowindow_title);
        titleView.setText(marker.getTitle());

        return infoView;
    }
    /**
     * Always null.
     */
    @Override
    public final View getInfoWindow(final Marker marker) {
        return null;
    }
}
