package com.vallera.branovan.android.sdk.model

/**
 * The answer to a request to delete the consumer's data.
 */
interface DeleteConsumerResult {
    val confirmationCode: String?
}
