/*
 * Builds a display name from the consumer's first name, adding a space and the last name only when
 * the last name is neither null nor blank; a null consumer gives null.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import com.vallera.branovan.android.sdk.model.Consumer

object ConsumerNames {
    @JvmStatic
    fun getFullName(consumer: Consumer?): String? {

        if( consumer == null )
            return null

        var name = consumer.firstName

        if( !consumer.lastName.isNullOrBlank() ) {
            name += " ${consumer.lastName}"
        }

        return name
    }
}
