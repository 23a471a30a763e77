package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.view.View
import app.navigation.MainView
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication

/**
 * A membership barcode shown on a hero tile opens the membership card when tapped.
 */
class HeroImageBarcodeHelper(app: WhiteLabelApplication?, private val mainView: MainView) {

    fun attach(view: View) {
        view.setOnClickListener { mainView.showMembershipCard() }
    }
}
