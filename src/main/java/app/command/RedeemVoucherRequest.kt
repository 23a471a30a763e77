/*
 * Redeems a voucher against the server, merges any wallet entries in the reply into the stored
 * wallet, then reports a RedemptionResultMessage. execute builds the search/redeem URL from the
 * SDK configuration and sends the consumer, channel key, white-label version and location through
 * a RequestInterceptor. It parses the reply into a RedemptionResultResource. The redemption given
 * at construction is carried in every message, including those from the failure hooks.
 */
package app.command

import com.vallera.branovan.android.lib.resource.core.RedemptionResultClientAdapter
import com.vallera.branovan.android.lib.resource.core.RedemptionResultResource
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration
import com.vallera.branovan.android.sdk.message.RedemptionResultMessage
import com.vallera.branovan.android.sdk.model.Redemption
import branovan.BranovanResource
import network.request.RequestInterceptor
import platform.PlatformClientUtils
import net.sydalor.ErrorResult
import net.sydalor.ResponseParser
import storage.ResourceStorage
import timber.log.Timber

class RedeemVoucherRequest(
    private val databaseHandler: ResourceStorage,
    private val platformClientUtils: PlatformClientUtils,
    private val redemption: Redemption?
) : BaseCommand<RedemptionResultMessage, Unit>(databaseHandler, true, true) {

    public override fun execute() {
        val logger = Timber.Forest
        logger.d("Executing redemption: %s", redemption)
        // A null redemption sends no request: it logs a warning and reports FAILED.
        if (redemption != null) {
            val clientUtils = platformClientUtils
            val consumerResource = consumer
            // The {voucherCode} placeholder stays in the string; the voucher code goes to request
            // as its last argument.
            val api = (clientUtils.configuration as BranovanSdkConfiguration).getServerUrl() + "search/redeem?voucherCode={voucherCode}"
            logger.d("Using uri:%s", api)
            val parser = ResponseParser(RedemptionResultResource::class.java)
            val locator = clientUtils.locationProvider
            val interceptor = RequestInterceptor<Any>(
                    consumerResource,
                    (clientUtils.configuration as BranovanSdkConfiguration).getChannelKey(),
                    "",
                    (clientUtils.configuration as BranovanSdkConfiguration).getWhitelabelVersion(),
                    locator.location
            )
            val request = clientUtils.apiClient.request(
                    api,
                    2,
                    interceptor,
                    parser,
                    redemption.getVoucherCode()
            )

            // An empty wallet in the reply leaves the stored wallet untouched.
            if (!request.resource.wallet.isEmpty()) {
                val resourceStorage = this.databaseHandler as ResourceStorage
                val existingOffers = resourceStorage.wallet
                val updatedOffers = ArrayList<BranovanResource>()
                // Incoming offer deliveries are keyed by transactionId and loyalty balances by
                // key. Other kinds are not merged. A later duplicate key overwrites an earlier
                // one.
                val map = HashMap<Any, BranovanResource>()

                for (resource in util.CollectionsUtils.toList(request.resource.wallet)) {
                    if (resource.isOfferDelivery) {
                        map[resource.transactionId] = resource
                    } else if (resource.isLoyaltySchemeBalance) {
                        map[resource.key] = resource
                    }
                }
                // Stored entries keep their order, and a matching incoming entry replaces its
                // stored entry in place. Removing the match from the map means a second stored
                // entry with the same transactionId or key is kept unchanged.
                for (resource in util.CollectionsUtils.toList(existingOffers)) {
                    if (resource.isOfferDelivery && map.containsKey(resource.transactionId)) {
                        updatedOffers += map.remove(resource.transactionId) as BranovanResource
                    } else if (resource.isLoyaltySchemeBalance && map.containsKey(resource.key)) {
                        updatedOffers += map.remove(resource.key) as BranovanResource
                    } else {
                        updatedOffers += resource
                    }
                }

                // Incoming entries with no stored match go at the end, in HashMap order. Example:
                // stored [A(tx1), B(other kind)] and incoming [A'(tx1), C(tx2)] give [A', B, C].
                updatedOffers += map.values
                // The merged list replaces the whole stored wallet.
                resourceStorage.saveWallet(ResourceStorage.WalletWrapper.fromOffers(updatedOffers))
            }

            // Sent after a successful request whether or not the wallet was merged.
            sendMessage(
                    RedemptionResultMessage(
                            RedemptionResultMessage.Type.SUCCESS,
                            redemption,
                            RedemptionResultClientAdapter(request.resource)
                    )
            )
        } else {
            logger.w("Redemption is null, cannot redeem")
            sendFailure()
        }
    }

    override fun onConnectionFailure() {
        sendMessage(RedemptionResultMessage(RedemptionResultMessage.Type.FAILED_NO_CONNECTION, redemption, null))
    }

    override fun sendFailure() {
        sendMessage(RedemptionResultMessage(RedemptionResultMessage.Type.FAILED, redemption, null))
    }

    override fun onBranovanError(errorResult: ErrorResult?) {
        sendErrorMessage(RedemptionResultMessage(RedemptionResultMessage.Type.FAILED, redemption, null), errorResult)
    }
}
