package com.vallera.branovan.android.sdk.model

/**
 * What the app shows after a redemption: a screen, its resource and a message.
 */
interface Action {
    val screen: String?
    val resource: String?
    val message: String?
}
