package android.support.v4.media;

import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * String-building sequences that R8 outlined from the app and the SDK into static methods.
 */
public final class c_2 {

    /**
     * The bundle key of a web page argument, by its number; HomeNavigator writes and WebPageFragment
     * reads each one under the same number.
     */
    public static String d(int argument) {
        return "web_page_argument_" + argument;
    }

    /**
     * Appends the configured server url and then path to builder, and returns the whole text.
     */
    public static String h(BranovanSdkConfiguration configuration, StringBuilder builder, String path) {
        builder.append(configuration.getServerUrl());
        builder.append(path);
        return builder.toString();
    }

    /**
     * Formats the first count arguments into format; expression names the call for the null check.
     */
    public static String j(Object[] args, int count, String format, String expression) {
        String result = String.format(format, Arrays.copyOf(args, count));
        Intrinsics.checkNotNullExpressionValue(result, expression);
        return result;
    }

    public static StringBuilder k(String start) {
        return new StringBuilder(start);
    }

    public static void m(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }
}
