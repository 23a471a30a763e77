package com.vallera.branovan.android.client.whitelabel.lib.azure

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Stores configuration for Azure.
 */
@Keep
data class AzureConfig(
		@JsonProperty("client_id")
		val clientId: String?,
		@JsonProperty("scopes")
		val scopes: List<String>?)
