package com.vallera.branovan.android.sdk.model

/**
 * The consumer fields a hero image asks for before it opens its screen, and the message shown
 * with them.
 */
interface DataCapture {
    val fields: List<String>
    val message: String?
}
