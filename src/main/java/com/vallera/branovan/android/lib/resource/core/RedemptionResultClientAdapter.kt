/*
 * Wraps a RedemptionResultResource as a RedemptionResult. It passes the action through and
 * converts wallet items through BranovanUtils.
 */
package com.vallera.branovan.android.lib.resource.core

import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceResource
import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryResource
import com.vallera.branovan.android.sdk.model.Action
import com.vallera.branovan.android.sdk.model.RedemptionResult
import branovan.BranovanUtils

class RedemptionResultClientAdapter constructor(
        private val redemptionResultResource: RedemptionResultResource) : RedemptionResult {

    override val action: Action?
        get() = redemptionResultResource.action

    /**
     * The list is rebuilt on every read. OfferDeliveryResource items go to fromDelivery. Any other
     * item goes to detachScheme, which receives null when the item is not a
     * LoyaltySchemeBalanceResource.
     */
    override val wallet: List<Any>
        get() = redemptionResultResource.wallet
                .map { item: Any -> if (item is OfferDeliveryResource) BranovanUtils.fromDelivery(item as? OfferDeliveryResource) as Any else BranovanUtils.detachScheme(item as? LoyaltySchemeBalanceResource) }
}
