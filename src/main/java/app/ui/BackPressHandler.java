/*
 * Contract for a screen to answer a back press with a boolean.
 */
package app.ui;

public interface BackPressHandler {
    boolean onBackPressed();
}
