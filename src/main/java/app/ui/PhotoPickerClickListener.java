/*
 * Opens a system content picker limited to images for a RegisterFragment, after first checking
 * that read access to external storage is granted.
 */
package app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

public final class PhotoPickerClickListener implements View.OnClickListener {
    public final RegisterFragment fragment;
    public PhotoPickerClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RegisterFragment rf = fragment;
        // check whether we need to request for permission
        boolean hasPermission = true;
        // Without the permission, the fragment requests it and the picker is not opened on this
        // click.
        if (androidx.core.content.ContextCompat.checkSelfPermission(rf.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // request read external permission
            rf.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 19371);
            hasPermission = false;
        }

        if (hasPermission) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("image/*");
            // The picked image comes back to the fragment's activity-result handling under this
            // request code.
            rf.startActivityForResult(photoPickerIntent, 15920);
        }
    }

}
