/*
 * Finishes the owner fragment's activity with a success result, passing the returned bundle as
 * intent extras and ignoring the error argument.
 */
package app.auth.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.auth.ui.i_2;
import app.auth.ui.k0_2;
import p4.t_2;

public final class FragmentResultFinisher implements k0_2.d_2 {
    public final i_2 owner;

    @Override
    public final void a(Bundle outData, t_2 error) {
        Fragment fragment = this.owner;
        int fragmentConstant = i_2.I;
        pg.j_2.d(fragment, "this$0");
        Activity activity = fragment.getActivity();
        // Does nothing when the fragment has no activity.
        if (activity != null) {
            if (outData == null) {
                outData = new Bundle();
            }
            Intent intent = new Intent();
            intent.putExtras(outData);
            // -1 is Activity.RESULT_OK. A null bundle is first replaced by an empty one.
            activity.setResult(-1, intent);
            activity.finish();
        }
    }

    public FragmentResultFinisher(i_2 fragment) {
        this.owner = fragment;
    }
}
