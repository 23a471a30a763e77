/*
 * Holds a y_2 value together with a separate isMarkedNullable Boolean.
 */
package sdk.descriptor

import ti.y_2

class TypeWithFlag(val type: y_2, val isMarkedNullable: Boolean)
