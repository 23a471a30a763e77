package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.content.Context
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication

/**
 * The application object, reached from any of its contexts.
 */
val Context.whiteLabelAppFromContext: WhiteLabelApplication
    get() = applicationContext as WhiteLabelApplication
