package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.net.Uri

class ImageFileProvider : f0.b_2() {
  /**
   * Reports every URI as JPEG, whatever file it points to.
   */
  override fun getType(uri: Uri): String? {
    return "image/jpeg"
  }
}
