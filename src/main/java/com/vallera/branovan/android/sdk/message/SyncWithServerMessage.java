/*
 * Reports the outcome of a sync with the server as a Type and whether updates were found,
 * optionally with a nested SearchResultMessage.
 */
package com.vallera.branovan.android.sdk.message;


public class SyncWithServerMessage extends BaseMessage {
    public enum Type {
        SUCCESS,
        FAILED,
        FAILED_NO_CONNECTION,
        FAILED_UNAUTHORIZED
    }
    private final Type type;
    private final boolean hasUpdates;
    private final SearchResultMessage searchResultMessage;

    /**
     * Leaves searchResultMessage null, so getSearchResultMessage returns null for messages built
     * this way.
     */
    public SyncWithServerMessage(Type type, boolean hasUpdates) {
        this.type = type;
        this.hasUpdates = hasUpdates;
        this.searchResultMessage = null;
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append(SyncWithServerMessage.class.getSimpleName()).append(" type: ");
        // Prints type and hasUpdates, e.g. "SyncWithServerMessage type: SUCCESS hasUpdates: true";
        // the nested message is left out.
        return builder.append(type).append(" hasUpdates: ").append(hasUpdates).toString();
    }

    public SyncWithServerMessage(Type type, boolean hasUpdates, SearchResultMessage searchResultMessage) {
        this.type = type;
        this.hasUpdates = hasUpdates;
        this.searchResultMessage = searchResultMessage;
    }

    public SearchResultMessage getSearchResultMessage() {
        return searchResultMessage;
    }

    public Type getType() {
        return type;
    }

    public boolean hasUpdates() {
        return hasUpdates;
    }
}
