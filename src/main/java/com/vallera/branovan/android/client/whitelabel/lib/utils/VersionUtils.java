package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import timber.log.Timber;

/**
 * Utility class for various version related operations.
 */
public final class VersionUtils {
    /*
     * Cache the SDK version as this value will never change.
     *
     */
    public static int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * @param version       the version to compare to
     * @param application application to retrieve version
     * @return true if the current app is version or greater
     */
    public static boolean hasMinimumVersion(
            final String version,
            final WhiteLabelApplication application) {
        Timber.d("Version: %s", version);

        // No required version means no requirement.
        if (version == null) {
            return true;
        }

        boolean versionCheck;
        try {
            final Version appVersion =
                    Version.parse(TextHelper.extractVersion(getAppVersionName(application)));
            final Version requiredVersion = Version.parse(version);

            // If either version does not parse, the check passes. Comparison is numeric, so 2.10.0
            // >= 2.9.5.
            versionCheck = appVersion == null || requiredVersion == null || appVersion.compareTo(requiredVersion) >= 0;
            Timber.d("Compared %s >= %s = %s",
                    appVersion, requiredVersion, versionCheck);

        } catch (final Exception exception) {
            Timber.e(exception, "failed to check if has minimum version");
            // Errors also let the check pass.
            versionCheck = true;
        }

        return versionCheck;
    }

    public static String getAppVersionName(final Application application) {
        String appVersion = null;

        try {
            // String.valueOf turns a null versionName into the text "null", so the null check
            // below only catches the not-found case.
            appVersion = (String.valueOf(application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName));
        } catch (final PackageManager.NameNotFoundException e) {
            Timber.w(e, "Could not find name for appid");
        }

        if (appVersion == null) {
            // "0.x" has two parts, so Version.parse gives null for it.
            appVersion = "0.x";
        }

        return appVersion;
    }

    /**
     * Retrieves the {@link WhiteLabelApplication} of an activity.
     *
     * @param activity the current activity
     * @return application cast into white label application
     */
    public static WhiteLabelApplication getWhiteLabelApp(final Activity activity) {
        return (WhiteLabelApplication) activity.getApplication();
    }

    /**
     * Retrieves the {@link WhiteLabelApplication} of a context.
     *
     * @param context the current context or null if not known
     * @return context application cast into white label application or null if not known
     */
    public static WhiteLabelApplication getWhiteLabelAppFromContext(final Context context) {
        final WhiteLabelApplication result;
        // A null context gives null rather than throwing.
        if (context != null) {
            result = (WhiteLabelApplication) context.getApplicationContext();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * @return true if the SDK version is or above R (API 30)
     */
    public static boolean isSdkAtLeastR() {
        return sdkVersion >= 30;
    }

    /**
     * API 29 (Q), 23 (Marshmallow) and 21 (Lollipop) follow the same rule as isSdkAtLeastR.
     */
    public static boolean isSdkAtLeastQ() {
        return sdkVersion >= 29;
    }

    public static boolean isSdkAtLeastMarshmallow() {
        return sdkVersion >= 23;
    }

    public static boolean isSdkAtLeastLollipop() {
        return sdkVersion >= 21;
    }

    // partial semantic versioning implementation
    public static final class Version implements Comparable<Version> {
        public final int major;
        public final int minor;
        public final int patch;

        public Version(final int major, final int minor, final int patch) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
        }

        public static Version parse(final String version) {
            if (version == null) {
                return null;
            }

            final String[] components = version.split("\\.");
            if (components.length != 3) {
                Timber.e("Version creation failed for: %s as it is not conforming to major.minor.patch format", version);
                return null;
            }

            try {
                final int major = Integer.parseInt(components[0]);
                final int minor = Integer.parseInt(components[1]);
                final int patch = Integer.parseInt(components[2]);

                return new Version(major, minor, patch);
            } catch (final Exception exception) {
                Timber.e(exception, "Version creation failed for: %s", version);
                return null;
            }
        }

        @Override
        @SuppressWarnings("all")
        public int compareTo(final Version compareTo) {
            if (major != compareTo.major) {
                return Integer.compare(major, compareTo.major);
            }

            if (minor != compareTo.minor) {
                return Integer.compare(minor, compareTo.minor);
            }

            if (patch != compareTo.patch) {
                return Integer.compare(patch, compareTo.patch);
            }

            return 0;
        }

        @Override
        public String toString() {
            // The output carries a "Version: " prefix, for example "Version: 1.2.3", and is used
            // in logs.
            return String.format("Version: %s.%s.%s", major, minor, patch);
        }
    }
}
