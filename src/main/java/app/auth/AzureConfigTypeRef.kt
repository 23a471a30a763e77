/*
 * Captures the generic type AzureConfig so that Jackson can deserialize JSON into it.
 */
package app.auth

import com.fasterxml.jackson.core.type.TypeReference
import com.vallera.branovan.android.client.whitelabel.lib.azure.AzureConfig

class AzureConfigTypeRef : TypeReference<AzureConfig>()
