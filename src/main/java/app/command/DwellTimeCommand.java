/*
 * Reports a beacon dwell time to the server and turns the reply into a beacon resource. execute
 * copies the dwell time into a DwellTimeResource and tags it with the signed-in consumer's name
 * and key or, when there is no consumer, with the device's Android ID. It adds the device push
 * token and posts the data to the channel's ibeacon endpoint. On a successful reply with a body,
 * it fills the returned beacon with the identifying fields that were sent.
 */
package app.command;

import android.content.Context;

import com.vallera.branovan.android.lib.resource.core.BeaconResource;
import com.vallera.branovan.android.lib.resource.core.BeaconResourceWrapper;
import com.vallera.branovan.android.lib.resource.core.DeviceResource;
import com.vallera.branovan.android.lib.resource.core.DwellTimeResource;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.DwellTimeMessage;
import com.vallera.branovan.android.sdk.model.DwellTime;

import storage.ResourceStorage;
import platform.PlatformClientUtils;
import device.DeviceUtils;
import branovan.DeviceId;
import com.vallera.branovan.android.sdk.BranovanSdk.LocationProvider;
import network.request.RequestInterceptor;
import net.sydalor.Response;
import net.sydalor.HttpResponseInfo;
import net.sydalor.ResponseParser;

public final class DwellTimeCommand extends BaseCommand {

    /**
     * Used only to read the Android ID when no consumer is signed in.
     */
    public final Context context;
    public final DwellTime dwellTime;

    public final PlatformClientUtils client;

    public DwellTimeCommand(Context context, ResourceStorage databaseHandler, PlatformClientUtils client, DwellTime dwellTime) {
        super(databaseHandler, false, true);
        this.client = client;
        this.dwellTime = dwellTime;
        this.context = context;
    }

    @Override
    public final Object execute() throws Exception {
        BeaconResource beaconResource = null;
        DwellTimeResource dwellTimeData = DwellTimeResource.get(dwellTime);
        if (consumer != null) {
            dwellTimeData.setUsername(consumer.getUserName());
            dwellTimeData.setConsumerKey(consumer.getUserKey());
        }
        else {
            // Anonymous case: the username is left unset and the Android ID is used as the
            // consumer key.
            dwellTimeData.setConsumerKey(DeviceId.getAndroidId(context));
        }
        // A fresh DeviceResource is filled only to read its push token; nothing else from it is
        // sent.
        DeviceResource deviceData = new DeviceResource();
        DeviceUtils.fillDevice(deviceData);
        dwellTimeData.setPushToken(deviceData.getPushToken());
        BranovanSdkConfiguration configuration = (BranovanSdkConfiguration) client.configuration;
        // request method 2, posting the dwell time data
        Response result =
                client.exchange(configuration.getServerUrl() +
                        "core/channel/{channelKey}/ibeacon", 2,
                        new RequestInterceptor<>(consumer, configuration.getChannelKey(), dwellTimeData,
                                configuration.getWhitelabelVersion(),
                                ((LocationProvider) client.locationProvider).getLocation()),
                        new ResponseParser<>(BeaconResourceWrapper.class), configuration.getChannelKey());
        // Both checks are needed: a successful status with an empty body leaves beaconResource
        // null.
        if (((HttpResponseInfo) result.getResponseInfo()).isSuccessful() && result.getResource() != null) {
            beaconResource = ((BeaconResourceWrapper) result.getResource()).getBeacon();
            // These fields are copied from the request, so the returned beacon carries the uuid,
            // major, minor and site key that were posted, whatever the reply held for them.
            beaconResource.setUuid(dwellTimeData.getUuid());
            beaconResource.setMajor(dwellTimeData.getMajor());
            beaconResource.setMinor(dwellTimeData.getMinor());
            beaconResource.setSiteKey(dwellTimeData.getSiteKey());
        }
        // Only success is messaged here; an unsuccessful or empty reply returns null without
        // sending any message.
        if (beaconResource != null) {
            sendMessage(new DwellTimeMessage(DwellTimeMessage.Type.SUCCESS, beaconResource));
        }
        return beaconResource;
    }

    @Override
    public final void sendFailure() {
        sendMessage(new DwellTimeMessage(DwellTimeMessage.Type.FAILED, null));
    }
}
