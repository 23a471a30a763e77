/*
 * Helpers shared across the SDK. A lazily built Jackson mapper uses a fixed UTC timestamp format
 * and skips unknown JSON properties. serialize and deserialize wrap it, logging failures and
 * returning null instead of throwing. Two adapters expose OfferResource and OfferDeliveryResource
 * through the Offer interface by delegating each getter, and they parse "lat,lon" location strings
 * on demand with parseLocation. updateDevice refreshes a DeviceResource from build, package,
 * device-id and SDK-version data, and reports through hasChanged's null-aware comparison whether
 * anything was written.
 */
package branovan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.ExtensionsKt;
import com.vallera.branovan.android.lib.resource.core.DeviceResource;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceResource;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferResource;
import com.vallera.branovan.android.sdk.model.Blackout;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.OfferAvailabilities;
import com.vallera.branovan.android.sdk.model.OfferStatus;
import com.vallera.branovan.android.sdk.model.Rating;
import com.vallera.branovan.android.sdk.model.Site;
import com.vallera.branovan.android.sdk.model.Tag;
import com.vallera.branovan.android.sdk.model.TermsAndConditions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import logging.Logger;

public final class BranovanUtils {

    /**
     * Created on the first getMapper call and shared afterwards. Read it through getMapper so that
     * it is initialized.
     */
    public static ObjectMapper mapper = null;

    /**
     * synchronized so that threads racing on the first call cannot each build and publish a
     * different mapper. The pattern writes a literal Z suffix, which is correct only because the
     * format's zone is set to UTC.
     */
    public static synchronized ObjectMapper getMapper() {
        if (mapper == null) {
            mapper = ExtensionsKt.jacksonObjectMapper();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            mapper.setDateFormat(format);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A DeserializationConfig is immutable, and without() returns a new copy, so the copy
            // must be set back with setConfig. After that, JSON fields with no matching property
            // are skipped instead of failing deserialization.
            DeserializationConfig cfgCopy = mapper.getDeserializationConfig();
            cfgCopy = cfgCopy.without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.setConfig(cfgCopy);
        }
        return mapper;
    }

    /**
     * Expects exactly two comma-separated numbers. "51.5,-0.12" gives latitude 51.5 and longitude
     * -0.12. "51.5", "1,2,3" and "1," (split drops trailing empty parts) yield null, as does null
     * input. A part that fails to parse is logged and left at 0.0 while the Location is still
     * built, so "abc,2" gives 0.0 and 2.0.
     */
    public static Location parseLocation(String str) {
        Location location = null;
        if (str != null) {
            String[] values = str.split(",");
            if (values.length == 2) {
                double lat = 0.0, lon = 0.0;
                try {
                    lat = Double.parseDouble(values[0]);
                } catch (Exception e) {
                    Logger.log.warnWithCause(e, "failed to parse latitude");
                }
                try {
                    lon = Double.parseDouble(values[1]);
                } catch (Exception e) {
                    Logger.log.warnWithCause(e, "failed to parse longitude");
                }

                // "branovan" is recorded as the Location's provider name.
                location = new Location("branovan");
                location.setLatitude(lat);
                location.setLongitude(lon);
            }
        }
        return location;
    }

    /**
     * Entries that do not parse are skipped, so the output can be shorter than the input. Null
     * input yields an empty list, never null.
     */
    public static List<Location> parseLocations(List<String> input) {
        final List<Location> output = new ArrayList<>();
        if (input != null) {
            for (final String str : input) {
                final Location loc = parseLocation(str);
                if (loc != null) {
                    output.add(loc);
                }
            }
        }
        return output;
    }

    /**
     * Adapts an OfferResource to Offer. Data the resource lacks comes back as null (rating,
     * created date, passbook URL, transaction id, status), and verification is false. Without a
     * transaction id, BranovanResource equality falls back to the offer key.
     */
    public static final class ResourceOffer implements Offer {

        public final OfferResource resource;
        /**
         * Filled once at construction by copying entries into a new map, so later changes to the
         * resource's blackout map are not seen. Null blackouts become an empty map.
         */
        public HashMap blackouts;

        public ResourceOffer(OfferResource resource) {
            this.resource = resource;
            this.blackouts = new HashMap<>();
            if (resource.getBlackouts() != null) {
                blackouts.putAll(resource.getBlackouts());
            }
        }

        @Override
        public final Rating getOfferRating() {
            return null;
        }

        @Override
        public final String getOfferKey() {
            return resource.getOfferKey();
        }

        @Override
        public final boolean getVerificationRequired() {
            return false;
        }

        @Override
        public final Double getBalance() {
            return resource.getBalance();
        }

        @Override
        public boolean getAdvert() {
            // Unboxes the resource's value where the interface returns a primitive.
            return resource.getAdvert();
        }

        @Override
        public String getCode() {
            return resource.getCode();
        }

        @Override
        public String getName() {
            return resource.getName();
        }

        @Override
        public String getDescription() {
            return resource.getDescription();
        }

        @Override
        public String getCurrencyCode() {
            return resource.getCurrencyCode();
        }

        @Override
        public Date getStart() {
            return resource.getStart();
        }

        @Override
        public Date getEnd() {
            return resource.getEnd();
        }

        @Override
        public Site getSite() {
            return resource.getSite();
        }

        @Override
        public OfferAvailabilities getAvailability() {
            return resource.getAvailability();
        }

        @Override
        public boolean isMultiple() {
            return resource.isMultiple();
        }

        @Override
        public boolean isGiftCard() {
            return resource.isGiftCard();
        }

        @Override
        public boolean isRewardOffer() {
            return resource.isRewardOffer();
        }

        @Override
        public Double getAmount() {
            return resource.getAmount();
        }

        @Override
        public String getImageUri() {
            // The interface's image URI is the resource's image URL.
            return resource.getImageUrl();
        }

        @Override
        public List<String> getSiteGroups() {
            // Site groups are exposed as the resource's list of site group keys.
            return resource.getSiteGroupKeys();
        }

        @Override
        public TermsAndConditions getTermsAndConditions() {
            return resource.getTermsAndConditions();
        }

        @Override
        public Map<String, Blackout> getBlackouts() {
            return blackouts;
        }

        @JsonIgnore
        @Override
        public Location getLocation() {
            return parseLocation(resource.getLocation());
        }

        @JsonIgnore
        @Override
        public List<Location> getLocations() {
            // Follows parseLocations' rules, so unparseable entries are dropped and a null source
            // list gives an empty list.
            return parseLocations(resource.getLocations());
        }

        @Override
        public String getTimeZone() {
            return resource.getTimeZone();
        }

        @Override
        public Date getCreatedOn() {
            return null;
        }

        @Override
        public Date getPublishedOn() {
            return resource.getPublishedOn();
        }

        @Override
        public boolean isWithdrawn() {
            // The resource's withdrawn flag is exposed under the interface's isWithdrawn name.
            return resource.getWithdrawn();
        }

        @Override
        public List<Tag> getTags() {
            // Null tags become an empty list, so callers can iterate without a null check.
            return orEmptyRaw(resource.getTags());
        }

        @Override
        public String getPassbookUrl() {
            return null;
        }

        @Override
        public String getTransactionId() {
            return null;
        }

        @Override
        public OfferStatus getStatus() {
            return null;
        }
    }

    /**
     * Adapts an OfferDeliveryResource to Offer. Offer-wide fields come from the nested offer.
     * Rating, verification, balance, created date, passbook URL, transaction id and status come
     * from the delivery itself. Because a transaction id is present, BranovanResource equality can
     * match deliveries on it before falling back to the key.
     */
    public static final class DeliveryOffer implements Offer {

        public final OfferDeliveryResource resource;
        public final HashMap blackouts;

        public DeliveryOffer(OfferDeliveryResource resource) {
            this.resource = resource;
            this.blackouts = new HashMap<>();
            // The nested offer is dereferenced here, so the resource must already carry an offer
            // when the adapter is constructed.
            if (resource.getOffer().getBlackouts() != null) {
                this.blackouts.putAll(resource.getOffer().getBlackouts());
            }
        }

        @Override
        public final Rating getOfferRating() {
            return resource.getOfferRating();
        }

        @Override
        public final String getOfferKey() {
            return resource.getOffer().getOfferKey();
        }

        @Override
        public final boolean getVerificationRequired() {
            return resource.getVerificationRequired();
        }

        @Override
        public final Double getBalance() {
            return resource.getBalance();
        }

        @Override
        public boolean getAdvert() {
            return resource.getOffer().getAdvert();
        }

        @Override
        public String getCode() {
            return resource.getOffer().getCode();
        }

        @Override
        public String getName() {
            return resource.getOffer().getName();
        }

        @Override
        public String getDescription() {
            return resource.getOffer().getDescription();
        }

        @Override
        public String getCurrencyCode() {
            return resource.getOffer().getCurrencyCode();
        }

        @Override
        public Date getStart() {
            return resource.getOffer().getStart();
        }

        @Override
        public Date getEnd() {
            return resource.getOffer().getEnd();
        }

        @Override
        public Site getSite() {
            return resource.getOffer().getSite();
        }

        @Override
        public OfferAvailabilities getAvailability() {
            return resource.getOffer().getAvailability();
        }

        @Override
        public boolean isMultiple() {
            return resource.getOffer().isMultiple();
        }

        @Override
        public boolean isGiftCard() {
            return resource.getOffer().isGiftCard();
        }

        @Override
        public boolean isRewardOffer() {
            return resource.getOffer().isRewardOffer();
        }

        @Override
        public Double getAmount() {
            return resource.getOffer().getAmount();
        }

        @Override
        public String getImageUri() {
            return resource.getOffer().getImageUrl();
        }

        @Override
        public List<String> getSiteGroups() {
            return resource.getOffer().getSiteGroupKeys();
        }

        @Override
        public TermsAndConditions getTermsAndConditions() {
            return resource.getOffer().getTermsAndConditions();
        }

        @Override
        public Map<String, Blackout> getBlackouts() {
            return blackouts;
        }

        @JsonIgnore
        @Override
        public Location getLocation() {
            return parseLocation(resource.getOffer().getLocation());
        }

        @JsonIgnore
        @Override
        public List<Location> getLocations() {
            return parseLocations(resource.getOffer().getLocations());
        }

        @Override
        public String getTimeZone() {
            return resource.getOffer().getTimeZone();
        }

        @Override
        public Date getCreatedOn() {
            // Created date belongs to the delivery, not to the nested offer.
            return resource.getCreatedOn();
        }

        @Override
        public Date getPublishedOn() {
            return resource.getOffer().getPublishedOn();
        }

        @Override
        public boolean isWithdrawn() {
            return resource.getOffer().getWithdrawn();
        }

        @Override
        public List<Tag> getTags() {
            return orEmptyRaw(resource.getOffer().getTags());
        }

        @Override
        public String getPassbookUrl() {
            return resource.getPassbookUrl();
        }

        @Override
        public String getTransactionId() {
            return resource.getTransactionId();
        }

        @Override
        public OfferStatus getStatus() {
            return resource.getStatus();
        }
    }

    /**
     * For null, returns Collections.emptyList(), which is immutable, so callers must not add to
     * the result. Otherwise the same list instance is returned.
     */
    public static <T> List<T> orEmpty(final List<T> input) {
        if (input == null) {
            return Collections.emptyList();
        }
        return input;
    }

    @SuppressWarnings("unchecked")
    public static List orEmptyRaw(final List input) {
        if (input == null) {
            return Collections.emptyList();
        }
        return input;
    }

    /**
     * A null resource gives null. Otherwise the result is a DeliveryOffer that reads from the
     * resource on each getter call.
     */
    public static Offer fromDelivery(final OfferDeliveryResource resource) {
        if (resource == null) {
            return null;
        }
        return new DeliveryOffer(resource);
    }

    /**
     * Reverses the link between the two objects: the balance becomes the scheme's loyalty points,
     * and the balance's pointer to the scheme is cleared, changing both objects. The scheme is
     * read before setLoyaltyScheme(null) runs, so this order must stay. The input and its scheme
     * must be non-null.
     */
    public static LoyaltySchemeResource detachScheme(final LoyaltySchemeBalanceResource resource) {
        final LoyaltySchemeResource scheme = resource.getLoyaltyScheme();
        scheme.setLoyaltyPoints(resource);
        resource.setLoyaltyScheme(null);
        return scheme;
    }

    /**
     * Any read failure is logged and yields null, so a null result does not tell the caller why.
     * Elapsed nanoseconds are divided by 1,000,000 with integer division, so 2,500,000 ns logs as
     * 2 ms.
     */
    public static <T> T deserialize(final byte[] data, final Class<T> clazz) {
        final ObjectMapper mapper = getMapper();
        T entity = null;
        final long now = System.nanoTime();
        try {
            entity = mapper.readValue(data, clazz);
            Logger.log.debug("Deserialize success, %s", clazz);
        } catch (Exception e) {
            Logger.log.errorWithCause(e, "Could not deserialize");
        }
        Logger.log.debug("Deserialization time:" + (System.nanoTime() - now) / 1000000 + " ms");
        return entity;
    }

    /**
     * Returns null when writing throws. The logged time is truncated to whole milliseconds, as in
     * deserialize.
     */
    public static byte[] serialize(final Object entity) {
        final ObjectMapper mapper = getMapper();
        byte[] data = null;
        final long now = System.nanoTime();
        try {
            data = mapper.writeValueAsBytes(entity);
        } catch (Exception e) {
            Logger.log.errorWithCause(e, "Could not serialize:" + entity);
        }
        Logger.log.debug("Serialization took:" + (System.nanoTime() - now) / 1000000 + " ms");
        return data;
    }

    /**
     * Each field is compared with hasChanged and written only when it differs. dirty ends true if
     * any field was written, which tells the caller whether the device record changed. The udid is
     * filled only when empty and is never replaced once set.
     */
    public static boolean updateDevice(final DeviceResource device, Context ctx) {
        boolean dirty = false;
        final String model = Build.MODEL;
        if (hasChanged(device.getModel(), model)) {
            device.setModel(model);
            dirty = true;
        }
        if (TextUtils.isEmpty(device.getUdid())) {
            final String uid = DeviceId.getAndroidId(ctx);
            device.setUdid(uid);
            dirty = true;
            Logger.log.debug("Changed: udid: " + uid);
        }

        // If reading the release fails, the os value becomes "Android " with an empty release.
        String release = "";
        try {
            release = Build.VERSION.RELEASE;
        } catch (Throwable e) {
            Logger.log.error("Could not get build version sdk int");
        }
        String version = "Android " + release;
        if (hasChanged(device.getOs(), version)) {
            device.setOs(version);
            dirty = true;
            Logger.log.debug("Changed: os");
        }
        if (hasChanged(device.getModel(), Build.MODEL)) {
            device.setModel(Build.MODEL);
            dirty = true;
            Logger.log.debug("Changed: model");
        }

        final PackageManager manager = ctx.getPackageManager();
        final String packName = ctx.getPackageName();
        if (hasChanged(device.getAppName(), packName)) {
            device.setAppName(packName);
            Logger.log.debug("Changed: packagename");
            dirty = true;
        }

        // If the package lookup fails, appver stays "" and is compared as an empty string.
        String appver = "";
        try {
            PackageInfo pi = manager.getPackageInfo(ctx.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null".
            appver = String.valueOf(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log.warnWithCause(e, "Could not find name for appid");
        }
        if (hasChanged(device.getAppVersion(), appver)) {
            dirty = true;
            device.setAppVersion(appver);
            Logger.log.debug("Changed: appversion");
        }

        // readVersion returns "" when sdk.properties is missing or lacks the key, and that empty
        // value is compared like any other.
        final String sdkver = SdkVersion.readVersion();
        if (hasChanged(device.getSdkVersion(), sdkver)) {
            dirty = true;
            device.setSdkVersion(sdkver);
            Logger.log.debug("Changed: sdkversion");
        }

        return dirty;
    }

    /**
     * Null-aware comparison. ("a","a") and (null,null) count as unchanged. (null,"a") counts as
     * changed, and so does ("a",null) for a String, because equals returns false for null.
     */
    public static boolean hasChanged(Object object, Object candidate) {
        boolean result;
        if (object != null) {
            result = !object.equals(candidate);
        } else {
            result = (candidate != null);
        }

        if (result) {
            Logger.log.debug("Detected change, existing:" + String.valueOf(object) + " new:" +  String.valueOf(candidate));
        }
        return result;
    }
}
