/*
 * Shows a camera barcode view and asks for the camera permission each time the screen resumes.
 * Once the permission is granted, it decodes one barcode. The scanned text pops this screen off
 * the back stack and is then passed to the status listener.
 */
package scanner

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.BaseFragment
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper

/**
 * Barcode scanning screen; a scanned code goes to the main view, which redeems it.
 */
class BarcodeScannerFragment : BaseFragment(), PermissionHelper.PermissionCallback {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DecoratedBarcodeView(requireContext())

    override fun onResume() {
        super.onResume()
        PermissionHelper(requireContext()).requestPermissions(requireActivity().activityResultRegistry, this, Manifest.permission.CAMERA)
    }

    override fun onResult(result: Boolean) {
        // decodeSingle stops after the first result. Resuming the preview happens only after a
        // grant, so a denial leaves the camera off.
        if (result) (view as? DecoratedBarcodeView)?.run { decodeSingle { onBarcodeScanned(it.text) }; resume() }
    }

    override fun onPause() {
        super.onPause()
        (view as DecoratedBarcodeView).pause()
    }

    fun onBarcodeScanned(code: String) {
        // The back stack is popped before notifying the listener, and a null listener simply drops
        // the code.
        parentFragmentManager.popBackStack()
        statusListener?.onBarcodeScanResult(code)
    }
}
