/*
 * Extends c_2 with a read-only isPrimary flag that implementers must supply.
 */
package sdk.descriptor

import fh.c_2

interface ExtendedDescriptor : c_2 {
    val isPrimary: Boolean
}
