package app.command;

import com.vallera.branovan.android.sdk.message.LoadConsumerMessage;

import storage.ResourceStorage;

/**
 * Return the consumer, which is loaded in the BaseCommand or null if no
 * consumer is loaded. Return error LoadConsumerMessage with marked as failed or
 * success along with loaded consumer.
 * 
 */
public final class LoadConsumerTask extends BaseCommand {

	public LoadConsumerTask(ResourceStorage session) {
		super(session, false, true);
	}

	@Override
	public final Object execute() throws Exception {
		// This always reports SUCCESS, even when no consumer is loaded. The message then carries
		// null.
		this.sendMessage(new LoadConsumerMessage(LoadConsumerMessage.Type.SUCCESS,
				this.consumer));
		return this.consumer;
	}

	@Override
	public final void sendFailure() {
		this.sendMessage(new LoadConsumerMessage(LoadConsumerMessage.Type.FAILED,
				null));
	}
}
