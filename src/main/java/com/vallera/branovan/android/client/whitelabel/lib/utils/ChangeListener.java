package com.vallera.branovan.android.client.whitelabel.lib.utils;

/**
 * Told when a form field's value changes, or when a themed image view gets a new image or
 * background.
 */
public interface ChangeListener {

    void onChanged();

    void onImageChanged();
}
