/*
 * Delete-consumer result whose confirmation code is read from the JSON key "confirmation_code".
 */
package com.vallera.branovan.android.lib.resource.core

import com.fasterxml.jackson.annotation.JsonProperty
import com.vallera.branovan.android.sdk.model.DeleteConsumerResult

data class DeleteConsumerResultResource constructor(
        @JsonProperty("confirmation_code") override val confirmationCode: String?) : DeleteConsumerResult
