/*
 * Extends lg.a_2; its final override of b returns tg.a_2(), so subclasses cannot change it.
 */
package mg

import sg.c_2

internal open class a_2 : lg.a_2() {

    final override fun b(): c_2 {
        return tg.a_2()
    }
}
