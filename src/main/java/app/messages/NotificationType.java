package app.messages;

/**
 * Enum that holds the possible offer and stamp card event types.
 */
public enum NotificationType {
    /**
     * Declaration order fixes each constant's ordinal(), so reordering changes those values.
     */
    OFFER_USED,
    STAMP_COLLECTED,
    NEW_OFFER,
    NEW_STAMPCARD;
}
