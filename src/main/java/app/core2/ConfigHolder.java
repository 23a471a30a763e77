/*
 * Mutable holder for one DatabaseSetup.Action, null until assigned.
 */
package app.core2;

public final class ConfigHolder implements sqlite.OpenHelper {

    public DatabaseSetup.Action config;

    public ConfigHolder() {

    }
}
