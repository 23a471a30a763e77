package com.vallera.branovan.android.client.whitelabel.lib.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;

import logging.Logger;
import app.views.InfoWindowInflater;

/**
 * Sets up the loyalty trail map once it is ready
 */
public final class LoyaltyTrailMapReadyCallback implements OnMapReadyCallback {
  public final LoyaltyTrailMapView mapView;
  public final WhiteLabelApplication application;

  public LoyaltyTrailMapReadyCallback(LoyaltyTrailMapView _mapView, WhiteLabelApplication _application) {
    mapView = _mapView;
    application = _application;
  }

  @SuppressLint("MissingPermission")
  @Override
  public final void onMapReady(final GoogleMap mapHandle) {
    // My-location is switched on only when the helper reports the permission is held, which is why
    // the lint permission warning is suppressed.
    if (application.getLocationHelper().hasLocationPermission()) {
      mapHandle.setMyLocationEnabled(true);
    }

    // Remote failures become an unchecked RuntimeRemoteException, so any failure here stops the
    // rest of the setup.
    mapHandle.setIndoorEnabled(false);

    LayoutInflater inflater = (LayoutInflater) this.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mapHandle.setInfoWindowAdapter(new InfoWindowInflater(inflater));
    mapHandle.setOnInfoWindowClickListener(mapView.markerClickListener);
    MapCallbackStub stubCallback = new MapCallbackStub();
    mapHandle.setOnMapClickListener(stubCallback);
    // The map is updated from two paths, once when it finishes loading and once after the first
    // layout, so moveCameraToSites must cope with running twice.
    mapHandle.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
      @Override
      public final void onMapLoaded() {
        LoyaltyTrailMapView.moveCameraToSites(mapView, mapHandle);
      }
    });
    // A ViewTreeObserver that is no longer alive throws when a listener is added.
    if (mapView.getViewTreeObserver().isAlive()) {
      mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressLint("NewApi")
        @Override
        public final void onGlobalLayout() {
          Logger.log.debug("onGlobalLayout()", new Object[0]);
          // The listener removes itself first so it runs only on the first layout pass.
          mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          LoyaltyTrailMapView.moveCameraToSites(mapView, mapHandle);
        }
      });
    }
  }
}
