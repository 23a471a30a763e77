package com.vallera.branovan.android.lib.resource.core;

/**
 * The server's answer to registration and login: {"consumer": {...}}.
 */
public class ConsumerResourceWrapper {

	private ConsumerResource consumer;

	public ConsumerResource getConsumer() {
		return consumer;
	}

	public void setConsumer(ConsumerResource consumer) {
		this.consumer = consumer;
	}
}
