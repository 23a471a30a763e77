package com.vallera.branovan.android.sdk.message

/**
 * Receives the messages the SDK sends as the result of a call. A listener of a wider message type
 * also serves where a narrower one is expected.
 *
 * @param T type of message received
 */
fun interface MessageListener<in T> {

    fun onMessage(message: T)
}
