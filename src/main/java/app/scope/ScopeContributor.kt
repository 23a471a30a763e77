/*
 * Describes a source of names, constructors, functions and variables for a given descriptor;
 * collect methods append into a caller-owned collection instead of returning one.
 */
package app.scope

import eh.d_2
import eh.e_2
import eh.p0_2

interface ScopeContributor {
    fun getFunctionNames(thisDescriptor: e_2): List<ci.e_2>
    fun collectConstructors(
        thisDescriptor: e_2,
        result: MutableList<d_2>
    )

    fun collectFunctions(
        thisDescriptor: e_2,
        fieldName: ci.e_2,
        result: MutableCollection<p0_2>
    )

    fun getVariableNames(
        thisDescriptor: e_2
    ): List<ci.e_2>

    fun collectVariables(
        thisDescriptor: e_2,
        name: ci.e_2,
        result: MutableCollection<p0_2>
    )

    companion object {
        // A CompositeScope with no contributors.
        val EMPTY = CompositeScope()
    }
}
