package com.vallera.branovan.android.sdk.model

/**
 * The answer to a redemption: the wallet items it added and the action to run next.
 */
interface RedemptionResult {
    val action: Action?
    val wallet: List<Any>
}
