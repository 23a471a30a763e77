/*
 * Subclass of f whose constructor forwards values read from proto, the container source's name,
 * and whether c is non-null.
 */
package sdk.descriptor

import eh.e_2
import eh.j0_2
import eh.p0_2
import sdk.descriptor.f

class DeserializedConstructorDescriptor(
        ownerDescriptor: e_2,
        proto: p0_2,
        c: p0_2?,
        containerSource: j0_2
) : f(ownerDescriptor, fh.h_2.a_2.b, proto.r(), proto.g(), c != null, containerSource.name, proto.i(), null, eh.b_2.a_2.DECLARATION, false, null)
