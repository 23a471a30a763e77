/*
 * Runs one deferred UI step chosen by an integer kind. Kind 1 moves the application's lifecycle
 * registry to RESUMED, kind 2 slides a card dialog up into view, and kind 3 pops the activity's
 * back stack immediately. Every other kind advances a welcome image pager. The target must match
 * the type its kind expects, or run() throws ClassCastException.
 */
package app.core2;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImagePagerController;
import com.vallera.branovan.android.client.whitelabel.lib.utils.WelcomeImageAdapter;

import app.ui.CardDialogFragment;
import app.ui.DialogShowAnimationListener;

public final class TaskRunnable2 implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 1:
                ((WhiteLabelApplication) obj).getLifecycleRegistry().setCurrentState(Lifecycle.State.RESUMED);
                return;
            case 2:
                CardDialogFragment cardDialogFragment = (CardDialogFragment) obj;
                View dialogContainer = cardDialogFragment.dialogContainer;
                if (dialogContainer != null) {
                    // The dialog starts a quarter of its height below the outer container's bottom
                    // and eases upward. With parentHeight 800 and outerContainerHeight 1000,
                    // viewTop is 200, so y starts at 1200 and animates to 0 over 300 ms.
                    cardDialogFragment.parentHeight = dialogContainer.getHeight();
                    int viewTop = cardDialogFragment.parentHeight / 4;
                    cardDialogFragment.dialogContainer.setY(cardDialogFragment.outerContainerHeight + viewTop);
                    cardDialogFragment.dialogContainer.animate().y(cardDialogFragment.outerContainerHeight - cardDialogFragment.parentHeight - viewTop).setDuration(300L).setInterpolator(new DecelerateInterpolator(1.0f)).setListener(new DialogShowAnimationListener(cardDialogFragment));
                    return;
                }
                return;
            case 3:
                ((FragmentActivity) obj).getSupportFragmentManager().popBackStackImmediate();
                return;
            default:
                ImagePagerController controller = (ImagePagerController) obj;
                WelcomeImageAdapter adapter = controller.adapterRef.get();
                // With no adapter or no items, the pager does not move and nothing is rescheduled.
                if (adapter == null || adapter.getItemCount() == 0) {
                    return;
                }
                int itemCount = adapter.getItemCount() - 1;
                int currentItem = controller.pager.getCurrentItem();
                // Wraps from the last page to the first: with 3 items the last index is 2, so at
                // page 2 currentItem becomes -1 and the pager moves to 0.
                if (currentItem == itemCount) {
                    currentItem = -1;
                }
                controller.pager.setCurrentItem(currentItem + 1, true);
                if (!controller.hasPendingUpdate) {
                    controller.handler.postDelayed(controller.updateRunnable, 5000L);
                    return;
                }
                return;
        }
    }
}
