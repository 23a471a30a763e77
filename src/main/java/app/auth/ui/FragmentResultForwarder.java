/*
 * Forwards a completion's bundle and error unchanged to the owner fragment's u method, rather than
 * finishing the activity as FragmentResultFinisher does.
 */
package app.auth.ui;

import android.os.Bundle;

import app.auth.ui.i_2;
import app.auth.ui.k0_2;
import p4.t_2;

public final class FragmentResultForwarder implements k0_2.d_2 {
    public final i_2 owner;

    @Override
    public final void a(Bundle outData, t_2 error) {
        i_2 fragment = this.owner;
        int fragmentConstant = i_2.I;
        pg.j_2.d(fragment, "this$0");
        fragment.u(outData, error);
    }

    public FragmentResultForwarder(i_2 fragment) {
        this.owner = fragment;
    }
}
