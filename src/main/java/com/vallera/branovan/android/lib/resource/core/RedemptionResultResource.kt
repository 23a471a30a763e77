/*
 * Redemption result read from JSON. The wallet is built by WalletResourceDeserializer, defaults to
 * an empty list, and holds items of any type.
 */
package com.vallera.branovan.android.lib.resource.core

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.vallera.branovan.android.lib.resource.util.WalletResourceDeserializer
import com.vallera.branovan.android.sdk.model.RedemptionResult

data class RedemptionResultResource constructor(
        override var action: ActionResource?,
        @JsonDeserialize(using = WalletResourceDeserializer::class)
        override var wallet: List<Any> = emptyList()) : RedemptionResult
