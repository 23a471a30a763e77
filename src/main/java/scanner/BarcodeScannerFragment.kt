package scanner

import app.ui.BaseFragment

/**
 * Barcode scanning screen; a scanned code goes to the main view, which redeems it.
 */
class BarcodeScannerFragment : BaseFragment() {

    fun onBarcodeScanned(code: String) {
        parentFragmentManager.popBackStack()
        statusListener?.onBarcodeScanResult(code)
    }
}
