/*
 * Combines several ScopeContributor instances by forwarding each query to every one in list order,
 * concatenating their name lists and letting each add to the shared result collection.
 */
package app.scope

import eh.d_2
import eh.e_2
import eh.p0_2

class CompositeScope : ScopeContributor {
    /**
     * Fixed as an empty list, so every method here returns an empty list or leaves the result
     * collection unchanged.
     */
    private val scopes: List<ScopeContributor> = emptyList()
    override fun getFunctionNames(thisDescriptor: e_2): List<ci.e_2> {
        val scope = ArrayList<ci.e_2>()
        for (iterator in scopes) {
            // Duplicates are kept; a name given by two contributors appears twice.
            scope.addAll(iterator.getFunctionNames(thisDescriptor))
        }
        return scope
    }

    override fun collectConstructors(
        thisDescriptor: e_2,
        result: MutableList<d_2>
    ) {
        for (iterator in scopes) {
            iterator.collectConstructors(thisDescriptor, result)
        }
    }

    override fun collectFunctions(
        thisDescriptor: e_2,
        name: ci.e_2,
        result: MutableCollection<p0_2>
    ) {
        for (iterator in scopes) {
            iterator.collectFunctions(thisDescriptor, name, result)
        }
    }

    override fun getVariableNames(thisDescriptor: e_2): List<ci.e_2> {
        val scope = ArrayList<ci.e_2>()
        for (iterator in scopes) {
            scope.addAll(iterator.getVariableNames(thisDescriptor))
        }
        return scope
    }

    override fun collectVariables(
        thisDescriptor: e_2,
        name: ci.e_2,
        result: MutableCollection<p0_2>
    ) {
        for (iterator in scopes) {
            iterator.collectVariables(thisDescriptor, name, result)
        }
    }
}
