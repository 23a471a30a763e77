/*
 * Turns a null Bundle into a new, empty one.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.os.Bundle

fun Bundle?.orEmpty(): Bundle = this ?: Bundle()
