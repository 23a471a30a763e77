/*
 * Sends a delete-consumer request to the configured server's "core/rtbf/request" endpoint and
 * reports the outcome as a DeleteConsumerMessage. execute takes the server URL, channel key and
 * white-label version from the SDK configuration, and the current consumer and device location,
 * and puts them in a RequestInterceptor. It parses the reply into a DeleteConsumerResultResource.
 * Each failure hook posts a message with a null resource; only the type differs.
 */
package app.command

import com.vallera.branovan.android.lib.resource.core.DeleteConsumerResultResource
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration
import com.vallera.branovan.android.sdk.message.DeleteConsumerMessage
import storage.ResourceStorage
import network.request.RequestInterceptor
import platform.PlatformClientUtils
import net.sydalor.ErrorResult
import net.sydalor.ResponseParser

class DeleteConsumerRequest constructor(
        databaseHandler: ResourceStorage,
        private val platformClientUtils: PlatformClientUtils
) : BaseCommand<DeleteConsumerMessage, Unit>(databaseHandler, true, true) {

    public override fun execute() {
        val clientUtils = platformClientUtils
        val consumerResource = consumer
        // The cast throws ClassCastException if the configuration is not a
        // BranovanSdkConfiguration. The same cast is repeated for each value below.
        val api = (clientUtils.configuration as BranovanSdkConfiguration).getServerUrl() + "core/rtbf/request"
        val locator = clientUtils.locationProvider
        val interceptor = RequestInterceptor<Any>(
                consumerResource,
                (clientUtils.configuration as BranovanSdkConfiguration).getChannelKey(),
                null,
                (clientUtils.configuration as BranovanSdkConfiguration).getWhitelabelVersion(),
                locator.location
        )
        val parser = ResponseParser(DeleteConsumerResultResource::class.java)
        val request = clientUtils.apiClient.request(api, 2, interceptor, parser)

        // Reached only once request has returned. The parsed resource becomes the success payload.
        sendMessage(DeleteConsumerMessage(DeleteConsumerMessage.Type.SUCCESS, request.resource))
    }

    override fun onConnectionFailure() {
        sendMessage(DeleteConsumerMessage(DeleteConsumerMessage.Type.FAILED_NO_CONNECTION, null))
    }

    override fun sendFailure() {
        sendMessage(DeleteConsumerMessage(DeleteConsumerMessage.Type.FAILED, null))
    }

    override fun onBranovanError(errorResult: ErrorResult?) {
        // Uses the same FAILED type as sendFailure, but passes the error result on through
        // sendErrorMessage.
        sendErrorMessage(DeleteConsumerMessage(DeleteConsumerMessage.Type.FAILED, null), errorResult)
    }
}
