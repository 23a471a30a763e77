package source;

import com.google.android.gms.tasks.Task;

/**
 * A source of a string value.
 */
public interface StringSource {
    /**
     * Gets the value of the source.
     * @return The value.
     */
    String getValue();

    /**
     * Refreshes this source.
     */
    void refresh();

    /**
     * Gets a task producing the value.
     * @return A task producing the value.
     */
    Task<String> observeValue();
}
