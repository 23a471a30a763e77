/*
 * Receives the outcome of a permission request. When it is granted, the captured content and
 * context go to SharingHelper.shareContent; otherwise the themed no-permission message is shown in
 * that same context. The three fields are fixed at construction and read once, when the result
 * arrives.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;

import com.imotaxi.australia.R;

import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper.PermissionCallback;

public final class SharePermissionCallback implements PermissionCallback {
    public final SharingHelper owner;
    public final SharingHelper.ShareContent data;
    public final Context context;

    @Override
    public final void onResult(boolean granted) {
        SharingHelper owner = this.owner;
        SharingHelper.ShareContent data = this.data;
        Context context = this.context;
        if (granted) {
            owner.shareContent(data, context);
        } else {
            UiUtils.showMessage(TextHelper.getThemeString(context, R.string.EE_SHARING_NO_PERMISSION), context);
        }

    }

    public SharePermissionCallback(SharingHelper owner, SharingHelper.ShareContent data, Context context) {
        super();
        this.owner = owner;
        this.data = data;
        this.context = context;
    }
}
