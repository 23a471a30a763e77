package app.messages;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;

/**
 * Class that holds the reference to the WhiteLabelApplication object.
 */
public final class ApplicationHolder {
    /**
     * Set once in the constructor and final, so a holder never points to another application.
     */
    public final WhiteLabelApplication application;

    public ApplicationHolder(WhiteLabelApplication application) {
        this.application = application;
    }
}
