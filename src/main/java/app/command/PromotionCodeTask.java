/*
 * Redeems a promotion code by sending a PromotionCodeResource for the current consumer and channel
 * to the promotion-code endpoint. Every result is reported as a PromotionCodeResultMessage that
 * carries the code. execute sends SUCCESS with no description once the exchange returns.
 * onBranovanError reads the parsed error codes of a status with ordinal 25 to choose a specific
 * failure type and description. onConnectionFailure and sendFailure send fixed failure types.
 */
package app.command;

import com.vallera.branovan.android.lib.BranovanSdkImpl;
import com.vallera.branovan.android.lib.resource.core.PromotionCodeResource;
import com.vallera.branovan.android.lib.resource.core.PromotionCodeResultResource;
import com.vallera.branovan.android.lib.resource.util.Errors;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.PromotionCodeResultMessage;

import java.util.List;

import storage.ResourceStorage;
import network.request.RequestInterceptor;
import net.sydalor.ErrorResult;
import net.sydalor.HttpResponseInfo;
import net.sydalor.Response;
import net.sydalor.ResponseParser;
import platform.PlatformClientUtils;

public final class PromotionCodeTask extends BaseCommand {

    public final PlatformClientUtils client;
    public final String promotionCode;

    public PromotionCodeTask(ResourceStorage session, PlatformClientUtils client, String promotionCode) {
        super(session, false, true);
        this.client = client;
        this.promotionCode = promotionCode;
    }

    @Override
    public final Object execute() throws Exception {
        // Build resource, add required data
        PromotionCodeResource pcr = PromotionCodeResource.get(promotionCode);
        PlatformClientUtils client = this.client;
        StringBuilder builder = new StringBuilder();
        // Uses client.exchange rather than apiClient.request; the trailing pcr.getPromotionCode()
        // argument supplies the {pomotionCode} segment of the URI.
        Response response = client.exchange(
                builder.append(((BranovanSdkConfiguration) client.configuration).getServerUrl())
                        .append("core/promotion/code/{pomotionCode}").toString(), 2,
                new RequestInterceptor<>(this.consumer,
                        ((BranovanSdkConfiguration) client.configuration).getChannelKey(), pcr,
                        ((BranovanSdkConfiguration) client.configuration).getWhitelabelVersion(),
                        client.locationProvider.getLocation()),
                new ResponseParser<>(PromotionCodeResultResource.class), pcr.getPromotionCode());

        PromotionCodeResultResource pmr = null;
        if (response != null) {
            pmr = (PromotionCodeResultResource) response.getResource();
        }

        // SUCCESS is sent whenever the exchange returns, with a null description and no data from
        // the response; execute then returns null.
        PromotionCodeResultMessage promoResult = new PromotionCodeResultMessage(
                PromotionCodeResultMessage.Type.SUCCESS,
                this.promotionCode, null);
        this.sendMessage(promoResult);

        return null;
    }

    @Override
    public final void onBranovanError(ErrorResult errorInfo) {

        // These defaults stand for every status except ordinal 25: the type stays FAILED with the
        // initial empty description.
        PromotionCodeResultMessage.Type errorType = PromotionCodeResultMessage.Type.FAILED;
        HttpResponseInfo statusCode = (HttpResponseInfo) errorInfo;
        String failureDescription = "";
        // Only a conflict carries error codes to look at
        switch (statusCode.statusCode.ordinal()) {
            // The switch has no other case and no default, so only this ordinal looks at error
            // codes.
            case 25:
                // Parse errors, the last one wins
                List<Errors.Error> errors = Errors.parse(errorInfo);

                if (!errors.isEmpty()) {
                    // Each error overwrites both type and description, so the last one wins. For
                    // errors [20, 10] the result is FAILED_INVALID_PROMO_CODE with the description
                    // of the code-10 error; for [10, 99] it is FAILED with the description of the
                    // code-99 error.
                    for (Errors.Error error : errors) {
                        if (error.getCode() == 20) {
                            errorType = PromotionCodeResultMessage.Type.FAILED_ALREADY_ISSUED;
                            failureDescription = error.getDescription();
                        } else if (error.getCode() == 10) {
                            errorType = PromotionCodeResultMessage.Type.FAILED_INVALID_PROMO_CODE;
                            failureDescription = error.getDescription();
                        } else {
                            errorType = PromotionCodeResultMessage.Type.FAILED;
                            failureDescription = error.getDescription();
                        }
                    }
                }
                /*
                 * If none of the expected error codes was included or none
				 * available just treat like a normal failure
				 */
                break;
        }
        // The chosen type, the original code and the description are always sent together, even
        // when the error list was empty.
        PromotionCodeResultMessage promoResult = new PromotionCodeResultMessage(
                errorType, this.promotionCode, failureDescription);
        this.sendMessage(promoResult);
    }

    @Override
    public final void onConnectionFailure() {
        // Send failed
        PromotionCodeResultMessage failedResult = new PromotionCodeResultMessage(
                PromotionCodeResultMessage.Type.FAILED_NO_CONNECTION, this.promotionCode,
                null);
        // Keeps the code in the message so the receiver can tell which redemption failed; the
        // description is null.
        this.sendMessage(failedResult);
    }

    @Override
    public final void sendFailure() {
        // Plain FAILED with the code and no description, matching the default error result except
        // that the description is null rather than empty.
        PromotionCodeResultMessage promoResult = new PromotionCodeResultMessage(
                PromotionCodeResultMessage.Type.FAILED, this.promotionCode, null);
        this.sendMessage(promoResult);
    }

}
