/*
 * Map click listener with an empty handler, so taps on the map do nothing.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stubs the map callback
 */
public final class MapCallbackStub implements GoogleMap.OnMapClickListener {

  @Override
  public void onMapClick(final LatLng point) {
  }
}
