/*
 * Logs a consumer in to Branovan and reports the outcome as a LoginConsumerMessage. If
 * consumerResource is set, the resource is sent through sdkContext.login; otherwise the access
 * token is posted to the channel's accesstoken endpoint. Both paths attach a device first,
 * preferring a temporary device held in session storage. The returned consumer is then saved, and
 * exactly one SUCCESS or FAILED message follows. onBranovanError turns server error responses into
 * more specific failure types with the first parsed error text, and onConnectionFailure reports
 * FAILED_NO_CONNECTION.
 */
package app.command;

import android.content.Context;

import com.vallera.branovan.android.lib.BranovanSdkImpl;
import com.vallera.branovan.android.lib.resource.core.AccessTokenResource;
import com.vallera.branovan.android.lib.resource.core.ConsumerResource;
import com.vallera.branovan.android.lib.resource.core.ConsumerResourceWrapper;
import com.vallera.branovan.android.lib.resource.core.DeviceResource;
import com.vallera.branovan.android.lib.resource.incentifi.LoginRegistrationErrorResource;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage;

import device.DeviceUtils;
import logging.Logger2;
import api.ApiClient;
import network.request.RequestInterceptor;
import net.sydalor.ErrorResult;
import net.sydalor.HttpResponseInfo;
import net.sydalor.Response;
import net.sydalor.ResponseParser;
import platform.PlatformClientUtils;
import storage.ResourceStorage;

import java.util.ArrayList;
import java.util.Map;

/**
 * Logs in a consumer to Branovan, either with the consumer resource or with an
 * access token, stores the returned consumer and sends a LoginConsumerMessage
 * with the result.
 * 
 */
public final class LoginConsumerTask extends AuthenticatedCommand {

	public LoginConsumerTask(Context context, ConsumerResource consumerResource,
			PlatformClientUtils client, ResourceStorage session) {
		super(context, consumerResource, client, session);
	}

	public LoginConsumerTask(Context context, AccessTokenResource ac,
			PlatformClientUtils client, ResourceStorage session) {
		super(context, ac, client, session);
	}

	@Override
	public final Object execute() throws Exception {

		// Let's prepare the result object to which we assign data as the process
		// of login account goes along.
		ConsumerResource user = null;
		// A non-null consumerResource selects resource login; otherwise the access-token branch
		// runs and dereferences accessToken directly.
		if (this.consumerResource != null) {
			Logger2.FOREST.log("Branovan login");
			// Prefer the temporary device stored earlier
			DeviceResource newDevice = ((ResourceStorage) this.session).getTempDevice();
			// A stored temporary device replaces any device already on the resource, and it is
			// prepared before being attached.
			if (newDevice != null) {
				DeviceUtils.prepareDevice(newDevice);
				this.consumerResource.setDevice((newDevice));
			} else {
				// If still not set
				DeviceResource device = this.consumerResource.getDevice();
				// A device is built here only when there is neither a temporary device nor an
				// existing one, and it is prepared the same way as a temporary device.
				if (device == null) {// still not set
					device = this.buildDeviceResource();
					DeviceUtils.prepareDevice(device);
					this.consumerResource.setDevice(device);
				}
			}
			// A missing email is filled with a fixed placeholder, so the login request always
			// carries an email value.
			if (this.consumerResource.getEmail() == null) {
				this.consumerResource.setEmail("dummy-login-email@mail.example");
			}
			// The result of sdkContext.login, possibly null, flows into the save step below just
			// like the access-token result.
			user = this.sdkContext.login(this.consumerResource);
		} else {
			Logger2.FOREST.log("Access token login");
			// Prefer the temporary device stored earlier
			DeviceResource newDevice = ((ResourceStorage) this.session).getTempDevice();
			if (newDevice != null) {
				// Unlike the resource branch, this path attaches the temporary or built device
				// without calling DeviceUtils.prepareDevice.
				this.accessToken.setDevice(newDevice);
			} else {// still not set
				if (this.accessToken.getDevice() == null) {
					DeviceResource device = this.buildDeviceResource();
					this.accessToken.setDevice(device);
				}
			}

			PlatformClientUtils client = this.sdkContext;
			Logger2.FOREST.log("Server url:%s",
					((BranovanSdkConfiguration) client.configuration).getServerUrl());
			StringBuilder builder = new StringBuilder();
			// The trailing channel key argument passed to request supplies the value for the
			// {channelKey} segment of this template.
			String uri = builder.append(client.configuration.getServerUrl())
					.append("core/channel/{channelKey}/consumer/accesstoken").toString();
			// The interceptor gets a null consumer, because no consumer is logged in yet at this
			// point; the access token is passed as the request payload.
			Response wrapper = ((ApiClient) client.apiClient).request(uri, 2,
					new RequestInterceptor<>(null,
							((BranovanSdkConfiguration) client.configuration).getChannelKey(), this.accessToken,
							((BranovanSdkConfiguration) client.configuration).getWhitelabelVersion(),
							client.locationProvider.getLocation()),
					new ResponseParser<>(ConsumerResourceWrapper.class),
					((BranovanSdkConfiguration) client.configuration).getChannelKey());
			// The ResponseParser given above makes the resource a ConsumerResourceWrapper, and the
			// logged-in consumer is unwrapped from it.
			ConsumerResourceWrapper wrapper_ = (ConsumerResourceWrapper) wrapper
					.getResource();
			user = wrapper_.getConsumer();
		}
		// Save the user to database
		if (user != null) {
			Logger2.FOREST.log("Got user:" + user + " with username:"
					+ user.getUserName());
			// When saving fails, a successful login is turned into a failure: user becomes null,
			// so FAILED is sent and null is returned.
			if (((ResourceStorage) this.session).saveConsumer(user)) {
				Logger2.FOREST.log("User saved successfully");
			} else {
				user = null;// make null as we failed
				Logger2.FOREST.error("Could not save user in the database!");
			}
		}
		if (user != null) {
			Logger2.FOREST.log("Sending message login done");
			LoginConsumerMessage result = new LoginConsumerMessage(
					LoginConsumerMessage.Type.SUCCESS, user);
			this.sendMessage(result);
		} else {
			// execute itself only ever reports plain FAILED; the more specific failure types come
			// from onBranovanError.
			LoginConsumerMessage.Type msgType = LoginConsumerMessage.Type.FAILED;
			Logger2.FOREST.log("Sending message login result:" + msgType);
			LoginConsumerMessage result = new LoginConsumerMessage(
					msgType, null);
			this.sendMessage(result);
		}
		// Clear the temporary device
		if (((ResourceStorage) this.session).getTempDevice() != null) {
			((ResourceStorage) this.session).setObject(null, "tempdevice");
		}
		return user;
	}

	@Override
	public final void sendFailure() {
		LoginConsumerMessage result = new LoginConsumerMessage(
				LoginConsumerMessage.Type.FAILED, null);
		this.sendMessage(result);
	}

	// ####################################################################
	// ERROR HANDLING
	// ####################################################################

	@Override
	public final void onBranovanError(ErrorResult errorInfo) {
		Logger2.FOREST.log("Exception response info:" + errorInfo);
		LoginConsumerMessage.Type errorType = LoginConsumerMessage.Type.FAILED;
		// The switch uses the ordinal of the status enum, so reordering that enum's constants
		// would silently change which case each status lands in.
		HttpResponseInfo statusCode = (HttpResponseInfo) errorInfo;

		// Select the message type by the ordinal of the response status
		switch (statusCode.statusCode.ordinal()) {
		// Ordinals 16 and 20 keep the default FAILED type, but unlike the default case they are
		// not logged.
		case 16:
		case 20:
			break;
		// Ordinals 17 and 19 are both reported as FAILED_INVALID_CREDENTIALS.
		case 17:
		case 19:
			errorType = LoginConsumerMessage.Type.FAILED_INVALID_CREDENTIALS;
			break;
		// Conflict
		case 25:
			// Parse the response to read our error that can proceed with better
			// handling from us
			LoginRegistrationErrorResource errorResource = this.parseLoginRegistrationError(errorInfo);
			if (errorResource != null) {
				Map<?, ?> errorsParsed = errorResource.getErrors();
				Logger2.FOREST.log("Errors map:" + errorsParsed);
				// Key "10" is checked before "40", so a map that holds both yields
				// FAILED_DEVICE_OWNERSHIP_CHANGE_NOT_ALLOWED.
				if (errorsParsed.containsKey("10")) {
					errorType = LoginConsumerMessage.Type.FAILED_DEVICE_OWNERSHIP_CHANGE_NOT_ALLOWED;
				} else if (errorsParsed.containsKey("40")) {
					errorType = LoginConsumerMessage.Type.FAILED_INVALID_ACCESS_TOKEN;
				} else {
					Logger2.FOREST.log("Cannot see recognized error code in errors map, falling back to standard error, map:"
							+ errorsParsed);
				}
			} else {
				Logger2.FOREST.error("Response resource failed parsing or no errors element!");
			}
			break;
		// Any other ordinal is logged and keeps FAILED.
		default:
			Logger2.FOREST.log(new StringBuilder("Unhandled status code type:")
					.append(statusCode.statusCode).toString());
		}
		LoginConsumerMessage result = new LoginConsumerMessage(errorType, null);

		// Use the first parsed error as the message text
		ArrayList<ErrorInfo> errors = (ArrayList<ErrorInfo>) this.parseErrors(errorInfo);
		// Only the first parsed error's message is copied, whatever the type; an empty list leaves
		// errorMessage unset.
		if (errors.size() != 0) {
			result.errorMessage = errors.get(0).message;
		}
		this.sendMessage(result);
	}

	@Override
	public final void onConnectionFailure() {
		// Reports FAILED_NO_CONNECTION with no consumer.
		LoginConsumerMessage result = new LoginConsumerMessage(
				LoginConsumerMessage.Type.FAILED_NO_CONNECTION, null);
		this.sendMessage(result);
	}
}
