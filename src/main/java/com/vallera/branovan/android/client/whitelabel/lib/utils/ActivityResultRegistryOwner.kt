/*
 * Declares one method through which implementers supply an ActivityResultRegistry.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import androidx.activity.result.ActivityResultRegistry

interface ActivityResultRegistryOwner {
  fun getActivityResultRegistry2(): ActivityResultRegistry
}
