package scanning;

import com.vallera.branovan.android.sdk.message.DwellTimeMessage;
import com.vallera.branovan.android.sdk.message.MessageListener;

import logging.Logger;

/**
 * Receives the server's answer to a beacon zone EXIT report. Nothing is shown for an exit, so the
 * result is only logged.
 */
public enum ExitDwellListener implements MessageListener<DwellTimeMessage> {

    INSTANCE;

    @Override
    public void onMessage(final DwellTimeMessage message) {
        Logger.tree.debug("Exit dwell time reported: %s", message.getType());
    }
}
