package app.strings;

/**
 * Builds keys for arguments, extras and tags from a class name and a suffix.
 */
public final class ClassNameUtils {

    private ClassNameUtils() {
    }

    /**
     * Appends the class's name and then suffix to builder and returns the whole text, for example
     * "app.ui.CardDialogFragment.title".
     */
    public static String buildKey(Class<?> cls, StringBuilder builder, String suffix) {
        builder.append(cls.getName());
        builder.append(suffix);
        return builder.toString();
    }
}
