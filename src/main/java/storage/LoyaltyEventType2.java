package storage;

import com.fasterxml.jackson.core.type.TypeReference;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltyEventResource;

/**
 * Type reference used to deserialize loyalty events
 */
public final class LoyaltyEventType2 extends TypeReference<LoyaltyEventResource> {}
