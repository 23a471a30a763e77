/*
 * A FileProvider that reports every served URI as image/jpeg.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.net.Uri

class ImageFileProvider : androidx.core.content.FileProvider() {
  override fun getType(uri: Uri): String? {
    return "image/jpeg"
  }
}
