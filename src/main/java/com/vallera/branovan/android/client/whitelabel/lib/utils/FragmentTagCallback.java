package com.vallera.branovan.android.client.whitelabel.lib.utils;

/**
 * A dialog's cancel callback, given the fragment tag of the dialog that closed.
 */
public interface FragmentTagCallback extends Marker {
    void handleResult(String tag);
}
