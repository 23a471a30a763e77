package app.command;

import com.vallera.branovan.android.sdk.message.LogoutConsumerMessage;

import logging.Logger2;
import storage.ResourceStorage;

/**
 * Logout the user / clear all data concerning the user from the device. If a
 * sync callback is set the user is synced with the server first; data is only
 * cleared and success only sent when that sync succeeded.
 * 
 */
public final class LogoutConsumerTask extends BaseCommand {

	public final SyncWithServerTask syncCallback;
	
	public LogoutConsumerTask(SyncWithServerTask runnable, ResourceStorage session) {
		super(session, false, false);
		this.syncCallback = runnable;
	}

	@Override
	public final Object execute() throws Exception {
		Boolean loggedOut = Boolean.TRUE;

		// With no stored consumer there is nothing to clear. Success is reported without calling
		// the sync.
		if (((ResourceStorage) this.session).getConsumer() == null) {
			Logger2.FOREST.log("user is null, so no logout needed");
			this.sendMessage(new LogoutConsumerMessage(
					LogoutConsumerMessage.Type.SUCCESS));
		} else {
			Boolean syncOk = Boolean.TRUE;
			// In the case we changed something we will sync first
			if (this.syncCallback != null) {
				Logger2.FOREST.log("Logging out user / waiting for sync");
				syncOk = (Boolean) this.syncCallback.call();
				// A null sync result counts as a failed sync, so the stored data is kept.
				if (syncOk == null) {
					syncOk = false;
				}
			}
			Logger2.FOREST.log("Sync response:" + syncOk);
			if (syncOk) {
				((ResourceStorage) this.session).clearAll();
				boolean clear = true;
				Logger2.FOREST.log("Clear all success:" + clear);
				this.sendMessage(new LogoutConsumerMessage(
						LogoutConsumerMessage.Type.SUCCESS));
			} else {
				// This is the only path that returns false. All others return TRUE.
				loggedOut = false;
				// Failed
				this.sendMessage(new LogoutConsumerMessage(
						LogoutConsumerMessage.Type.FAILED));
			}
		}

		return loggedOut;
	}

	@Override
	public final void sendFailure() {
		LogoutConsumerMessage result = new LogoutConsumerMessage(
				LogoutConsumerMessage.Type.FAILED);
		this.sendMessage(result);
	}
}
