package app.navigation;

import java.util.List;

/**
 * A source of displayable items.
 * @param <T> The type of the items in this source.
 */
public interface DisplayableSource<T> {
    /**
     * Finds the position of an item in the source.
     * @param key A key to match onto the item.
     * @param transactionId a transaction ID to match upon.
     * @return The position of the item.
     */
    int findPosition(String key, String transactionId);

    /**
     * Clears the listener of this source.
     */
    void clearListener();

    /**
     * Gets the item at a position in this source.
     * @param position The position of the item.
     * @return The item corresponding to the position.
     */
    T getItem(int position);

    /**
     * Gets all items in this source.
     * @return All items in this source.
     */
    List<T> getItems();

    /**
     * Sets the listener of this source.
     * @param displayableListener The listener.
     */
    void setListener(DisplayableListener displayableListener);
}
