package forms;

import java.util.List;

/**
 * A configured select list: its label and the values to pick from.
 */
public final class SelectList {
    public final String label;
    public final List<String> values;

    public SelectList(String label, List<String> values) {
        this.label = label;
        this.values = values;
    }
}
