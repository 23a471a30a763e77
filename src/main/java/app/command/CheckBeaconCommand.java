/*
 * Asks the server about a detected beacon and reports the answer as a CheckBeaconMessage. It needs
 * no login but uses the session's consumer when one exists; otherwise it identifies the device by
 * its Android id. The query carries the beacon ids, the consumer data, the device push token and
 * the site key. On a successful reply, the returned beacon is stamped with the identifiers that
 * were sent. A null resource, or an unsuccessful reply that does not throw, gives FAILED. A
 * connection failure gives FAILED_NO_CONNECTION with the original beacon.
 */
package app.command;

import android.content.Context;

import com.vallera.branovan.android.lib.resource.core.BeaconResource;
import com.vallera.branovan.android.lib.resource.core.BeaconResourceWrapper;
import com.vallera.branovan.android.lib.resource.core.DeviceResource;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.CheckBeaconMessage;
import com.vallera.branovan.android.sdk.model.Beacon;

import storage.ResourceStorage;
import device.DeviceUtils;
import logging.Logger2;
import net.sydalor.HttpResponseInfo;
import net.sydalor.Response;
import platform.PlatformClientUtils;
import branovan.DeviceId;

public final class CheckBeaconCommand extends BaseCommand {

    public final PlatformClientUtils sdkContext;
    public final Beacon beacon;
    public final Context context;

    public CheckBeaconCommand(Context context, ResourceStorage session, PlatformClientUtils sdkContext, Beacon beacon) {
        // requiresLogin false with loadConsumer true: the session's consumer is picked up if
        // present, but its absence does not stop execute.
        super(session, false, true);

        this.sdkContext = sdkContext;
        this.beacon = beacon;
        this.context = context;
    }

    @Override
    public final Object execute() throws Exception {
        Logger2.log.debug("Excecuting check beacon now!");
        BeaconResource beaconResource = BeaconResource.get(beacon);
        if (consumer != null) {
            beaconResource.setUsername(consumer.getUserName());
            beaconResource.setConsumerKey(consumer.getUserKey());
        } else {
            // Anonymous checks use the Android id as the consumer key and leave the username
            // unset, which is sent as an empty string.
            beaconResource.setConsumerKey(DeviceId.getAndroidId(context));
        }
        BeaconResource result = null;

        DeviceResource deviceResource = new DeviceResource();
        // Filled only to obtain the push token for the query.
        DeviceUtils.fillDevice(deviceResource);

        String uri = ((BranovanSdkConfiguration) sdkContext.configuration).getServerUrl() +
                "core/channel/{channelkey}/ibeacon?uuid={beaconUuid}&major={beaconMajor}&minor={beaconMinor}&username={username}&consumerKey={consumerKey}&pushToken={pushToken}&siteKey={siteKey}";

        // The eight values after BeaconResourceWrapper.class follow the order of the template's
        // eight placeholders, from channel key to site key; each null value is replaced by an
        // empty string.
        Response<BeaconResourceWrapper> response =
                sdkContext.get(uri,
                        ((BranovanSdkConfiguration) sdkContext.configuration).getChannelKey(),
                        consumer,
                        BeaconResourceWrapper.class,
                        ((BranovanSdkConfiguration) sdkContext.configuration).getChannelKey(),
                        beaconResource.getUuid() != null ? beaconResource.getUuid() : "",
                        beaconResource.getMajor() != null ? beaconResource.getMajor() : "",
                        beaconResource.getMinor() != null ? beaconResource.getMinor() : "",
                        beaconResource.getUsername() != null ? beaconResource.getUsername() : "",
                        beaconResource.getConsumerKey() != null ? beaconResource.getConsumerKey() : "",
                        deviceResource.getPushToken() != null ? deviceResource.getPushToken() : "",
                        beaconResource.getSiteKey() != null ? beaconResource.getSiteKey() : ""
                );

        if (((HttpResponseInfo) response.getResponseInfo()).isSuccessful() && response.getResource() != null) {
            // A wrapper whose beacon is null makes the next line throw; call catches that as a
            // plain exception and sends FAILED.
            result = ((BeaconResourceWrapper) response.getResource()).getBeacon();
            // The identifiers sent in the request overwrite those in the reply, so receivers see
            // the same uuid, major, minor and site key they asked about, with empty strings for
            // nulls.
            result.setUuid(beaconResource.getUuid() != null ? beaconResource.getUuid() : "");
            result.setMajor(beaconResource.getMajor() != null ? beaconResource.getMajor() : "");
            result.setMinor(beaconResource.getMinor() != null ? beaconResource.getMinor() : "");
            result.setSiteKey(beaconResource.getSiteKey() != null ? beaconResource.getSiteKey() : "");
        }

        // An unsuccessful response that did not throw ends up here as plain FAILED, not through
        // onBranovanError.
        if (result != null) {
            sendMessage(new CheckBeaconMessage(CheckBeaconMessage.Type.SUCCESS, result));
        } else {
            Logger2.log.debug("Check beacon failed!");
            sendFailure();
        }
        return result;
    }

    @Override
    public final void onConnectionFailure() {
        // Without an onBranovanError override, an HTTP error response goes through the default
        // hook to sendFailure and arrives as FAILED.
        sendMessage(new CheckBeaconMessage(CheckBeaconMessage.Type.FAILED_NO_CONNECTION, beacon));
    }

    @Override
    public final void sendFailure() {
        sendMessage(new CheckBeaconMessage(CheckBeaconMessage.Type.FAILED, beacon));
    }
}
