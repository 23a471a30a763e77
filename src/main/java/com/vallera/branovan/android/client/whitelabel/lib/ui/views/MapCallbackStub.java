package com.vallera.branovan.android.client.whitelabel.lib.ui.views;

import mapsdk.MapHandle;

/**
 * Stubs the map callback
 */
public final class MapCallbackStub implements MapHandle.EventListener {
  
}
