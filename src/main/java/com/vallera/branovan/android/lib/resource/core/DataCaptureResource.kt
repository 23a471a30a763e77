/*
 * Data-capture model listing field names, which default to empty, with an optional message.
 */
package com.vallera.branovan.android.lib.resource.core

import com.vallera.branovan.android.sdk.model.DataCapture
import java.util.Collections

data class DataCaptureResource constructor(
        override val fields: List<String> = Collections.emptyList(),
        override val message: String?) : DataCapture
