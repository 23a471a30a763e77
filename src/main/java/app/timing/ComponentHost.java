/*
 * Exposes a host's Component together with its Settings.
 */
package app.timing;

import config.Settings;

public interface ComponentHost {

    Component getComponent();

    Settings getSettings();

}
