/*
 * Mutable action model giving screen, resource and message, all nullable and defaulting to null.
 */
package com.vallera.branovan.android.lib.resource.core

import com.vallera.branovan.android.sdk.model.Action

data class ActionResource constructor(
        override var screen: String? = null,
        override var resource: String? = null,
        override var message: String? = null) : Action
