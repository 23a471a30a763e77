/*
 * Level-filtered logger for one tag that writes through android.util.Log and tells its listeners
 * before each write. log drops anything below logLevel, which starts at 6 (error). It prefixes
 * verbose and debug messages with the calling class's simple name and formats the message with any
 * arguments. It then picks the Log call from the level and from whether a throwable is present.
 */
package app.core;

import android.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import strings.TagUtils;

public final class TagLogger {
    /**
     * Frames from these classes are skipped when looking for the caller whose name becomes the
     * prefix.
     */
    public static final List<String> ignoredClassNames = Arrays.asList(new String[]{TagLogger.class.getName(), AppLogger.class.getName()});
    public final CopyOnWriteArrayList<LogListener> listeners = new CopyOnWriteArrayList<>();
    public int logLevel = 6;
    public String tag;

    public TagLogger(String str) {
        this.tag = str;
    }

    public final void log(int i, Throwable th, String str, Object... objArr) {
        String str2;
        if (this.logLevel <= i) {
            if (str != null || th != null) {
                if (i == 3 || i == 2) {
                    if (str != null) {
                        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
                        String str3 = null;
                        // Starts at 1 because frame 0 is this log method itself.
                        int i2 = 1;
                        while (true) {
                            if (i2 >= stackTrace.length) {
                                break;
                            }
                            String className = stackTrace[i2].getClassName();
                            if (!ignoredClassNames.contains(className)) {
                                String[] split = className.split("\\.");
                                // Keeps the simple name and strips nested-class suffixes, so
                                // "a.b.Foo$Inner$1" becomes "Foo".
                                str3 = split[split.length - 1].replaceAll("(\\$.+)+$", "");
                                break;
                            }
                            i2++;
                        }
                        // Adds no prefix if the message already starts with the class name;
                        // otherwise the result reads like "Foo - started".
                        if (str3 != null && !str.startsWith(str3)) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(str3);
                            sb.append(" - ");
                            sb.append(str);
                            str = sb.toString();
                        }
                    } else {
                        // A verbose or debug call that has only a throwable logs an empty message.
                        str = "";
                    }
                }
                if (TagUtils.isEmpty(str)) {
                    str2 = "";
                } else {
                    try {
                        // Formats with Locale.ROOT only when arguments are given, so a bare
                        // message containing % is passed through unchanged.
                        str2 = (objArr == null || objArr.length == 0) ? str : String.format(Locale.ROOT, str, objArr);
                    } catch (Exception e) {
                        // A bad format string doesn't throw to the caller; the failure is logged
                        // at error level with the exception attached.
                        th = e;
                        str2 = "Unable to format log message: ".concat(str);
                        i = 6;
                    }
                }
                Iterator<LogListener> it = this.listeners.iterator();
                while (it.hasNext()) {
                    ((LogListener) it.next()).onLog();
                }
                // Without a throwable, level 7 goes to Log.wtf and other levels go to Log.println;
                // with a throwable, only levels 2 through 7 are written.
                if (th == null) {
                    if (i == 7) {
                        Log.wtf(this.tag, str2);
                    } else {
                        Log.println(i, this.tag, str2);
                    }
                } else if (i == 2) {
                    Log.v(this.tag, str2, th);
                } else if (i == 3) {
                    Log.d(this.tag, str2, th);
                } else if (i == 4) {
                    Log.i(this.tag, str2, th);
                } else if (i == 5) {
                    Log.w(this.tag, str2, th);
                } else if (i == 6) {
                    Log.e(this.tag, str2, th);
                } else if (i == 7) {
                    Log.wtf(this.tag, str2, th);
                }
            }
        }
    }
}
