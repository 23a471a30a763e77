/*
 * Accepts only file names made of "anr_log_", one or more digits and a json ending, so a directory
 * listing keeps just those log files.
 */
package instrumentation;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.regex.Pattern;

import pg.j_2;

public final class AnrLogFilter implements FilenameFilter {

    public static final AnrLogFilter INSTANCE = new AnrLogFilter();

    @Override
    public final boolean accept(File file, String fileName) {
        j_2.c(fileName, "name");
        // The pattern is rebuilt and compiled on each call; for example anr_log_42.json matches,
        // while anr_log_.json, which has no digits, does not.
        String regex = String.format("^%s[0-9]+.json$", Arrays.copyOf(new Object[]{"anr_log_"}, 1));
        j_2.c(regex, "java.lang.String.format(format, *args)");
        Pattern compile = Pattern.compile(regex);
        j_2.c(compile, "compile(pattern)");
        return compile.matcher(fileName).matches();
    }
}
