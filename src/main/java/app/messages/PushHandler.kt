/*
 * Turns a received push into wallet lookups, analytics events and SDK handling, chosen by its
 * notification type. handle() is the entry point and relies on the injected type. It routes to
 * passToSdk(), which hands the push to the SDK, and to dispatch(), which logs the matching
 * analytics event. For stamp and offer-use pushes, the work waits on a wallet search callback.
 */
package app.messages

import android.view.HapticFeedbackConstants
import androidx.lifecycle.Lifecycle
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.utils.AnalyticsTracker
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable
import com.vallera.branovan.android.sdk.model.PushMessage
import com.vallera.branovan.android.sdk.model.Search
import com.vallera.branovan.android.sdk.model.SearchResourceTypes
import logging.Logger2

/** Processes a received [PushMessage] and passes it on to the SDK. */
class PushHandler(
    private val app: WhiteLabelApplication,
    @JvmField val push: PushMessage,
    private val type: NotificationType?,
    @JvmField val listener: Listener
) {

    /** Told when the SDK has finished handling the push. */
    fun interface Listener {
        fun onPushHandled()
    }

    /**
     * Processes the push according to its [NotificationType].
     */
    fun handle() {
        // The type must be non-null when handle() is called, because the !! throws otherwise.
        // Types not matched here do nothing.
        when (type!!) {
            NotificationType.STAMP_COLLECTED, NotificationType.OFFER_USED -> {
                // Runs as the search result callback. The analytics event is logged only if a
                // wallet resource came back. SDK hand-off always happens. Haptic feedback fires
                // only when the main activity still exists and is at least RESUMED, so a
                // backgrounded app gets no vibration.
                val onResult: (Displayable?) -> Unit = { resource ->
                    if (resource != null) {
                        dispatch(resource)
                    }
                    passToSdk()
                    val activity = app.mainActivityRef?.get()
                    if (activity != null
                        && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        activity.rootView.performHapticFeedback(
                            HapticFeedbackConstants.VIRTUAL_KEY)
                    }
                }
                // The search is restricted to wallet-type resources, so the callback receives the
                // wallet item touched by the stamp or offer use.
                val search = Search.Builder().addType(SearchResourceTypes.walletType()).build()
                app.sdk.search(SearchAndInviteListener(this, onResult, 0), search)
            }
            NotificationType.NEW_OFFER, NotificationType.NEW_STAMPCARD -> {
                passToSdk()
                // New offers and stamp cards have no resource to look up, so the event is logged
                // with a null resource.
                dispatch(null)
            }
            else -> {}
        }
    }

    /**
     * The same handler instance goes into the SDK listener, which gives the listener access to
     * this handler's fields.
     */
    fun passToSdk() {
        Logger2.Companion.log("Passing to sdk for handling...")
        app.sdk.handlePush(PushMessageListener(this, 0), push)
    }

    fun dispatch(resource: Displayable?) {
        // Types outside these four pairs map to null, and then nothing is logged.
        val event = mapOf(
            NotificationType.OFFER_USED to AnalyticsTracker.AnalyticsEvent.OFFER_USED,
            NotificationType.STAMP_COLLECTED to AnalyticsTracker.AnalyticsEvent.STAMP_COLLECTED,
            NotificationType.NEW_OFFER to AnalyticsTracker.AnalyticsEvent.NEW_OFFER,
            NotificationType.NEW_STAMPCARD to AnalyticsTracker.AnalyticsEvent.NEW_STAMPCARD)[type]
        if (event != null) {
            app.eventTracker.logEvent(event, resource)
        }
    }
}
