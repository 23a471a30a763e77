package scheduling;

import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper;

/**
 * target must be a Function1 for onResult or a g6.d_2 for execute; calling the other method fails
 * its cast.
 */
public final class BooleanCallbackAdapter implements h6.b_2.a_2, PermissionHelper.PermissionCallback {
    public final Object target;

    public BooleanCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final void onResult(boolean bool) {
        kotlin.jvm.functions.Function1 completion = (kotlin.jvm.functions.Function1) target;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "$completion");
        completion.invoke(bool);
    }

    @Override
    public final Object execute() {
        return ((g6.d_2) target).r();
    }

}
