/*
 * Transaction record with key, date, integer value and an optional site.
 */
package com.vallera.branovan.android.lib.resource.core

import java.util.Date

data class Transaction constructor(
        val key: String,
        val transactionDate: Date,
        val value: Int,
        val site: String?)
