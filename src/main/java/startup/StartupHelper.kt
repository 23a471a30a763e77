package startup

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication

/**
 * Start-up work of the application, created in onCreate with kind 0. Nothing in the application
 * names the work of kind 0, so it holds only the application and the kind.
 */
class StartupHelper(val application: WhiteLabelApplication, val kind: Int)
