/*
 * Exposes an always-empty dependency list; construction calls b() on storageManager.
 */
package app.dependencies

import app.dependencies.a_2
import si.l_2

class DependencyHolder(storageManager: l_2) : a_2 {

    val dependencies: Iterable<Any> = emptyList()

    init {
        storageManager.b()
    }
}
