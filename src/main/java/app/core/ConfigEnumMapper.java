/*
 * Static helpers that turn small integer codes, starting at 1, into constant names and back, plus
 * shortcuts for building strings, logging warnings and copying a theme color into an EnumMap. The
 * parsers and the name lookups pair up: parseLevel("USER_BEHAVIOR") gives 3, and levelName(3)
 * gives the name back. The shared INSTANCE is also a Firebase ComponentFactory whose create hands
 * the container to RemoteConfigRegistrar.
 */
package app.core;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;
import com.microsoft.identity.common.logging.Logger;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder;

import java.util.EnumMap;
import java.util.Objects;

public final class ConfigEnumMapper implements ComponentFactory<Object> {
    public static final ConfigEnumMapper INSTANCE = new ConfigEnumMapper();

    /**
     * Returns a new builder holding only c, ready for more appends such as those done by
     * logWarning.
     */
    public static StringBuilder startBuilder(char c) {
        StringBuilder sb = new StringBuilder();
        sb.append(c);
        return sb;
    }

    /**
     * Stores under colorKey2 the color that themeHolder returns for colorKey and i, so the lookup
     * key and the target key may differ.
     */
    public static void putEnumValue(ThemeHolder themeHolder, ThemeHolder.ColorKey colorKey, int i, EnumMap enumMap, ThemeHolder.ColorKey colorKey2) {
        enumMap.put(colorKey2, themeHolder.getColor(colorKey, i));
    }

    /**
     * Appends str and then str2 to whatever sb already holds, and passes the result with str3 to
     * Logger.warn; sb keeps the appended text afterwards.
     */
    public static void logWarning(StringBuilder sb, String str, String str2, String str3) {
        sb.append(str);
        sb.append(str2);
        Logger.warn(sb.toString(), str3);
    }

    /**
     * Accepts only codes 1 and 2 and returns them unchanged; any other value reaches throw null,
     * which raises a NullPointerException.
     */
    public static int parseMode(int i) {
        if (i == 1) {
            return 1;
        }
        if (i == 2) {
            return 2;
        }
        throw null;
    }

    /**
     * Shifts f by -f2, scales by f3, then adds f4: with f=5, f2=1, f3=2 and f4=3 the result is
     * (5-1)*2+3 = 11.
     */
    public static float scaleOffset(float f, float f2, float f3, float f4) {
        return ((f - f2) * f3) + f4;
    }

    /**
     * An unknown code ends in a NullPointerException from throw null, unlike the *ToString lookups
     * below.
     */
    public static String typeName(int i) {
        if (i == 1) {
            return "TEXT";
        }
        if (i == 2) {
            return "SITE";
        }
        throw null;
    }

    public static String levelName(int i) {
        if (i == 1) {
            return "OFF";
        }
        if (i == 2) {
            return "PERFORMANCE";
        }
        if (i == 3) {
            return "USER_BEHAVIOR";
        }
        throw null;
    }

    /**
     * Codes 1 to 4 map to GET, POST, PUT and DELETE in that order; any other code throws a
     * NullPointerException.
     */
    public static String httpMethodName(int i) {
        if (i == 1) {
            return "GET";
        }
        if (i == 2) {
            return "POST";
        }
        if (i == 3) {
            return "PUT";
        }
        if (i == 4) {
            return "DELETE";
        }
        throw null;
    }

    /**
     * Lenient lookup: an unknown code yields the four-letter string "null", not a null reference
     * or an exception; levelToString and splittingToString behave the same way.
     */
    public static String configStateToString(int i) {
        if (i == 1) {
            return "OK";
        }
        if (i == 2) {
            return "BAD_CONFIG";
        }
        return "null";
    }

    public static String levelToString(int i) {
        if (i == 1) {
            return "OFF";
        }
        if (i == 2) {
            return "PERFORMANCE";
        }
        if (i == 3) {
            return "USER_BEHAVIOR";
        }
        return "null";
    }

    public static String splittingToString(int i) {
        if (i == 1) {
            return "V1_SERVER_SPLITTING";
        }
        if (i == 2) {
            return "V2_AGENT_SPLITTING";
        }
        return "null";
    }

    /**
     * Inverse of typeName: a null name fails with "Name is null", the match is exact and
     * case-sensitive, and any other text throws IllegalArgumentException with the name appended.
     */
    public static int parseType(String str) {
        Objects.requireNonNull(str, "Name is null");
        if (str.equals("TEXT")) {
            return 1;
        }
        if (str.equals("SITE")) {
            return 2;
        }
        throw new IllegalArgumentException("No enum constant com.example.player.android.client.whitelabel.lib.ui.fragment.DialogListFragment.Type.".concat(str));
    }

    /**
     * Inverse of levelName, with the same null and mismatch handling as parseType, so lower-case
     * "off" is not matched.
     */
    public static int parseLevel(String str) {
        Objects.requireNonNull(str, "Name is null");
        if (str.equals("OFF")) {
            return 1;
        }
        if (str.equals("PERFORMANCE")) {
            return 2;
        }
        if (str.equals("USER_BEHAVIOR")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant com.dynatrace.android.agent.conf.DataCollectionLevel.".concat(str));
    }

    /**
     * Builds the remote-config component from the given container by delegating to
     * RemoteConfigRegistrar.
     */
    @Override
    public Object create(ComponentContainer lookup) {
        return RemoteConfigRegistrar.createRemoteConfigComponent(lookup);
    }
}
