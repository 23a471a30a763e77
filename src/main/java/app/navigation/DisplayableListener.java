package app.navigation;

/**
 * Told when the items of a {@link DisplayableSource} have changed.
 */
public interface DisplayableListener {
    void onDisplayablesChanged();
}
