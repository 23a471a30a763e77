package app.command;

import android.location.Location;

import com.vallera.branovan.android.lib.BranovanSdkImpl;
import com.vallera.branovan.android.lib.resource.core.ConsumerResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDelivery;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferResource;
import com.vallera.branovan.android.lib.resource.util.Errors;
import com.vallera.branovan.android.lib.resource.util.WalletResource;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.IssueOfferMessage;

import api.ApiClient;
import com.vallera.branovan.android.sdk.BranovanSdk.LocationProvider;
import logging.Logger2;
import api.Result;
import network.request.RequestInterceptor;
import net.sydalor.ErrorResult;
import net.sydalor.HttpResponseInfo;
import net.sydalor.Response;
import net.sydalor.ResponseParser;
import platform.PlatformClientUtils;
import branovan.BranovanUtils;
import storage.ResourceStorage;

import java.util.HashMap;
import java.util.List;

/**
 * Task to issue an offer to the user. If the offer wasn't issued it sends an
 * error with FAILED as error type. If the offer was issued it sends a success
 * message with the issued offer in it.
 * 
 */
public final class IssueOfferTask extends BaseCommand {

	public final LocationProvider locationProvider;
	public final PlatformClientUtils client;
	public final String offerKey;
	public final SyncWithServerTask syncCallback;
	/**
	 * Counts sync-and-retry attempts after an already-issued conflict. onBranovanError retries only
	 * while it is 0, so a task retries at most once.
	 */
	public int retryCount;

	/**
	 * @param locationProvider
	 *            Component which gets location
	 * @param offerKey
	 *            Key of the offer which we want to issue
	 * @param client
	 *            Component which does connection to Branovan REST api
	 * @param session
	 *            Component which stores data of the logged in user
	 * @param syncCallback
	 *            Sync with the server, run once when the offer was already
	 *            issued
	 */
	public IssueOfferTask(LocationProvider locationProvider, String offerKey,
			PlatformClientUtils client, ResourceStorage session,
			SyncWithServerTask syncCallback) {
		super(session, true, true);
		this.offerKey = offerKey;
		this.client = client;
		this.locationProvider = locationProvider;
		this.syncCallback = syncCallback;
		this.retryCount = 0;
	}

	/**
	 * Issues the offer.
	 * 
	 * @return Issued offer on success; null on error
	 * @throws Exception
	 *             Checked exception.
	 */
	@Override
	public final Object execute() throws Exception {
		return this.issueOffer();
	}

	/**
	 * Sends the issue request to Branovan. On success the delivery is stored and
	 * a success message is sent, otherwise a FAILED message is sent.
	 * 
	 * @return Issued offer on success; null on error
	 */
	public final OfferDelivery issueOffer() {
		// Build resource, add required data
		OfferResource or = new OfferResource();
		or.setOfferKey(this.offerKey);
		// If location is not null prefill its data
		Location loc = this.locationProvider.getLocation();
		// Coordinates on the offer are optional. Without a location fix the request carries only
		// the offer key.
		if (loc != null) {
			or.setLatitude(loc.getLatitude());
			or.setLongitude(loc.getLongitude());
		}

		ConsumerResource consumerResource = ((ResourceStorage) this.session).getConsumer();

		ApiClient apiClient = (ApiClient) this.client.apiClient;
		// The location is read again for the request parameters, so it can differ from the one set
		// on the offer resource.
		Location requestLocation = this.locationProvider.getLocation();
		StringBuilder builder = new StringBuilder();
		String uri = builder.append(((BranovanSdkConfiguration) this.client.configuration).getServerUrl())
				.append("search/wallet/{channelKey}/offer/{offerKey}").toString();
		Logger2.FOREST.log("Using issue offer uri:%s", uri);
		HashMap params = new HashMap<>();
		this.client.addLocationParams(params, requestLocation);
		// The channel key and offer key are passed after the parser in the order of the
		// placeholders in the path.
		Response wrapper = apiClient.request(uri, 2,
				new RequestInterceptor<>(consumerResource,
						((BranovanSdkConfiguration) this.client.configuration).getChannelKey(), params,
						((BranovanSdkConfiguration) this.client.configuration).getWhitelabelVersion(),
						this.client.locationProvider.getLocation()),
				new ResponseParser<>(WalletResource.class),
				((BranovanSdkConfiguration) this.client.configuration).getChannelKey(),
				or.getOfferKey());
		Logger2.FOREST.log("Got wrapper:%s", wrapper);
		OfferDeliveryResource consumerOfferDelivery = null;
		// Only a response with a parsed wallet resource counts as issued. It is stored under the
		// current consumer's user key before the success message is sent.
		if (wrapper != null && wrapper.getResource() != null) {
			consumerOfferDelivery = new OfferDeliveryResource(
					(WalletResource) wrapper.getResource());
			consumerOfferDelivery.setUserKey(consumerResource.getUserKey());
			((ResourceStorage) this.session).updateWalletItem(consumerOfferDelivery);
		}
		if (consumerOfferDelivery != null) {
			// Send success msg
			IssueOfferMessage readyResult = new IssueOfferMessage(
					IssueOfferMessage.Type.SUCCESS,
					BranovanUtils.fromDelivery(consumerOfferDelivery));
			this.sendMessage(readyResult);
		} else {
			// A null response gives a null error to sendErrorMessage.
			ErrorResult error = wrapper != null ? wrapper.getResponseInfo()
					: null;
			// Send failed
			IssueOfferMessage failedResult = new IssueOfferMessage(
					IssueOfferMessage.Type.FAILED, null);
			this.sendErrorMessage(failedResult, error);
		}
		return consumerOfferDelivery;
	}

	@Override
	public final void sendFailure() {
		IssueOfferMessage result = new IssueOfferMessage(
				IssueOfferMessage.Type.FAILED, null);
		this.sendMessage(result);
	}

	@Override
	public final void onConnectionFailure() {
		// Send failed
		IssueOfferMessage failedResult = new IssueOfferMessage(
				IssueOfferMessage.Type.FAILED_NO_CONNECTION, null);
		this.sendMessage(failedResult);
	}

	@Override
	public final void onBranovanError(ErrorResult errorInfo) {
		Logger2.FOREST.log("Exception response info is:" + errorInfo);

		IssueOfferMessage.Type errorType = IssueOfferMessage.Type.FAILED;
		// Select the message type by the ordinal of the response status
		switch (((HttpResponseInfo) errorInfo).statusCode.ordinal()) {
		case 17:
		case 19:
			errorType = IssueOfferMessage.Type.FAILED_UNAUTHORIZED;
			break;
		// Case conflict, check which error it is
		case 25:
			Logger2.FOREST.log("Looking for errors now as conflict!");
			errorType = IssueOfferMessage.Type.FAILED;
			// Parse errors
			List<Errors.Error> errors = Errors.parse(errorInfo);
			Logger2.FOREST.log("Errors after parse:" + errors);

			if (!errors.isEmpty()) {
				for (Errors.Error error : errors) {
					// Only code 40 changes the type. Any other code leaves FAILED.
					if (error.getCode() == 40) {
						errorType = IssueOfferMessage.Type.FAILED_ALREADY_ISSUED;
						/*
						 * Offer already issued: sync with the server once and
						 * then retry the issue.
						 */
						if (this.retryCount == 0
								&& this.syncCallback != null) {
							// This is incremented before the sync, so a second conflict inside the
							// nested issueOffer call does not sync and retry again.
							this.retryCount++;
							try {
								// Only an explicit TRUE from the sync triggers the retry. False or
								// null falls through, and FAILED_ALREADY_ISSUED is sent below.
								if (Boolean.TRUE.equals(this.syncCallback.call())) {
									try {
										// The retried call sends its own success or failure
										// message, so this path returns without sending the
										// conflict error.
										this.issueOffer();
									} catch (Result e) {
										ErrorResult retryError = e.errorResult;
										if (e.retry) {
											this.sendFailure();
											return;
										}
										// Missing error info or a missing status is reported as a
										// lost connection.
										if (retryError == null
												|| ((HttpResponseInfo) retryError).statusCode == null) {
											IssueOfferMessage result = new IssueOfferMessage(
													IssueOfferMessage.Type.FAILED_NO_CONNECTION,
													null);
											this.sendMessage(result);
										} else {
											this.onBranovanError(retryError);
										}
									} catch (Exception e) {
										this.sendFailure();
									}
									return;
								}
							} catch (Exception e) {
								// Sync failed, report the conflict
								this.sendErrorMessage(new IssueOfferMessage(errorType,
										null), errorInfo);
								return;
							}
						}
					}

				}
			}
			/*
			 * If none of the expected error codes was included or none
			 * available just treat like a normal failure
			 */
			break;
		default:
			errorType = IssueOfferMessage.Type.FAILED;
		}

		this.sendErrorMessage(new IssueOfferMessage(errorType, null), errorInfo);
	}
}
